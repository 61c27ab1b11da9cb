/*
 * Stops the orientation sensors and returns true only if every attempted stop succeeds, false
 * otherwise, or null on a wrong-thread error.
 */
package com.adobe.nativeExtension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class OrientationStopFunction implements FREFunction {

	@Override
	public FREObject call(FREContext _ctx, FREObject[] args) {
		
		GyroscopeExtensionContext ctx = (GyroscopeExtensionContext) _ctx;
		
		boolean gyroStop = false;
		boolean accStop = false;
		boolean magnetStop = false;

		FREObject retVal = null;
		try {
			
			// With a magnetometer present, the gyroscope stop is skipped and counted as success;
			// the later stops still run after an earlier failure and can only turn the result to
			// false.
			if (ctx.magnet != null) {
				gyroStop = true;
			} else {
				gyroStop = ctx.stopGyro();
			}
			
			if (gyroStop) {
				retVal = FREObject.newObject(true);
			} else {
				retVal = FREObject.newObject(false);
			}
			
			accStop = ctx.stopAcc();
			if (!accStop) {
				retVal = FREObject.newObject(false);
			}
			
			if (ctx.magnet != null) {
				magnetStop = ctx.stopMagnet();
				if (!magnetStop) {
					retVal = FREObject.newObject(false);
				}
			}
			
			
		} catch (FREWrongThreadException e) {
			retVal = null;
		}
		
		
		return retVal;
	}

}
