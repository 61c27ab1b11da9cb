/*
 * Builds an ActionScript Object of five properties: window brightness, the intent action and data
 * held on the context, the Android SDK level, and whether VrCore can be used. VrCore is probed
 * once per context, and the result is cached in vr_service_running. The return is null if any
 * value or property cannot be created.
 */
package com.adobe.nativeExtension;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import com.adobe.fre.FREASErrorException;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FRENoSuchNameException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREReadOnlyException;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.google.vr.vrcore.base.api.VrCoreNotAvailableException;
import com.google.vr.vrcore.base.api.VrCoreUtils;

public class GetSystemInfoFunction implements FREFunction
{
    private static final String TAG = "SITES_IN_VR";


    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        GyroscopeExtensionContext ectx = (GyroscopeExtensionContext)context;
        Activity activity = context.getActivity();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();

        //VrCore check
        if(!ectx.vr_service_running && !ectx.vr_service_checked) {
            try {
                // VrCore client API below 17 counts as unusable, so vr_service_running stays
                // false.
                if(VrCoreUtils.getVrCoreClientApiVersion(context.getActivity()) < 17) {
                    Log.d(TAG, "VrCore outdated, using built-in GvrLayout implementation.");
                } else {
                    ectx.vr_service_running = true;
                }
            } catch(VrCoreNotAvailableException exception) {
                Log.d(TAG, "VrCore unavailable, using built-in GvrLayout implementation.");
            }
            // Set after both outcomes, so a missing VrCore is not probed again.
            ectx.vr_service_checked = true;
        }

        // Index order here must match the property names set below.
        FREObject[] infoValues = new FREObject[5];
        FREObject info;
        try {

            info = FREObject.newObject("Object",null);

            // From the window's layout params; a negative value there means no brightness override
            // is set.
            infoValues[0] = FREObject.newObject(lp.screenBrightness);
            infoValues[1] = FREObject.newObject(ectx.intentAction);
            infoValues[2] = FREObject.newObject(ectx.intentData);
            infoValues[3] = FREObject.newObject(Build.VERSION.SDK_INT);
            infoValues[4] = FREObject.newObject(ectx.vr_service_running);

            Log.d( TAG, "androidOsVersion = "+Build.VERSION.SDK_INT);
            Log.d( TAG, "vrServiceRunning = "+ectx.vr_service_running);

        } catch ( FREWrongThreadException | IllegalStateException | FRETypeMismatchException | FREInvalidObjectException | FREASErrorException | FRENoSuchNameException e) {
            // Null is returned before any property is set if a value cannot be created.
            return null;
        }

        try {
            info.setProperty("screenBrightness", infoValues[0]);
            info.setProperty("intentAction", infoValues[1]);
            info.setProperty("intentData", infoValues[2]);
            info.setProperty("androidOsVersion",infoValues[3]);
            info.setProperty("vrServiceRunning",infoValues[4]);

        } catch( FREWrongThreadException | IllegalStateException | FRETypeMismatchException | FREInvalidObjectException | FREASErrorException | FRENoSuchNameException | FREReadOnlyException e) {
            // A failed property drops the whole object rather than return it part filled.
            info = null;
        }

        return info;
    }
}
