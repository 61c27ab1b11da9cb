// Stand-in for the Google VR SDK's device settings (a device runtime, not served here): there is
// no VR mode or sustained performance mode to switch, so both calls do nothing.
package com.google.vr.ndk.base;

import android.app.Activity;

public class AndroidCompat {
    public static void setSustainedPerformanceMode(Activity activity, boolean enabled) {
    }

    public static void setVrModeEnabled(Activity activity, boolean enabled) {
    }
}
