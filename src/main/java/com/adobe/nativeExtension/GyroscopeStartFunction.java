/*
 * Starts the gyroscope and accelerometer at one rate taken from args[0], after optionally setting
 * polling mode from args[1], and returns whether both started. Because of the short-circuit, a
 * failed gyro start skips the accelerometer start, and any caught FRE or state exception returns
 * null.
 */
package com.adobe.nativeExtension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

public class GyroscopeStartFunction implements FREFunction 
{

public FREObject call(FREContext context, FREObject[] args) {

    
    FREObject retVal = null;
    
    GyroscopeExtensionContext ectx = (GyroscopeExtensionContext) context;

    try {
       
    	if (args.length > 1)
    	{
    		ectx.usingPolling = args[1].getAsBool();
    	}
    	
    	ectx.gyroSpeed = args[0].getAsInt();
    	ectx.accSpeed = args[0].getAsInt();
    	
    	if (!ectx.startGyro(ectx.gyroSpeed) || !ectx.startAcc(ectx.accSpeed))
    	{
   			retVal = FREObject.newObject(false);
    	}
    	else
    	{
    		retVal = FREObject.newObject(true);
    	}
        
    } catch (FREWrongThreadException e) {
      // ensure a null return
    } catch (IllegalStateException e) {
      // ensure a null return
    } catch (FRETypeMismatchException e) {
      // ensure a null return
    } catch (FREInvalidObjectException e) {
      // ensure a null return
    }

    return retVal;
  }
}
