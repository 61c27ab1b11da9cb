// Stand-in for the Google VR SDK's API handle (a device runtime, not served here).
package com.google.vr.ndk.base;

public class GvrApi {
    /** There is no native GVR context here. */
    public long getNativeGvrContext() {
        return 0;
    }
}
