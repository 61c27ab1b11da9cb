package com.adobe.nativeExtension;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.File;

public class InitFunction implements FREFunction
{

/**
 * Returns true only when API 19+ reports at least one external cache and files directory; each
 * loop keeps only the last entry.
 */
public Boolean ValidateExternalDirs(FREContext context)
{
	
	int i;
	File[] externalCacheDirs = null;
	File[] externalFilesDirs = null;
	File externalCache = null;
	File externalFile = null;

	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
	{
		Context ctx = context.getActivity().getBaseContext();
		
		 externalCacheDirs = ctx.getExternalCacheDirs();
		 externalFilesDirs = ctx.getExternalFilesDirs(null);
		 
		 for (i=0;i<externalCacheDirs.length;i++)
			 externalCache = new File(externalCacheDirs[i],"test.csv");
		 
		 for (i=0;i<externalFilesDirs.length;i++)
			 externalFile = new File(externalFilesDirs[i],"test.csv");
	}
	

	
	// Below API 19 both stay null, so the result is always false.
	if ((externalCache == null) || (externalFile == null))
	{
		return false;
	}
	else
	{
		return true;
	}
}


public FREObject call(FREContext context, FREObject[] args) 
{
	
	GyroscopeExtensionContext ectx = (GyroscopeExtensionContext) context;
  
	// The sensor manager must be stored before initGyro, which reads it.
	SensorManager sensorManager = (SensorManager) ectx.getActivity().getSystemService(Context.SENSOR_SERVICE);
	
	ectx.sensorManager = sensorManager;
	
	ectx.initGyro();
	
	// start from the bias saved by saveGyroBias in an earlier run, if any
	ectx.readGyroBias();
	
	// check if we should use magnetometer..
	
	if (ectx.uncGyroscope == null && ectx.gyroscope == null)
		ectx.usingMagnet = true;
	
	// set up magnetometer (if using it)
	
	if (ectx.usingMagnet)
		ectx.initMagnet();
	
	ectx.initAcc();

	// set up screen rotation
	
    ectx.screenRotation = context.getActivity().getWindowManager().getDefaultDisplay().getRotation();
		
	// Converts the display rotation constants to the degrees used by the listeners' axis
	// remapping.
	if (ectx.screenRotation==Surface.ROTATION_90)
	   ectx.screenRotation = 90;
	else
	if (ectx.screenRotation==Surface.ROTATION_270)
	   ectx.screenRotation = -90;
	else
	if (ectx.screenRotation==Surface.ROTATION_180)
	   ectx.screenRotation = 180;
	else
	   ectx.screenRotation = 0;

    // The refresh rate doubles as the frame rate for quaternion stepping and the packed message.
    ectx.frameRate = context.getActivity().getWindowManager().getDefaultDisplay().getRefreshRate(); 
	
	ValidateExternalDirs(context);
	
	// get our intent and save it for later
	
	Intent intent = ectx.getActivity().getIntent();
	// Intent data may be absent, so intentData is null then.
	Uri data = intent.getData();
	ectx.intentAction = intent.getAction();
	ectx.intentData = data != null ? data.toString() : null;
	
	
	return null;
}

}
