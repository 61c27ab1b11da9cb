/*
 * Checks the orientation functions on two paths. In gyro fusion, the gyroscope and accelerometer
 * drive Euler angles that are read by polling orientationEuler. In compass mode, yaw, pitch and
 * roll come from the accelerometer and the magnetic field. It also checks that a non-boolean where
 * a boolean is expected gives null, and that a disposed context ignores further magnetometer
 * readings.
 */
package air.com.evrodex.sitesin3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;

import com.adobe.fre.FREObject;
import com.adobe.nativeExtension.GyroscopeExtensionContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** orientationStart / orientationEuler / orientationStop, by gyro fusion and by compass. */
@RunWith(RobolectricTestRunner.class)
public class OrientationTest {
    private static double angle(FREObject euler, String name) throws Exception {
        return euler.getProperty(name).getAsDouble();
    }

    @Test
    public void gyroFusionOfAStillFlatDevice() throws Exception {
        AirHost host = new AirHost(Sensor.TYPE_GYROSCOPE_UNCALIBRATED, Sensor.TYPE_ACCELEROMETER);
        host.call("init");
        // The fourth to sixth arguments, 0.25, 0.5 and 0.125, equal the gyroscope reading sent
        // below. After the frames, e_gyro_x_bias is 0.25 and e_gyro_x is 0, so the x reading is
        // fully offset.
        assertTrue(host.call("orientationStart", 0, 0, false, 0.25, 0.5, 0.125, false).getAsBool());
        host.sensor(Sensor.TYPE_ACCELEROMETER, 1_000_000_000L, 0, 0, 9.8f);
        host.sensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED, 1_000_000_000L, 0.25f, 0.5f, 0.125f, 0, 0, 0);
        FREObject euler = null;
        // orientationEuler is called 30 times, once per frame, and only the last result is
        // checked; e_fps is then 60.
        for (int frame = 0; frame < 30; frame++) euler = host.call("orientationEuler");
        // Lying flat with gravity on +z is reported as a pitch of −90, within half a degree.
        assertEquals(-90, angle(euler, "e_pitch"), 0.5);
        assertEquals(0.25, angle(euler, "e_gyro_x_bias"), 1e-6);
        assertEquals(0, angle(euler, "e_gyro_x"), 1e-6);
        assertEquals(60, angle(euler, "e_fps"), 0);
        assertTrue(host.call("orientationStop").getAsBool());
    }

    @Test
    public void compassYawFromTheMagneticField() throws Exception {
        AirHost host = new AirHost(Sensor.TYPE_GYROSCOPE_UNCALIBRATED, Sensor.TYPE_ACCELEROMETER,
                Sensor.TYPE_MAGNETIC_FIELD);
        host.call("init");
        assertTrue(host.call("orientationStart", 0, 0, false, 0, 0, 0, true).getAsBool());
        assertTrue(host.call("compassSupport").getAsBool());
        // Gravity along y with a field of (20, 0, 20), equal in x and z, gives a yaw of 45 with
        // pitch and roll 0.
        host.sensor(Sensor.TYPE_ACCELEROMETER, 1_000_000_000L, 0, 9.8f, 0);
        host.sensor(Sensor.TYPE_MAGNETIC_FIELD, 1_000_000_000L, 20, 0, 20);
        FREObject euler = host.call("orientationEuler");
        assertEquals(45, angle(euler, "e_yaw"), 1e-4);
        assertEquals(0, angle(euler, "e_pitch"), 1e-4);
        assertEquals(0, angle(euler, "e_roll"), 1e-4);
        assertTrue(host.call("orientationStop").getAsBool());
        // a gyroscope event no longer reaches the extension
        host.sensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED, 2_000_000_000L, 1, 1, 1, 0, 0, 0);
        assertEquals(0, host.events().size());
    }

    @Test
    public void nonBooleanArgumentGivesNull() throws Exception {
        AirHost host = new AirHost(Sensor.TYPE_GYROSCOPE_UNCALIBRATED, Sensor.TYPE_ACCELEROMETER);
        host.call("init");
        // The third argument must be a boolean. The string "yes" makes orientationStart return
        // null.
        assertNull(host.call("orientationStart", 0, 0, "yes", 0, 0, 0, false));
    }

    @Test
    public void disposedContextIgnoresTheCompass() throws Exception {
        // With no gyroscope at all, compass mode still starts from the accelerometer and
        // magnetometer.
        AirHost host = new AirHost(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
        host.call("init");
        assertTrue(host.call("orientationStart", 0, 0, false, 0, 0, 0, true).getAsBool());
        host.sensor(Sensor.TYPE_MAGNETIC_FIELD, 1_000_000_000L, 20, 0, 20);
        host.context.dispose();
        host.sensor(Sensor.TYPE_MAGNETIC_FIELD, 2_000_000_000L, 0, 20, 20);
        // magnetX still holds 20 from the reading before dispose, so the later reading with x = 0
        // was not taken.
        assertEquals(20, ((GyroscopeExtensionContext) host.context).magnetX, 0);
    }
}
