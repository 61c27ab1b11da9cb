package com.adobe.nativeExtension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class GyroscopeExtension implements FREExtension {

    @Override
    public FREContext createContext(String ctxType) {
        return new GyroscopeExtensionContext();
    }

    @Override
    public void dispose() {
    }

    @Override
    public void initialize() {
    }

	/**
	 * Only gravity is observable here, so yaw is always 0. For a flat reading (0,0,9.8), pitch is
	 * -90 degrees and roll is 0.
	 */
	public static double[] AccelerometerToEuler(float gx, float gy, float gz) {
		  double rad2deg = 180/Math.PI;

		  double pitch = -rad2deg * Math.atan2(gz, Math.sqrt(gx*gx + gy*gy));
		  double yaw = 0;

		  double roll  = rad2deg * Math.atan2(gx, gy);
		  double[] euler_new = {yaw,pitch,roll};

		  return euler_new;
		}
	
	
	/**
	 * Angles are in degrees. Pitch and yaw are negated before halving, so their sign is the
	 * reverse of roll's.
	 */
	public static double[] EulerToQuaternion(double yaw, double pitch, double roll) {
		// roll about the fixed axis, pitch applied as y axis rotation and yaw applied as z axis rotation
		double deg2rad = 0.0174532925199432957692222;
	    double cr = Math.cos((deg2rad*roll)/2);
	    double sr = Math.sin((deg2rad*roll)/2);
	    double cp = Math.cos(-(deg2rad*pitch)/2);
	    double sp = Math.sin(-(deg2rad*pitch)/2);
	    double cy = Math.cos(-(deg2rad*yaw)/2);
	    double sy = Math.sin(-(deg2rad*yaw)/2);
	    // coeff : [x y z w]
	    double[] quat = {cr*cp*sy - sr*sp*cy,cr*sp*cy + sr*cp*sy,sr*cp*cy - cr*sp*sy,cr*cp*cy + sr*sp*sy};

	    return quat;
	}
    
    /**
     * Returns radians, ordered {gz, gy, gx}. The asin argument must stay in [-1,1], which holds
     * for a unit quaternion.
     */
    public static double[] QuaternionToEuler(double x, double y, double z, double w)
    {
        double gx = Math.atan2(2*(w*z+x*y),(1-2*(y*y+z*z)));
        double gy = -Math.asin(2*(w*y-z*x));
        double gz = -Math.atan2(2*(w*x+y*z),(1-2*(x*x+y*y)));
        double[] gxyz = {gz,gy,gx};
        return gxyz;
    }
    
    /**
     * Mahony filter step. Gyro rates are in rad/s and dt is in seconds. qi is read but never
     * modified. The result is a new normalised quaternion in the order q0..q3.
     */
    public static double[] MahonyIMU(float gx, float gy, float gz, float ax, float ay, float az, double dt, double qi[], double twoKp) {
		// Without a previous orientation, estimate the starting quaternion from the accelerometer
		if (qi==null)
			{
			// Gives [yaw,pitch,roll] in degrees, which EulerToQuaternion expects.
			double[] euler_start = AccelerometerToEuler(ay, az, ax); // axes swapped to match the accelerometer-to-euler convention
			qi = EulerToQuaternion(euler_start[0],euler_start[1],euler_start[2]);
			}
													   
		double recipNorm;
		double q0 = qi[0], q1 = qi[1], q2 = qi[2], q3 = qi[3];
		double halfex = 0, halfey = 0, halfez = 0;
		double qa, qb, qc;
		double halfvx, halfvy, halfvz;
	
		// Compute feedback only if accelerometer measurement valid (avoids NaN in accelerometer normalisation)
		if(ax != 0 || ay != 0 || az != 0) {
	
			// Only direction matters, so the accelerometer is scaled to unit length before the
			// cross product.
			recipNorm = 1 / Math.sqrt(ax*ax + ay*ay + az*az);
			ax *= recipNorm;
			ay *= recipNorm;
			az *= recipNorm; 
		
			// Estimated direction of gravity
			halfvx = q1*q3 - q0*q2;
			halfvy = q0*q1 + q2*q3;
			halfvz = q0*q0 - 0.5 + q3*q3;
		
			// Error is sum of cross product between estimated and measured direction of gravity
			halfex = (ay * halfvz - az * halfvy);
			halfey = (az * halfvx - ax * halfvz);
			halfez = (ax * halfvy - ay * halfvx);
		
			// Apply feedback terms
			gx += twoKp * halfex;
			gy += twoKp * halfey;
			gz += twoKp * halfez;
		}
		
		// Integrate rate of change of quaternion
		gx *= 0.5 * dt;
		gy *= 0.5 * dt;
		gz *= 0.5 * dt;
		// The old q0..q2 are cached because each update below must use the values from before this
		// step. q3 is updated last, so the later lines still read the old q3.
		qa = q0;
		qb = q1;
		qc = q2;
		q0 += -qb * gx - gy * qc - gz * q3;
		q1 += gx * qa + gz * qc - gy * q3;
		q2 += gy * qa - gz * qb + gx * q3;
		q3 += gz * qa + gy * qb - gx * qc;
		
		// Renormalising keeps drift from the first-order integration from growing the quaternion's
		// length.
		recipNorm = 1 / Math.sqrt(q0*q0 + q1*q1 + q2*q2 + q3*q3);
		q0 *= recipNorm;
		q1 *= recipNorm;
		q2 *= recipNorm;
		q3 *= recipNorm;
		
		double[] quat_out = {q0,q1,q2,q3};
	
		return quat_out;
		}
}
