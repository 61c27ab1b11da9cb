/*
 * Tells the caller whether orientation can be computed, given the sensors the context found.
 */
package com.adobe.nativeExtension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class OrientationSupportedFunction implements FREFunction {

	@Override
	public FREObject call(FREContext _ctx, FREObject[] args) {
		
		GyroscopeExtensionContext ctx = (GyroscopeExtensionContext) _ctx;
		
		// This needs an accelerometer plus at least one of uncalibrated gyroscope, gyroscope or
		// magnetometer; for example, a magnet without an accelerometer gives false.
		Boolean isSupported = (ctx.uncGyroscope != null || ctx.gyroscope != null || ctx.magnet != null) && ctx.acc != null;
		
		FREObject retVal = null;
		try {
			retVal = FREObject.newObject(isSupported);
		} catch (FREWrongThreadException e) {
			retVal = null;
		}
		
		return retVal;
	}

}
