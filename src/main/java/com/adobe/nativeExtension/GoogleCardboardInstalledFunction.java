/*
 * Reports to the calling runtime, as a boolean, whether the package manager can resolve a view
 * intent aimed at one fixed activity class in one fixed package, matching only activities that
 * accept default intents.
 */
package com.adobe.nativeExtension;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class GoogleCardboardInstalledFunction implements FREFunction {

    @Override
    public FREObject call(FREContext ctx, FREObject[] args) {

        Intent cardboardIntent = new Intent();
        cardboardIntent.setClassName("com.google.samples.apps.cardboarddemo",
                "com.google.vr.cardboard.paperscope.carton.QrCodeScanner");
        cardboardIntent.setAction(Intent.ACTION_VIEW);
        cardboardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Boolean appInstalled = false;

        PackageManager packageManager = ctx.getActivity().getPackageManager();
        // Check for the Google cardboard demo app.
        if (packageManager.resolveActivity(cardboardIntent,
                PackageManager.MATCH_DEFAULT_ONLY) != null) {
            appInstalled = true;
        }

        FREObject fr = null;
        try {
            // If building the boolean object throws FREWrongThreadException, the exception is
            // swallowed and the caller receives null instead of true or false.
            fr = FREObject.newObject(appInstalled);
        } catch (FREWrongThreadException e1) {
        }
        return fr;
    }
}
