/*
 * Stores magnetometer readings on the shared GyroscopeExtensionContext for other code to read and
 * dispatches no events. Each event is remapped for screen rotation in the same way as in
 * GyroscopeListener and ignored if unchanged. It is then saved both raw and into a low-pass
 * filtered copy, with its time measured from the startTime shared with the gyroscope listener.
 */
package com.adobe.nativeExtension;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class MagnetListener implements SensorEventListener {

	private GyroscopeExtensionContext ctx;
	
	public MagnetListener(GyroscopeExtensionContext ctx)
	{
		this.ctx = ctx;
		
	}
	
	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {
	}

	
	@Override
	public void onSensorChanged(SensorEvent evt) {
	    
		double tnow;
	    
	    if (ctx != null)
	    {
	    
		    float x, y, z;

		    int screenRotation = ctx.screenRotation;
		    
		    if (screenRotation == 90)
		    {
		    	x = -evt.values[1];
		    	y = evt.values[0];
		    	z = evt.values[2];
		    }
		    else if (screenRotation == -90)
		    {
		    	x = evt.values[1];
		    	y = -evt.values[0];
		    	z = evt.values[2];
		    }
		    else if (screenRotation == 180)
		    {
		    	x = -evt.values[0];
		    	y = -evt.values[1];
		    	z = evt.values[2];
		    }
		    else 
		    {
		    	x = evt.values[0];
		    	y = evt.values[1];
		    	z = evt.values[2];
		    }
		    
		    if ((ctx.magnetX != x) || (ctx.magnetY != y) || (ctx.magnetZ != z))  {
		    	
		    	ctx.magnetX = x;
		    	ctx.magnetY = y;
		    	ctx.magnetZ = z;
		        
		    	
		          // The first sample seeds the filter, and later ones move it a tenth of the way
		          // toward the new reading; for example, a stored 10 and a new 20 give 11.
		          if (ctx.magnetCount==0.0)
		          {
		        	  ctx.magnetXlp = x;
		        	  ctx.magnetYlp = y;
		        	  ctx.magnetZlp = z;
		          }
		          else
		          {
		    	   ctx.magnetXlp = 0.9f*ctx.magnetXlp + 0.1f * x;
		    	   ctx.magnetYlp = 0.9f*ctx.magnetYlp + 0.1f * y;
		    	   ctx.magnetZlp = 0.9f*ctx.magnetZlp + 0.1f * z;
		          }

		    	tnow = evt.timestamp / 1000000000.0;

		    	if (ctx.startTime == 0)
		    		ctx.startTime = tnow;
		    	
		    	tnow -= ctx.startTime;
		    	
		    	// magnetDT needs a previous magnetTime, so it is not touched on the first distinct
		    	// sample.
		    	if (ctx.magnetCount > 0.0)
		    		ctx.magnetDT = tnow-ctx.magnetTime;
		    	
		    	ctx.magnetTime = tnow;
		    	
		    	ctx.magnetCount += 1.0;
		    	
		    }	


	    }

	  }
	
	/**
	 * After this, onSensorChanged returns without touching the context.
	 */
	public void dispose()
	{
		this.ctx = null;
	}
	
	
}
