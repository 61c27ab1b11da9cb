/*
 * Stops the gyroscope and then the accelerometer, calling both regardless of the first result, and
 * returns true only if both report success; a wrong-thread error returns null.
 */
package com.adobe.nativeExtension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class GyroscopeStopFunction implements FREFunction {
  
  public FREObject call(FREContext context, FREObject[] args) {
    
    FREObject retVal;
    
    GyroscopeExtensionContext ectx = (GyroscopeExtensionContext) context;
   
    try {
    
      if (!ectx.stopGyro())
            retVal = FREObject.newObject(false);
      else 
              retVal = FREObject.newObject(true);
      
      if (!ectx.stopAcc())
          retVal = FREObject.newObject(false);
    
    } catch (FREWrongThreadException e) {

      retVal = null;
    }

    return retVal;
  }

}
