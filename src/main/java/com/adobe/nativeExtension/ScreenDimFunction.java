/*
 * Reports display metrics, the device name and the context's stored screen rotation as an
 * ActionScript object with six properties. The metrics come from the default display of the
 * activity's window manager. The rotation is whatever the context last recorded in screenRotation.
 * Any runtime error while building values or setting properties makes the call return null.
 */
package com.adobe.nativeExtension;

import android.os.Build;
import android.util.DisplayMetrics;

import com.adobe.fre.FREASErrorException;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FRENoSuchNameException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREReadOnlyException;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

public class ScreenDimFunction implements FREFunction {

	@Override
	public FREObject call(FREContext _ctx, FREObject[] args) {

		GyroscopeExtensionContext ctx = (GyroscopeExtensionContext) _ctx;
		
		// getMetrics fills this object in place, so it must exist before the call.
		DisplayMetrics dm = new DisplayMetrics();
        _ctx.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
        FREObject retVal = null;
        FREObject width  = null;
        FREObject height = null;
        FREObject rotation = null;
        FREObject theDeviceName = null;
        FREObject xdpi=null;
        FREObject ydpi=null;
        
		try {

			// Every value is created before any property is set, so a failure here returns null
			// rather than a half-filled object.
			retVal = FREObject.newObject("Object", null);
			xdpi   = FREObject.newObject(dm.xdpi);
			ydpi   = FREObject.newObject(dm.ydpi);
			width  = FREObject.newObject(dm.widthPixels);
			height = FREObject.newObject(dm.heightPixels);
			// The manufacturer and model are joined by a single space.
			theDeviceName = FREObject.newObject(Build.MANUFACTURER + " " + Build.MODEL);
			rotation = FREObject.newObject(ctx.screenRotation);
		} catch (FREWrongThreadException e) {
			return null;
		} catch (IllegalStateException e) {
			return null;
		} catch (FRETypeMismatchException e) {
			return null;
		} catch (FREInvalidObjectException e) {
			return null;
		} catch (FREASErrorException e) {
			return null;
		} catch (FRENoSuchNameException e) {
			return null;
		}
		
		// These keys are the names the returned object exposes to ActionScript.
		try {
			retVal.setProperty("xdpi", xdpi);
			retVal.setProperty("ydpi", ydpi);
			retVal.setProperty("widthPixels", width);
			retVal.setProperty("heightPixels", height);
			retVal.setProperty("theDeviceName", theDeviceName);
			retVal.setProperty("rotation", rotation);
		} catch (FREWrongThreadException e) {
			retVal = null;
		} catch (IllegalStateException e) {
			retVal = null;
		} catch (FRETypeMismatchException e) {
			retVal = null;
		} catch (FREInvalidObjectException e) {
			retVal = null;
		} catch (FREASErrorException e) {
			retVal = null;
		} catch (FRENoSuchNameException e) {
			retVal = null;
		} catch (FREReadOnlyException e) {
			retVal = null;
		}
		
		return retVal;
	}
}
