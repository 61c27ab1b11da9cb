// Stand-in for the VR services client API (not served here): asks the PackageManager for the VR
// services package and reads its versionCode as the client API version.
package com.google.vr.vrcore.base.api;

import android.content.Context;
import android.content.pm.PackageManager;

public class VrCoreUtils {
    private static final String VR_CORE_PACKAGE = "com.google.vr.vrcore";

    public static int getVrCoreClientApiVersion(Context context) throws VrCoreNotAvailableException {
        try {
            return context.getPackageManager().getPackageInfo(VR_CORE_PACKAGE, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new VrCoreNotAvailableException();
        }
    }
}
