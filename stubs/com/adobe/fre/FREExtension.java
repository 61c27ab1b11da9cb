// Stand-in for the Adobe AIR runtime (no registry serves it): the entry point the host loads.
package com.adobe.fre;

public interface FREExtension {
    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
