/*
 * Returns a snapshot of the latest bias-corrected gyroscope rates and accelerometer readings with
 * their times, as a new ActionScript Object with properties x, y, z, time, acc_x, acc_y, acc_z and
 * acc_time. Every value is wrapped first and attached afterwards, so a failure while creating any
 * of them returns null before an object is filled, and a failure while setting properties also
 * gives null.
 */
package com.adobe.nativeExtension;

import com.adobe.fre.FREASErrorException;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FRENoSuchNameException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREReadOnlyException;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

public class GyroscopeXYZFunction implements FREFunction 
{
  public FREObject call(FREContext context, FREObject[] args) {
    
    GyroscopeExtensionContext gyroExtCtx = (GyroscopeExtensionContext) context;
    FREObject gx, gy, gz, gt, ax, ay, az, at;
    FREObject retVal;
    
    try {
          
      retVal = FREObject.newObject("Object", null);
      
      // gyroX..Z are the values GyroscopeListener stores after bias subtraction, and gyroTime is
      // in seconds from the shared startTime.
      gx = FREObject.newObject(gyroExtCtx.gyroX);
      gy = FREObject.newObject(gyroExtCtx.gyroY);
      gz = FREObject.newObject(gyroExtCtx.gyroZ);
      gt = FREObject.newObject(gyroExtCtx.gyroTime);
      
      ax = FREObject.newObject(gyroExtCtx.accX);
      ay = FREObject.newObject(gyroExtCtx.accY);
      az = FREObject.newObject(gyroExtCtx.accZ);
      at = FREObject.newObject(gyroExtCtx.accTime);
   
      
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
    
    try {
      // One failed property discards the whole object rather than returning it with some
      // properties missing.
      retVal.setProperty("x", gx);
      retVal.setProperty("y", gy);
      retVal.setProperty("z", gz);
      retVal.setProperty("time", gt);
      
      retVal.setProperty("acc_x", ax);
      retVal.setProperty("acc_y", ay);
      retVal.setProperty("acc_z", az);
      retVal.setProperty("acc_time", at);
      
      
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
