/*
 * Turns gyroscope sensor events into orientation updates held on a shared
 * GyroscopeExtensionContext, and in non-polling mode pushes each update to the runtime as a status
 * event. onSensorChanged remaps axes for the screen rotation, skips repeated readings and
 * timestamps each one against the context's startTime. It then subtracts the bias after
 * ctx.updateGyroBias. After that it either advances the quaternion on a frame-rate schedule
 * (polling) or integrates it per sample and packs the result into a letter string for
 * DispatchStatusTask. Accelerometer values, frame rate and bias are read from the same context,
 * and dispose detaches the listener from it.
 */
package com.adobe.nativeExtension;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;

public class GyroscopeListener implements SensorEventListener {

	/**
	 * Shared with the other listeners and functions; it is null after dispose, which makes
	 * onSensorChanged and pending dispatches do nothing.
	 */
	private GyroscopeExtensionContext ctx;
	
	public GyroscopeListener(GyroscopeExtensionContext ctx)
	{
		this.ctx = ctx;
		
	}
	
	  
	// encodes a short as four letters 'A'..'P', one per nibble (offset to unsigned)
	public String ShortToString(short x)
	{
	
						// Adding 32768 moves the signed range -32768..32767 onto 0..65535 so every
						// nibble is non-negative; for example 0 becomes 0x8000, giving nibbles
						// 8,0,0,0 and the string IAAA, while -32768 gives AAAA and 32767 gives
						// PPPP.
						int xx = x + 32768;
						int i3 = xx >> 12;
						int i2 = xx >> 8 & 0xF;
						int i1 = xx >> 4 & 0xF;
						int i0 = xx & 0xF;
						i3 = i3 + 65;
						i2 = i2 + 65;
						i1 = i1 + 65;
						i0 = i0 + 65;
						String d0  = Character.toString((char)i0);
						String d1  = Character.toString((char)i1);
						String d2  = Character.toString((char)i2);
						String d3  = Character.toString((char)i3);
						return String.format("%s%s%s%s",d3,d2,d1,d0);
		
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

		    // The branches rotate the device-frame x and y into the screen frame for the rotation
		    // in degrees, leaving z unchanged; any value other than 90, -90 or 180 takes the
		    // identity case.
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
		    
		    // A reading identical on all three axes to the last stored uncalibrated sample is
		    // dropped, so gyroCount and gyroDT count only distinct samples.
		    if ((ctx.gyroXunc != x) || (ctx.gyroYunc != y) || (ctx.gyroZunc != z))  {
		    	
		    	// Event timestamps are nanoseconds; this gives seconds.
		    	tnow = evt.timestamp / 1000000000.0;

		    	float fr = ctx.frameRate;
		          
		    	// A startTime of 0 means unset; the first sample from either this listener or
		    	// MagnetListener sets it, so stored times are relative to that moment.
		    	if (ctx.startTime == 0)
		    		ctx.startTime = tnow;
		    		
		    	tnow -= ctx.startTime;
		    	
		    	// gyroDT needs a previous gyroTime, so it is not touched on the first sample.
		    	if (ctx.gyroCount > 0.0)
		    	{
		    		ctx.gyroDT = tnow-ctx.gyroTime;
		    	}    

		    	ctx.gyroXunc = x;
		    	ctx.gyroYunc = y;
		    	ctx.gyroZunc = z;
		    	
		    	ctx.gyroCount += 1.0;
		            
		    	// Runs after the raw sample and count are stored and before the bias is subtracted
		    	// below, so the corrected gyroX..Z use the bias as it stands after this sample.
		    	ctx.updateGyroBias();
		    	
		    	ctx.gyroX = x-ctx.gyroXbias;
		    	ctx.gyroY = y-ctx.gyroYbias;
		    	ctx.gyroZ = z-ctx.gyroZbias;

		    	
		    	//=======================================================================================
		    	// update quaternion
		    	
		    	if (ctx.usingPolling)
		    	{
		    		
		    	      ctx.gyroTime = tnow;
		    	      
			        if (ctx.usingOrientation) {
			    		
					        double period;
					        
					        // A frame rate of 0 or less falls back to 60 Hz.
					        if (fr>0.0f)
					          period = 1.0 / fr;
					        else
					        	period = 1.0 / 60.0;
					    	
					    	// The quaternion advances one fixed period per event, and only once it
					    	// is more than 1.5 periods behind; at 60 Hz that is a step of about
					    	// 0.0167 s with a 0.025 s threshold, using the latest corrected gyro
					    	// and accelerometer values.
					    	if (tnow-ctx.quatTime > period*1.5)
					    	{
						    	// update quaternion
								ctx.quatTime += period;
								ctx.quat = GyroscopeExtension.MahonyIMU(ctx.gyroZ,ctx.gyroX,ctx.gyroY,ctx.accZ,ctx.accX,ctx.accY,period,ctx.quat,1.0);
					    	}
					    	
					    	if (tnow-ctx.quatTime > 0.5)
					    	{
					    		// resync quaternion time if it has fallen far behind
					    		ctx.quatTime = tnow;
					    	}
	
			        }
		    	}
		    	else
		    	{
		    	
		              double dt_precise = tnow-ctx.gyroTime;
		              // dt is packed with rounding in units of 1/327670 s, with negatives turned
		              // into 1 and values capped at 32767 (about 0.1 s); for example 0.005 s gives
		              // 1638.35 + 0.5, stored as 1638.
		              long dt_temp = (long) (dt_precise*327670.0+0.5);
		              
		              if (dt_temp<0) dt_temp = 1;
		              if (dt_temp>32767) dt_temp = 32767;
		              
		              short dt_packed = (short)dt_temp;
		              
		              // accDT from the accelerometer side is packed with the same scale and
		              // clamps.
		              long adt_temp = (long) (ctx.accDT*327670.0+0.5);
		              
		              if (adt_temp<0) adt_temp = 1;
		              if (adt_temp>32767) adt_temp = 32767;
		              
		              short adt_packed = (short)adt_temp;
		              
		              //  calculate adjusted dt_precise
 		              if (dt_temp>0 && dt_temp<32767) dt_precise = dt_packed/327670.0;
		              // Advancing by the quantized step (1638/327670 ≈ 0.0049988 s in the example)
		              // keeps gyroTime equal to the running sum of packed dt values, except at 0
		              // and 32767, where dt_precise stays as measured.
		              ctx.gyroTime += dt_precise;
		              
			          if (ctx.usingOrientation) { 
			                     // Here the quaternion is integrated once per distinct sample over
			                     // its own dt, unlike the fixed-period polling path; gyro and
			                     // accelerometer axes are passed in z, x, y order.
			                     ctx.quat = GyroscopeExtension.MahonyIMU(ctx.gyroZ,ctx.gyroX,ctx.gyroY,ctx.accZ,ctx.accX,ctx.accY,dt_precise,ctx.quat,1.0);
			         
			          long short16_range = 32768; 
			          double short10_mul = 1024.0;  // scale gyro to short range
			          double short10_offset = 0.5; 
			          
			          double short7_mul = 100.0;  // scale frame rate
			          double short7_offset = 0.5;  // round to nearest
			          
			          // Components in -1..1 are scaled by 32768, so 1.0 maps to 32768 and is
			          // clamped to 32767 below.
			          long qx8calc = (long) (ctx.quat[0]*short16_range);
			          long qy8calc = (long) (ctx.quat[1]*short16_range);
			          long qz8calc = (long) (ctx.quat[2]*short16_range);
			          long qw8calc = (long) (ctx.quat[3]*short16_range);
			          
			          long gx8calc = (long) (ctx.gyroX*short10_mul  + short10_offset);  // may give a slight bias for negative values, since the cast truncates toward zero
			          long gy8calc = (long) (ctx.gyroY*short10_mul  + short10_offset);  
			          long gz8calc = (long) (ctx.gyroZ*short10_mul  + short10_offset);
			          
			          // Bias uses the same scale as the rates: 0.5 rad/s gives 512.5, truncated to
			          // 512.
			          long gxb8calc = (long) (ctx.gyroXbias*short10_mul  + short10_offset);
			          long gyb8calc = (long) (ctx.gyroYbias*short10_mul  + short10_offset);  
			          long gzb8calc = (long) (ctx.gyroZbias*short10_mul  + short10_offset);

			          // The frame rate is sent in hundredths, so 60 Hz gives 6000.
			          long fr8calc = (long) (fr*short7_mul + short7_offset);   
			          
			       
			          // Each value is clamped to the signed short range before the cast, and an
			          // exact 0 is sent as 1.
			          if (qx8calc==0) qx8calc = 1; else if (qx8calc<-32768) qx8calc = -32768; else if (qx8calc>32767) qx8calc = 32767; 
			          short qx8 = (short) qx8calc;
			          if (qy8calc==0) qy8calc = 1; else if (qy8calc<-32768) qy8calc = -32768; else if (qy8calc>32767) qy8calc = 32767;
			          short qy8 = (short) qy8calc;
			          if (qz8calc==0) qz8calc = 1; else if (qz8calc<-32768) qz8calc = -32768; else if (qz8calc>32767) qz8calc = 32767;
			          short qz8 = (short) qz8calc;
			          if (qw8calc==0) qw8calc = 1; else if (qw8calc<-32768) qw8calc = -32768; else if (qw8calc>32767) qw8calc = 32767;
			          short qw8 = (short) qw8calc;
			          
			          if (gx8calc==0) gx8calc = 1; else if (gx8calc<-32768) gx8calc = -32768; else if (gx8calc>32767) gx8calc = 32767;
			          short gx8 = (short) gx8calc;
			          if (gy8calc==0) gy8calc = 1; else if (gy8calc<-32768) gy8calc = -32768; else if (gy8calc>32767) gy8calc = 32767;  
			          short gy8 = (short) gy8calc;
			          if (gz8calc==0) gz8calc = 1; else if (gz8calc<-32768) gz8calc = -32768; else if (gz8calc>32767) gz8calc = 32767;
			          short gz8 = (short) gz8calc;
			          

			          if (gxb8calc==0) gxb8calc = 1; else if (gxb8calc<-32768) gxb8calc = -32768; else if (gxb8calc>32767) gxb8calc = 32767;
			          short gxb8 = (short) gxb8calc;
			          if (gyb8calc==0) gyb8calc = 1; else if (gyb8calc<-32768) gyb8calc = -32768; else if (gyb8calc>32767) gyb8calc = 32767; 
			          short gyb8 = (short) gyb8calc;
			          if (gzb8calc==0) gzb8calc = 1; else if (gzb8calc<-32768) gzb8calc = -32768; else if (gzb8calc>32767) gzb8calc = 32767;
			          short gzb8 = (short) gzb8calc;
			          
			          if (fr8calc==0) fr8calc = 1; else if (fr8calc<-32768) fr8calc = -32768; else if (fr8calc>32767) fr8calc = 32767;
			          short fr8 = (short) fr8calc;
			          
			          // Thirteen four-letter fields make a fixed 52-character message: quaternion
			          // x, y, z, w; corrected gyro x, y, z; gyro dt; accelerometer dt; frame rate;
			          // then bias x, y, z.
			          String message = String.format("%s%s%s%s%s%s%s%s%s%s%s%s%s", ShortToString(qx8),ShortToString(qy8),ShortToString(qz8),ShortToString(qw8),ShortToString(gx8),ShortToString(gy8),ShortToString(gz8),ShortToString(dt_packed),ShortToString(adt_packed),ShortToString(fr8),ShortToString(gxb8),ShortToString(gyb8),ShortToString(gzb8));
			          
			          (new DispatchStatusTask()).execute(message);
			          }
			          else
			          {
			        	  // plain '&'-separated sensor values
			        	  StringBuilder message = new StringBuilder(Float.toString(x));
			        	  // This path sends the remapped readings without bias subtraction,
			        	  // together with the stored accelerometer values and gyroTime.
			        	  message.append("&").append(Float.toString(y)).append("&").append(Float.toString(z)).append("&")
			        	  		.append(Float.toString(ctx.accX)).append("&").append(Float.toString(ctx.accY))
			        	  		.append("&").append(Float.toString(ctx.accZ)).append("&")
			        	  		.append(String.valueOf(ctx.gyroTime));
			        	  (new DispatchStatusTask()).execute(message.toString());
			          }
			          
		    	}
	
		    	//============================================================================================
		    	
		    }	

	    }

	  }
	
	/**
	 * Only clears the context reference and does not unregister the listener; later callbacks and
	 * pending dispatches see null and stop.
	 */
	public void dispose()
	{
		this.ctx = null;
		
	}
	
	
	
	  
	/**
	 * Calls dispatchStatusEventAsync with code CHANGE on an AsyncTask worker thread, rereading the
	 * outer ctx for each string so a dispose between calls stops delivery; it also stops once
	 * cancelled.
	 */
	private class DispatchStatusTask extends AsyncTask<String, Void, Void> {
		
    @Override
    protected Void doInBackground(String... strings) {
    	
        int count = strings.length;
        for (int i = 0; i < count; i++) 
        {
        	GyroscopeExtensionContext ctx = GyroscopeListener.this.ctx;
        	if (ctx == null) break;
        	ctx.dispatchStatusEventAsync("CHANGE", strings[i]);
            if (this.isCancelled()) break;
        }
        return null;
    }

	}




	
}
