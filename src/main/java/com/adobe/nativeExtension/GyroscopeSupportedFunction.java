/*
 * Reports whether a calibrated or uncalibrated gyroscope sensor object is present on the context,
 * without checking the accelerometer or magnetometer; it returns null if the Boolean cannot be
 * created.
 */
package com.adobe.nativeExtension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class GyroscopeSupportedFunction implements FREFunction {


  public FREObject call(FREContext context, FREObject[] args) {
    
    GyroscopeExtensionContext ectx = (GyroscopeExtensionContext) context;
    
    FREObject retVal = null;
    Boolean haveGyroscope = false;
    
    if (ectx.uncGyroscope != null || ectx.gyroscope != null)
    {
      haveGyroscope = true;
    }  
    
    
    try {
   
      retVal = FREObject.newObject(haveGyroscope);
      
    } catch (FREWrongThreadException e) {
      // ensure a null return
    }

    return retVal;
  }

}
