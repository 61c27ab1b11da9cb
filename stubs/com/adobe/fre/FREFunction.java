// Stand-in for the Adobe AIR runtime (no registry serves it): a native function the host calls by name.
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
