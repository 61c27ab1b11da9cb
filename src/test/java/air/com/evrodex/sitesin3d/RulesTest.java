/*
 * Plain JUnit tests, run without Robolectric, for the static orientation maths in
 * GyroscopeExtension and for ShortToString, which both gyroscope listener classes must encode the
 * same way. The maths tests check fixed poses, a round trip between Euler angles and quaternions,
 * and whether MahonyIMU keeps its result a unit quaternion.
 */
package air.com.evrodex.sitesin3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.adobe.nativeExtension.GyroscopeExtension;
import com.adobe.nativeExtension.GyroscopeListener;
import com.adobe.nativeExtension.UncGyroscopeListener;

import org.junit.Test;

/** The orientation maths and the short packing the listeners use. */
public class RulesTest {
    @Test
    public void accelerometerToEuler() {
        // With the whole 9.8 reading on the third axis, the expected angles are {0, -90, 0}; each
        // of the three cases puts the full reading on one axis.
        assertArrayEquals(new double[] {0, -90, 0}, GyroscopeExtension.AccelerometerToEuler(0, 0, 9.8f), 1e-9);
        // A reading on the second axis alone is the reference pose, with every angle 0.
        assertArrayEquals(new double[] {0, 0, 0}, GyroscopeExtension.AccelerometerToEuler(0, 9.8f, 0), 1e-9);
        assertArrayEquals(new double[] {0, 0, 90}, GyroscopeExtension.AccelerometerToEuler(9.8f, 0, 0), 1e-9);
    }

    @Test
    public void eulerToQuaternionAndBack() {
        // EulerToQuaternion takes degrees, but QuaternionToEuler returns radians, so the angles
        // are converted back with toDegrees before they are compared.
        double[] q = GyroscopeExtension.EulerToQuaternion(30, 20, 10);
        assertEquals(1, q[0] * q[0] + q[1] * q[1] + q[2] * q[2] + q[3] * q[3], 1e-12);
        double[] euler = GyroscopeExtension.QuaternionToEuler(q[0], q[1], q[2], q[3]);
        assertArrayEquals(new double[] {30, 20, 10},
                new double[] {Math.toDegrees(euler[0]), Math.toDegrees(euler[1]), Math.toDegrees(euler[2])}, 1e-9);
    }

    /**
     * A null quaternion on the first call makes MahonyIMU pick its own start pose from the
     * accelerometer; each step below is 1/60 s.
     */
    @Test
    public void mahonyKeepsAUnitQuaternion() {
        // still and flat (gravity on the first accelerometer argument): the start pose stays put
        double[] still = GyroscopeExtension.MahonyIMU(0, 0, 0, 9.8f, 0, 0, 1 / 60.0, null, 1.0);
        double[] q = still;
        for (int i = 0; i < 100; i++) q = GyroscopeExtension.MahonyIMU(0, 0, 0, 9.8f, 0, 0, 1 / 60.0, q, 1.0);
        assertArrayEquals(still, q, 1e-9);
        // The pose at rest has -90 degrees in the second Euler slot.
        assertEquals(-90, Math.toDegrees(GyroscopeExtension.QuaternionToEuler(q[0], q[1], q[2], q[3])[1]), 1e-6);

        double[] before = q.clone();
        // A turning, tilted input for 100 steps must still leave the squared components summing to
        // 1.
        for (int i = 0; i < 100; i++) q = GyroscopeExtension.MahonyIMU(1.5f, -0.5f, 2, 1, 2, 9.8f, 1 / 60.0, q, 1.0);
        assertEquals(1, q[0] * q[0] + q[1] * q[1] + q[2] * q[2] + q[3] * q[3], 1e-9);
        // With zero inputs and a zero time step, the quaternion must come back unchanged to 1e-12.
        assertArrayEquals(before, GyroscopeExtension.MahonyIMU(0, 0, 0, 0, 0, 0, 0, before, 1.0), 1e-12);
    }

    @Test
    public void shortToStringEdges() {
        // Both listeners are built with null, so ShortToString must not touch that constructor
        // argument.
        GyroscopeListener gyro = new GyroscopeListener(null);
        UncGyroscopeListener unc = new UncGyroscopeListener(null);
        short[] values = {Short.MIN_VALUE, 0, 1, Short.MAX_VALUE};
        String[] letters = {"AAAA", "IAAA", "IAAB", "PPPP"};
        for (int i = 0; i < values.length; i++) {
            assertEquals(letters[i], gyro.ShortToString(values[i]));
            assertEquals(letters[i], unc.ShortToString(values[i]));
        }
    }
}
