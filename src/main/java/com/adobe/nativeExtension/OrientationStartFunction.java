/*
 * Reads sensor rates, polling mode, gyroscope biases and the magnet choice from the call arguments
 * into the shared context. It then starts either the magnetometer or the gyroscope, each followed
 * by the accelerometer. Choosing the magnet first clears the gyroscope references and disposes
 * their listeners. The result is true or false for the start, or null if an argument cannot be
 * read.
 */
package com.adobe.nativeExtension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

public class OrientationStartFunction implements FREFunction {

	@Override
	public FREObject call(FREContext _ctx, FREObject[] args) {
		
		FREObject retVal = null;
		GyroscopeExtensionContext ctx = (GyroscopeExtensionContext) _ctx;
		
		try {
			// At least seven arguments are expected, in this order: gyro rate, accelerometer and
			// magnet rate, polling flag, x/y/z gyro bias (narrowed to float), magnet flag.
			ctx.gyroSpeed = args[0].getAsInt();
			ctx.accSpeed = args[1].getAsInt();
			ctx.magnetSpeed = args[1].getAsInt();   // magnet uses the same rate argument as the accelerometer
			ctx.usingPolling = args[2].getAsBool();
			ctx.gyroXbias = (float) args[3].getAsDouble();
			ctx.gyroYbias = (float) args[4].getAsDouble();
			ctx.gyroZbias = (float) args[5].getAsDouble();
			ctx.useMagnet = args[6].getAsBool();
			
			if (ctx.useMagnet) {
				ctx.uncGyroscope = null;
				ctx.gyroscope = null;
				ctx.usingMagnet = true;
				
				ctx.initMagnet();
				
				if (ctx.gyroListener != null) {
					ctx.gyroListener.dispose();
				}
				ctx.gyroListener = null;
				
				if (ctx.uncGyroListener != null) {
					ctx.uncGyroListener.dispose();
				}
				ctx.uncGyroListener = null;
			}
			
			if (ctx.usingMagnet) {
				
				// the accelerometer is only started if the magnet started
				if (ctx.startMagnet(ctx.magnetSpeed) && ctx.startAcc(ctx.accSpeed)) {
					retVal = FREObject.newObject(true);
				} else {
					retVal = FREObject.newObject(false);
				}
				
			} else {
			
				// the accelerometer is only started if the gyroscope started
				if (ctx.startGyro(ctx.gyroSpeed) && ctx.startAcc(ctx.accSpeed)) {
					retVal = FREObject.newObject(true);
				} else {
					retVal = FREObject.newObject(false);
				}
			}
			
			
			// This is set after either branch, even when a sensor failed to start, but it is
			// skipped if reading the arguments throws.
			ctx.usingOrientation = true;
		} catch (FREWrongThreadException e) {
			retVal = null;
		} catch (IllegalStateException e) {
			retVal = null;
		} catch (FRETypeMismatchException e) {
			retVal = null;
		} catch (FREInvalidObjectException e) {
			retVal = null;
		}

		return retVal;
	}
}
