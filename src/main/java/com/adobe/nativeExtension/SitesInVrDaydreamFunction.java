/*
 * Hands control to the imported MainActivity when a new enough VR core client is installed, then
 * closes the current activity. The result is the string OK, an exception description, or null when
 * the VR core check fails.
 */
package com.adobe.nativeExtension;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.evrodex.sitesinvr.daydream.MainActivity;
import com.google.vr.vrcore.base.api.VrCoreNotAvailableException;
import com.google.vr.vrcore.base.api.VrCoreUtils;

public class SitesInVrDaydreamFunction implements FREFunction {

	@Override
	public FREObject call(FREContext _ctx, FREObject[] args) {
		
		GyroscopeExtensionContext ctx = (GyroscopeExtensionContext) _ctx;

		try {
			// A client API version below 17, or no VR core at all, sets vr_service_running to
			// false and returns null without launching anything.
			int ver = VrCoreUtils.getVrCoreClientApiVersion(ctx.getActivity());
			if (ver<17){
				ctx.vr_service_running=false;
				return null;
			}
		} catch (VrCoreNotAvailableException ex){
			ctx.vr_service_running=false;
			return null;
		}

		Context appContext = ctx.getActivity().getApplicationContext();
		String fre_return = "OK";

		try {
			// The launch uses the application context, which Android permits only with
			// FLAG_ACTIVITY_NEW_TASK, and finish runs only if startActivity returned without
			// throwing.
			Intent intent = new Intent();
			intent.setClass(appContext, MainActivity.class);
			intent.setAction(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent);

			ctx.getActivity().finish();

		} catch (ActivityNotFoundException ae) {
			fre_return = "ActivityNotFoundException";
		} catch ( Exception ex ) {
			fre_return = ex.toString();
			Log.e( "SITES_IN_VR", "Intent Exception " + ex.toString() );
		} catch ( Throwable tr ) {
			Log.e( "SITES_IN_VR", "Intent Throwable " + tr.toString() );
			for ( StackTraceElement si : tr.getStackTrace() ) {
				Log.e( "SITES_IN_VR", si.toString() );
			}
		}

		FREObject retval = null;
		try {
			retval = FREObject.newObject(fre_return);
		} catch (FREWrongThreadException e) {
		} catch (IllegalStateException e) {
		}
		return retval;

	}
}
