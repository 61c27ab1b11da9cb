// Stand-in for the Adobe AIR runtime (no registry serves it): an ActionScript ByteArray over the
// bytes the host gives it; writes through getBytes() change those bytes.
package com.adobe.fre;

import java.nio.ByteBuffer;

public class FREByteArray extends FREObject {
    private final byte[] bytes;

    public FREByteArray(byte[] bytes) {
        super(bytes, null);
        this.bytes = bytes;
    }

    public void acquire() throws FREInvalidObjectException, FREWrongThreadException {
    }

    public void release() throws FREInvalidObjectException, FREWrongThreadException {
    }

    public long getLength() throws FREInvalidObjectException, FREWrongThreadException {
        return bytes.length;
    }

    public ByteBuffer getBytes() throws FREInvalidObjectException, FREWrongThreadException {
        return ByteBuffer.wrap(bytes);
    }
}
