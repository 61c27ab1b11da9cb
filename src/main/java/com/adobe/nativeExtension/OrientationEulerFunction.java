/*
 * Computes device orientation on each call from the AIR runtime and returns it, with raw sensor
 * readings, as an ActionScript object. The call method takes one of two paths depending on whether
 * the shared GyroscopeExtensionContext holds a magnetometer. One path is a tilt-compensated
 * compass built from low-passed accelerometer and magnetometer values. The other is a gyroscope
 * quaternion filter with a short forward prediction. Angles are kept in ctx.euler in radians and
 * converted to degrees only when copied into the result, and the magnet path can also append a CSV
 * line to a lazily opened log through a background task. The static rotation-matrix helpers, the
 * quaternion conversion and setOrientation are not used by call.
 */
package com.adobe.nativeExtension;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.view.WindowManager;

import com.adobe.fre.FREASErrorException;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FRENoSuchNameException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREReadOnlyException;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Formatter;
import java.util.Locale;

public class OrientationEulerFunction implements FREFunction {

	/**
	 * DumpLogTask reaches the log Formatter through this constructor-supplied context, while call
	 * shadows the name with a local cast of its own parameter.
	 */
	private GyroscopeExtensionContext ctx;
	
	public OrientationEulerFunction(GyroscopeExtensionContext ctx) {
		 this.ctx = ctx;
	}
	
	/**
	 * Returns radians with index 0 yaw, 1 pitch and 2 roll, where yaw and pitch are negated; the
	 * input should be a unit quaternion, because otherwise the asin argument can leave [-1, 1] and
	 * produce NaN.
	 */
	public double[] QuaternionToEuler(double q1, double q2, double q3, double q4) {
		double[] euler = new double[3];

		euler[2] = Math.atan2(2*(q4*q3 + q1*q2), 1 - 2*(q2*q2 + q3*q3)); // roll
		euler[1] = -Math.asin(2*(q4*q2 - q3*q1)); // pitch
		euler[0] = -Math.atan2(2*(q4*q1 + q2*q3), 1 - 2*(q1*q1 + q2*q2)); // yaw
			
		return euler;
	}
	
	 /**
	  * Fills R as a row-major 3x3 matrix: row 0 is the normalized cross product of the magnetic
	  * and gravity vectors, row 2 is normalized gravity, and row 1 is their cross product
	  * completing the basis; R needs 9 slots and each input needs 3.
	  */
	 public static boolean getRotationMatrix(float[] R, float[] gravity, float[] geomagnetic) {
		    float Ax = gravity[0];
		    float Ay = gravity[1];
		    float Az = gravity[2];

		    final float Ex = geomagnetic[0];
		    final float Ey = geomagnetic[1];
		    final float Ez = geomagnetic[2];
		    float Hx = Ey*Az - Ez*Ay;
		    float Hy = Ez*Ax - Ex*Az;
		    float Hz = Ex*Ay - Ey*Ax;
		    final float normH = (float)Math.sqrt(Hx*Hx + Hy*Hy + Hz*Hz);

		    // The threshold applies to the unnormalized cross product, so it scales with both
		    // magnitudes; zero gravity or parallel vectors give 0 and return false, leaving R
		    // untouched, before the 1/|A| division below.
		    if (normH < 0.1f) {
		      // device is close to free fall, or close to
		      // magnetic north pole.
		      return false;
		    }
		    final float invH = 1.0f / normH;
		    Hx *= invH;
		    Hy *= invH;
		    Hz *= invH;
		    final float invA = 1.0f / (float)Math.sqrt(Ax*Ax + Ay*Ay + Az*Az);
		    Ax *= invA;
		    Ay *= invA;
		    Az *= invA;
		    final float Mx = Ay*Hz - Az*Hy;
		    final float My = Az*Hx - Ax*Hz;
		    final float Mz = Ax*Hy - Ay*Hx;
		    R[0] = Hx;     R[1] = Hy;     R[2] = Hz;
		    R[3] = Mx;     R[4] = My;     R[5] = Mz;
		    R[6] = Ax;     R[7] = Ay;     R[8] = Az;

		    return true;
	  }
	 
	 /**
	  * Writes degrees into the caller's 3-slot array and returns it; the last entry equals
	  * asin(R[7]), and an identity R gives 0, 0, 0.
	  */
	 public static double[] RotationToEuler(float[] R, double[] euler) {
		    euler[0] = (Math.atan2(R[1], R[4])) * 57.29577951308232;
		    euler[2] = (-Math.asin(-R[7])) * 57.29577951308232;
		    euler[1] = (Math.atan2(-R[6], R[8])) * 57.29577951308232;
		    
		    return euler;
	 }
	 
	   /**
	    * 0 maps to portrait, 90 to landscape and -90 to reverse landscape, while any other value,
	    * such as 180 or 45, falls to reverse portrait; the attributes are written back with
	    * setAttributes so the window applies them.
	    */
	   @TargetApi(Build.VERSION_CODES.GINGERBREAD)
	   public void setOrientation(FREContext ctx, int degrees) {
		     WindowManager.LayoutParams attrs = ctx.getActivity().getWindow().getAttributes();

		     if (degrees == 0) {
		    	 attrs.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		     } else if (degrees == 90) {
		    	 attrs.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		     } else if (degrees == -90) {
		    	 attrs.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		     } else {
		    	 attrs.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		     }

		     ctx.getActivity().getWindow().setAttributes(attrs);
	   }

	   /**
	    * Writes each string to the shared Formatter off the calling thread and stops early if
	    * cancelled; call starts one task per log line.
	    */
	   private class DumpLogTask extends AsyncTask<String, Void, Void> {
	        @Override
	        protected Void doInBackground(String... strings) {
	            for (String line : strings) {
	            	ctx.magnetFile.format(Locale.US, line);
	            	if (isCancelled()) {
	            		break;
	        		}
	            }
	            return null;
	        }
	    }
	   
	@Override
	public FREObject call(FREContext _ctx, FREObject[] args) {
		
		GyroscopeExtensionContext ctx = (GyroscopeExtensionContext) _ctx;
		double	deltat;
		// A frame rate of 30 gives deltat = 1/30 ≈ 0.0333 s, and zero or negative assumes 60 fps
		// (≈ 0.0167 s), though e_fps still reports the raw value.
		double	fps = ctx.frameRate;
		if (fps > 0) {
			deltat = 1.0 / fps;
		} else {
			deltat = 1.0/60.0;
		}
		
		final double rad2degrees = 57.2957795130823208768; 
		
		// This is a nominal clock that advances by deltat on each call, not wall time, and it
		// forms the first column of the log.
		ctx.quatTime += deltat;
		
		if (ctx.magnet != null) {
			
			// Only the magnet path needs this allocation, because it writes elements in place,
			// whereas the gyroscope path replaces the whole array.
			if (ctx.euler == null) {
				ctx.euler = new double[3];
				ctx.euler[0] = 0.0;
				ctx.euler[1] = 0.0;
				ctx.euler[2] = 0.0;
			}		
			
			double yaw;
			double pitch;
			double roll;
			
			roll = Math.atan2(ctx.accXlp, ctx.accYlp);
			pitch = -Math.atan2(ctx.accZlp, Math.sqrt(ctx.accXlp*ctx.accXlp + ctx.accYlp*ctx.accYlp));
			
		    double rc = Math.cos(-roll);
		    double rs = Math.sin(-roll);
		    double pc = Math.cos(-pitch);
		    double ps = Math.sin(-pitch);

		    // tilt-compensated magnetic field components
		    double magnetic_x = ctx.magnetXlp * rc + ctx.magnetYlp * rs;
		    double magnetic_y = (ctx.magnetXlp * ps * rs) + (ctx.magnetZlp * pc) - (ctx.magnetYlp * ps * rc); 
		    // Example: with low-passed acceleration (0, 9.8, 0), roll and pitch are 0, so rc = 1,
		    // rs = 0, pc = 1 and ps = 0, and yaw reduces to atan2(magnetZlp, magnetXlp).
		    yaw = Math.atan2(magnetic_y, magnetic_x);
		    
		    ctx.euler[0] = yaw;
		    ctx.euler[1] = pitch;
		    ctx.euler[2] = roll;
		    
		    // The columns are time, raw acceleration, raw magnet, low-passed acceleration,
		    // low-passed magnet, then yaw, pitch and roll in radians.
		    if (ctx.saveLogFile) {
		    	String line = String.format(Locale.US, "%f, %f, %f, %f, %f, %f, %f, %f, %f, %f, %f, %f, %f, %f, %f, %f\n",
		    			ctx.quatTime,
		    			ctx.accX,
		    			ctx.accY,
		    			ctx.accZ,
		    			ctx.magnetX,
		    			ctx.magnetY,
		    			ctx.magnetZ,
		    			ctx.accXlp,
		    			ctx.accYlp,
		    			ctx.accZlp,
		    			ctx.magnetXlp,
		    			ctx.magnetYlp,
		    			ctx.magnetZlp,
		    			yaw, pitch, roll,
		    			ctx.euler[0], ctx.euler[1], ctx.euler[2]);
		    	
		    	// The file opens once and stays on the context across calls; if opening fails, the
		    	// stack trace is printed, the field stays null, this line is dropped and opening
		    	// is retried on the next call.
		    	if (ctx.magnetFile == null) {
		    		try {
		    			ctx.magnetFile = new Formatter(new File(ctx.getActivity().getBaseContext().getExternalFilesDirs(null)[0], "../magnet.csv"));
		    		} catch (FileNotFoundException e) {
		    			e.printStackTrace();
		    		} catch (IllegalStateException e) {
		    			e.printStackTrace();
		    		}
	            }

		    	if (ctx.magnetFile != null) {
		    		(new DumpLogTask()).execute(line);
		    	}
		    }
		    
		} else {

			/// calculate new quaternion
			ctx.quat = GyroscopeExtension.MahonyIMU(ctx.gyroZ, ctx.gyroX, ctx.gyroY,
					ctx.accZ, ctx.accX, ctx.accY, deltat, ctx.quat, 1.0);
			
			// The lookahead is 1.5 frames, capped at 0.2 × angular velocity: at 60 fps that is
			// 0.025 s, so a velocity of 0.1 caps it to 0.02 while a velocity of 1.0 (cap 0.2)
			// leaves 0.025.
			double predictionFrames = 1.5;
			double predictionMax = 0.20; // prediction cap factor, scaled by angular velocity
			
			// predict quaternion position and generate eulers
			double angularVelocity = Math.sqrt(ctx.gyroX*ctx.gyroX + ctx.gyroY*ctx.gyroY + ctx.gyroZ*ctx.gyroZ);
			
			// Below this rate the current filter quaternion is converted directly, with no
			// prediction step.
			if (angularVelocity > 0.001) {
				double maxPredictionDT = predictionMax * angularVelocity;
				double predictionDT = predictionFrames * deltat;
				if (predictionDT > maxPredictionDT) {
					predictionDT = maxPredictionDT;
				}
				
				// do the dead-reckoning prediction
				double q_filt[] = GyroscopeExtension.MahonyIMU(ctx.gyroZ, ctx.gyroX, ctx.gyroY,
						ctx.accZ, ctx.accX, ctx.accY, predictionDT, ctx.quat, 1.0);

				
				// The predicted quaternion lives only in q_filt and ctx.quat is not reassigned, so
				// the next call integrates from the filtered state.
				ctx.euler = GyroscopeExtension.QuaternionToEuler(q_filt[0], q_filt[1], q_filt[2], q_filt[3]);
				
			} else {
				ctx.euler = GyroscopeExtension.QuaternionToEuler(ctx.quat[0], ctx.quat[1], ctx.quat[2], ctx.quat[3]);
			}
		}

		
		double[] euler = ctx.euler;
		FREObject e_yaw = null;
		FREObject e_pitch = null;
		FREObject e_roll = null;
		FREObject e_acc_dt = null;
		FREObject e_gyro_dt = null;
		FREObject e_mag_dt = null;
		FREObject e_gyro_x_bias = null;
		FREObject e_gyro_y_bias = null;
		FREObject e_gyro_z_bias = null;
		FREObject e_fps  = null;
		FREObject e_acc_x  = null;
		FREObject e_acc_y  = null;
		FREObject e_acc_z = null;
		FREObject e_gyro_x  = null;
		FREObject e_gyro_y  = null;
		FREObject e_gyro_z  = null;
			
		FREObject retVal = null;
		// If any runtime object fails to build, the method returns null before any property is
		// set.
		try {
			retVal = FREObject.newObject("Object", null);
			// Radians become degrees here, so 0.5 rad gives about 28.65.
			e_yaw = FREObject.newObject(euler[0] * rad2degrees);
			e_pitch = FREObject.newObject(euler[1] * rad2degrees);
			e_roll = FREObject.newObject(euler[2] * rad2degrees);
			
			e_acc_dt  = FREObject.newObject(ctx.accDT);
			e_gyro_dt = FREObject.newObject(ctx.gyroDT);
			e_mag_dt  = FREObject.newObject(ctx.magnetDT);
			
			e_gyro_x_bias  = FREObject.newObject(ctx.gyroXbias);
			e_gyro_y_bias = FREObject.newObject(ctx.gyroYbias);
			e_gyro_z_bias = FREObject.newObject(ctx.gyroZbias);
			e_fps = FREObject.newObject(fps);
			e_acc_x = FREObject.newObject(ctx.accX);
			e_acc_y = FREObject.newObject(ctx.accY);
			e_acc_z = FREObject.newObject(ctx.accZ);
			e_gyro_x = FREObject.newObject(ctx.gyroX);
			e_gyro_y = FREObject.newObject(ctx.gyroY);
			e_gyro_z = FREObject.newObject(ctx.gyroZ);
				
		} catch (FREWrongThreadException e1) {
			return null;
		} catch (IllegalStateException e1) {
			return null;
		} catch (FRETypeMismatchException e1) {
			return null;
		} catch (FREInvalidObjectException e1) {
			return null;
		} catch (FREASErrorException e1) {
			return null;
		} catch (FRENoSuchNameException e1) {
			return null;
		}
		

		// If any property fails, the whole object is discarded and null is returned instead of a
		// partial result.
		try {
			retVal.setProperty("e_yaw",		e_yaw);
			retVal.setProperty("e_pitch",		e_pitch);
			retVal.setProperty("e_roll",		e_roll);
			retVal.setProperty("e_acc_dt" 	, e_acc_dt);
			retVal.setProperty("e_gyro_dt" 	, e_gyro_dt);
			retVal.setProperty("e_mag_dt" 	, e_mag_dt);
			retVal.setProperty("e_gyro_x_bias", e_gyro_x_bias);
			retVal.setProperty("e_gyro_y_bias", e_gyro_y_bias);
			retVal.setProperty("e_gyro_z_bias", e_gyro_z_bias);
			retVal.setProperty("e_fps", 		e_fps);
			retVal.setProperty("e_acc_x", 		e_acc_x);
			retVal.setProperty("e_acc_y", 		e_acc_y);
			retVal.setProperty("e_acc_z", 		e_acc_z);
			retVal.setProperty("e_gyro_x",  	e_gyro_x);
			retVal.setProperty("e_gyro_y", 		e_gyro_y);
			retVal.setProperty("e_gyro_z",  	e_gyro_z);
				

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
