/*
 * Asks the context to persist the gyroscope bias and returns its success as a Boolean, or null if
 * building the result throws a wrong-thread or illegal-state error.
 */
package com.adobe.nativeExtension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class SaveGyroBiasFunction implements FREFunction {

	@Override
	public FREObject call(FREContext _ctx, FREObject[] args) {
		
		FREObject retVal = null;
		GyroscopeExtensionContext ctx = (GyroscopeExtensionContext) _ctx;
		
		boolean saved = false;
		
		try {
			saved = ctx.writeGyroBias();
			
			if (saved) {
				retVal = FREObject.newObject(true);
			} else {
				retVal = FREObject.newObject(false);
			}
			
		} catch (FREWrongThreadException e) {
			
		} catch (IllegalStateException e) {
			
		}
		
		return retVal;
	}

}
