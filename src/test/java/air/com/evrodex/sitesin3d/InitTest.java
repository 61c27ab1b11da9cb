/*
 * Checks what init decides from the device's sensors. This covers which gyroscope listener
 * gyroscopeStart registers when both gyroscope types exist, and what the three support functions
 * answer for different sensor sets. It also covers how the screen rotation reported by screenDim
 * remaps sensor axes, and that getSystemInfo reports the launching intent's action and data.
 * supports joins the three answers, so one string compares all of them.
 */
package air.com.evrodex.sitesin3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.net.Uri;
import android.view.Surface;

import com.adobe.fre.FREObject;
import com.adobe.nativeExtension.GyroscopeListener;
import com.adobe.nativeExtension.UncGyroscopeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

/** init's choice of sensors, screen rotation and launch intent, and the support answers. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {
    private static String supports(AirHost host) throws Exception {
        return host.call("gyroscopeSupport") + " " + host.call("orientationSupport") + " " + host.call("compassSupport");
    }

    /**
     * True when any listener registered with the shadow sensor manager is an instance of the
     * class, whichever sensor it listens to.
     */
    private static boolean listening(Class<?> listenerClass) {
        return shadowOf(AirHost.sensorManager()).getListeners().stream().anyMatch(listenerClass::isInstance);
    }

    @Test
    public void uncalibratedGyroscopeIsPreferred() throws Exception {
        AirHost host = new AirHost(Sensor.TYPE_GYROSCOPE, Sensor.TYPE_GYROSCOPE_UNCALIBRATED,
                Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
        // Before init, every answer is false even though all four sensors are present.
        assertEquals("false false false", supports(host));
        // The intent is set on the activity before init, and getSystemInfo later reports its
        // action and data.
        host.activity.setIntent(new Intent("air.ACTION_OPEN", Uri.parse("https://example.org/site")));
        host.call("init");
        // compassSupport is false after init here, although a magnetometer is present.
        assertEquals("true true false", supports(host));
        FREObject info = host.call("getSystemInfo");
        assertEquals("air.ACTION_OPEN", info.getProperty("intentAction").getAsString());
        assertEquals("https://example.org/site", info.getProperty("intentData").getAsString());

        assertTrue(host.call("gyroscopeStart", 0).getAsBool());
        assertTrue(listening(UncGyroscopeListener.class));
        assertFalse(listening(GyroscopeListener.class));
    }

    @Test
    public void plainGyroscopeIsTheFallback() throws Exception {
        AirHost host = new AirHost(Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ACCELEROMETER);
        host.call("init");
        assertEquals("true true false", supports(host));
        assertTrue(host.call("gyroscopeStart", 0).getAsBool());
        assertTrue(listening(GyroscopeListener.class));
        host.sensor(Sensor.TYPE_GYROSCOPE, 2_000_000_000L, 0.5f, 0.25f, 0.125f);
        // The plain gyroscope gives three values. The accelerometer fields are 0.0 since no
        // accelerometer reading was sent, and the elapsed time is 0.0.
        assertEquals("0.5&0.25&0.125&0.0&0.0&0.0&0.0", host.events().get(0)[1]);
    }

    @Test
    public void magnetometerWithoutGyroscope() throws Exception {
        AirHost host = new AirHost(Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ACCELEROMETER);
        host.call("init");
        assertEquals("false true true", supports(host));
        // With no gyroscope, gyroscopeStart returns false while orientation and compass are still
        // reported as supported.
        assertFalse(host.call("gyroscopeStart", 0).getAsBool());
    }

    @Test
    public void screenRotationRemapsTheAxes() throws Exception {
        // Each pair is a Surface rotation and the degrees screenDim should report; ROTATION_270 is
        // reported as −90.
        int[][] rotations = {{Surface.ROTATION_0, 0}, {Surface.ROTATION_90, 90}, {Surface.ROTATION_270, -90},
                {Surface.ROTATION_180, 180}};
        // For gyroscope (1, 2, 3) and accelerometer (4, 5, 6), 90 gives (−y, x, z), −90 gives (y,
        // −x, z) and 180 gives (−x, −y, z); z never changes.
        String[] expected = {"1.0&2.0&3.0&4.0&5.0&6.0", "-2.0&1.0&3.0&-5.0&4.0&6.0", "2.0&-1.0&3.0&5.0&-4.0&6.0",
                "-1.0&-2.0&3.0&-4.0&-5.0&6.0"};
        for (int i = 0; i < rotations.length; i++) {
            shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotations[i][0]);
            // Sensors are added only on the first pass. Later hosts in this test share the same
            // sensor manager and find the sensors already there.
            AirHost host = new AirHost(i == 0 ? new int[] {Sensor.TYPE_GYROSCOPE_UNCALIBRATED, Sensor.TYPE_ACCELEROMETER} : new int[0]);
            host.call("init");
            assertEquals(rotations[i][1], host.call("screenDim").getProperty("rotation").getAsInt());
            host.call("gyroscopeStart", 0);
            host.sensor(Sensor.TYPE_ACCELEROMETER, 1_000_000_000L, 4, 5, 6);
            host.sensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED, 1_000_000_000L, 1, 2, 3, 0, 0, 0);
            // The trailing elapsed time is 0.0 because both readings are at 1 s.
            assertEquals(expected[i] + "&0.0", host.events().get(0)[1]);
            // Stopped so that the next pass's readings are not also delivered to this host.
            host.call("gyroscopeStop");
        }
    }
}
