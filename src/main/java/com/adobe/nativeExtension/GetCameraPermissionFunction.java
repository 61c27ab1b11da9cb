/*
 * Loads two native libraries and works out camera permission, keeping the answer in the context's
 * camera_permission and returning it as an int. Any negative value means undecided, -2 means a
 * request is pending, 0 means unavailable or refused, 1 means granted. ActionScript is expected to
 * call this repeatedly, since the system reply to a request arrives later and is only seen by
 * rechecking.
 */
package com.adobe.nativeExtension;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class GetCameraPermissionFunction implements FREFunction
{
    private static final String TAG = "SITES_IN_VR";
    private final int PERMISSIONS_REQUEST = 1;

    public GetCameraPermissionFunction() {
    }

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        GyroscopeExtensionContext ectx = (GyroscopeExtensionContext)context;

        // Libraries load only while undecided; a load failure sets 0, which skips every permission
        // check below.
        if(ectx.camera_permission < 0) {
            try {
                System.loadLibrary("iconv");
                Log.d(TAG, "Library 'iconv' loaded.");
            } catch (UnsatisfiedLinkError e) {
                Log.e(TAG, "Native code library 'iconv' failed to load.\n" + e);
                ectx.camera_permission = 0;
            }
            try {
                System.loadLibrary("zbarjni");
                Log.d(TAG, "Library 'zbarjni' loaded.");
            } catch (UnsatisfiedLinkError e) {
                Log.e(TAG, "Native code library 'zbarjni' failed to load.\n" + e);
                ectx.camera_permission = 0;
            }
        }

        // Runtime permissions exist from Android 6; earlier versions grant at install, so 1 is
        // assumed.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(ectx.camera_permission < 0) {
                String permission = Manifest.permission.CAMERA;
                Log.d(TAG, "Checking camera permission...");
                if ((ContextCompat.checkSelfPermission(context.getActivity(),permission) == PackageManager.PERMISSION_GRANTED)) {
                    ectx.camera_permission = 1;
                } else {
                    Log.d(TAG, "Need permission...");
                    // A rationale being due means the user refused before, so 0 is stored and no
                    // request is made.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(context.getActivity(), permission)) {
                        ectx.camera_permission = 0;
                    } else {
                        // The -2 guard keeps later calls from raising the system dialog again
                        // while it waits.
                        if(ectx.camera_permission != -2) {
                            Log.d(TAG, "Ask permission...");
                            ectx.camera_permission = -2;
                            // This returns at once; the call still returns -2, and a later call
                            // sees the grant.
                            ActivityCompat.requestPermissions(context.getActivity(), new String[]{permission}, PERMISSIONS_REQUEST);
                        }
                    }
                }
            }
        } else {
            if(ectx.camera_permission < 0)
                ectx.camera_permission = 1;
        }

        FREObject result = null;

        try {
            result = FREObject.newObject(ectx.camera_permission);
        } catch (FREWrongThreadException e) {
            Log.e(TAG, e.getMessage());
        }

        return result;
    }
}
