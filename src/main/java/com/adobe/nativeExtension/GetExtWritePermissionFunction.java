/*
 * Reports whether external storage write permission is held, as an int cached in the context's
 * extern_write_permission: 1 granted, 0 not. It only checks and never asks the user.
 */
package com.adobe.nativeExtension;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class GetExtWritePermissionFunction implements FREFunction
{
    private static final String TAG = "SITES_IN_VR";
    private final int PERMISSIONS_REQUEST = 1;

    public GetExtWritePermissionFunction() {
    }

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        GyroscopeExtensionContext ectx = (GyroscopeExtensionContext)context;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Once 0 or 1 is stored, later calls return it without checking again, so a grant made
            // afterwards is not seen.
            if(ectx.extern_write_permission < 0) {
                String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                Log.d(TAG, "Checking external write permission...");
                if ((ContextCompat.checkSelfPermission(context.getActivity(),permission) == PackageManager.PERMISSION_GRANTED)) {
                    ectx.extern_write_permission = 1;
                } else {
                    Log.d(TAG, "Need permission...");
                    ectx.extern_write_permission = 0;
                }
            }
        } else {
            // Before Android 6 the permission is granted at install, so 1 is stored on every call.
            ectx.extern_write_permission = 1;
        }

        FREObject result = null;

        try {
            result = FREObject.newObject(ectx.extern_write_permission);
        } catch (FREWrongThreadException e) {
            Log.e(TAG, e.getMessage());
        }

        return result;
    }
}
