/*
 * Stores accelerometer and gyroscope noise levels from the two ActionScript arguments onto the
 * shared context and returns true.
 */
package com.adobe.nativeExtension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

public class BiasNoiseFunction implements FREFunction {
	public FREObject call(FREContext context, FREObject[] args) {

		FREObject retVal = null;

		GyroscopeExtensionContext ectx = (GyroscopeExtensionContext) context;
		try {
			// If reading the second argument fails, the first level is already stored, and null is
			// returned.
			ectx.accNoiseLevel = (float) args[0].getAsDouble();
			ectx.gyroNoiseLevel = (float) args[1].getAsDouble();
			retVal = FREObject.newObject(true);
		} catch (FREWrongThreadException | IllegalStateException
				| FRETypeMismatchException | FREInvalidObjectException e) {
		}

		return retVal;
	}

}
