/*
 * Checks the bias estimation the extension runs while polling the uncalibrated gyroscope. Readings
 * arrive at 60 Hz and stay near one value, and the bias is read back as the difference between the
 * last reading and what gyroscopeXYZ reports. The tests cover how long readings must stay still
 * before the bias moves, how a jump restarts that wait, and how a noise level below the readings'
 * jitter blocks it. A further test checks that a saved bias file becomes the starting bias of the
 * next host.
 */
package air.com.evrodex.sitesin3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;

import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Bias estimation while the device is still, and the saved bias. */
@RunWith(RobolectricTestRunner.class)
public class BiasTest {
    private static final int GYRO = Sensor.TYPE_GYROSCOPE_UNCALIBRATED;

    /**
     * Builds a host that is already polling, with the given accelerometer and gyroscope noise
     * levels; setBiasNoiseLevel must accept them, and one flat accelerometer reading at 1 s
     * precedes the gyroscope readings.
     */
    private static AirHost polling(float accNoise, float gyroNoise) throws Exception {
        AirHost host = new AirHost(GYRO, Sensor.TYPE_ACCELEROMETER);
        host.call("init");
        assertTrue(host.call("setBiasNoiseLevel", (double) accNoise, (double) gyroNoise).getAsBool());
        // The second argument true selects polling: readings are kept for gyroscopeXYZ and no
        // CHANGE events are sent.
        host.call("gyroscopeStart", 0, true);
        host.sensor(Sensor.TYPE_ACCELEROMETER, 1_000_000_000L, 0, 0, 9.8f);
        return host;
    }

    /** Readings at 60 Hz that alternate by 0.0001 around (x, 0.02, 0.03); returns the next time. */
    private static long hold(AirHost host, long fromNs, double seconds, float x) {
        long t = fromNs;
        // Sends seconds * 60 readings 16,666,667 ns apart, so 1.5 s gives 90 readings; the
        // returned time is one step past the last reading.
        for (int i = 0; i < seconds * 60; i++, t += 16_666_667L) {
            // x alternates between x and x + 0.0001 to give a jitter for the noise level to judge.
            // With an even count the last reading is x + 0.0001, which is why callers pass 0.0101
            // to bias.
            host.sensor(GYRO, t, x + (i % 2) * 0.0001f, 0.02f, 0.03f, 0, 0, 0);
        }
        return t;
    }

    /** The bias gyroscopeXYZ has taken off the last reading (x, 0.02, 0.03). */
    private static double[] bias(AirHost host, float x) throws Exception {
        FREObject xyz = host.call("gyroscopeXYZ");
        // Only x and y are returned. 0.02f is used rather than 0.02, so bias[1] is exactly 0 when
        // nothing was taken off.
        return new double[] {x - xyz.getProperty("x").getAsDouble(), 0.02f - xyz.getProperty("y").getAsDouble()};
    }

    @Test
    public void biasMovesTowardTheReadingAfterTwoStillSeconds() throws Exception {
        AirHost host = polling(0.01f, 0.003f);
        // After 1.9 still seconds, no bias has been taken off y. 1.1 more seconds bring the still
        // time past two seconds, and the bias then lies part of the way toward the reading.
        long t = hold(host, 1_000_000_000L, 1.9, 0.01f);
        assertEquals(0, bias(host, 0.0101f)[1], 0);
        hold(host, t, 1.1, 0.01f);
        double[] bias = bias(host, 0.0101f);
        assertTrue(bias[0] > 0.001 && bias[0] < 0.01);
        assertTrue(bias[1] > 0.002 && bias[1] < 0.02);
    }

    @Test
    public void movementRestartsTheStillWindow() throws Exception {
        AirHost host = polling(0.01f, 0.003f);
        long t = hold(host, 1_000_000_000L, 1.5, 0.01f);
        // A 0.5 jump arrives after 1.5 s. The next 1.5 still seconds make 3 s in all but only 1.5
        // s since the jump, so the bias stays 0.
        host.sensor(GYRO, t, 0.5f, 0.02f, 0.03f, 0, 0, 0);
        hold(host, t + 16_666_667L, 1.5, 0.01f);
        assertEquals(0, bias(host, 0.0101f)[1], 0);
    }

    @Test
    public void noiseAboveTheLevelKeepsTheBias() throws Exception {
        // A gyroscope noise level of 1e-7 is below the 0.0001 jitter, so three still seconds leave
        // the bias at 0.
        AirHost host = polling(0.01f, 1e-7f);
        hold(host, 1_000_000_000L, 3, 0.01f);
        assertEquals(0, bias(host, 0.0101f)[0], 0);
    }

    @Test
    public void savedBiasIsTheNextStartingBias() throws Exception {
        AirHost host = polling(0.01f, 0.003f);
        hold(host, 1_000_000_000L, 3, 0.01f);
        double[] bias = bias(host, 0.0101f);
        assertTrue(host.call("saveGyroBias").getAsBool());
        // The file in the activity's files dir holds four space-separated numbers, and the first
        // matches the x bias in use.
        File file = new File(host.activity.getFilesDir(), "gyro_bias.csv");
        String[] numbers = new String(Files.readAllBytes(file.toPath())).trim().split(" ");
        assertEquals(4, numbers.length);
        assertEquals(bias[0], Double.parseDouble(numbers[0]), 1e-5);

        // The new host adds no sensors but shares this test's application, so it finds the same
        // sensors and files dir. Its reading of 0.5 comes back with the saved x bias taken off.
        AirHost next = new AirHost();
        next.call("init");
        next.call("gyroscopeStart", 0, true);
        next.sensor(GYRO, 5_000_000_000L, 0.5f, 0.02f, 0.03f, 0, 0, 0);
        assertEquals(0.5 - bias[0], next.call("gyroscopeXYZ").getProperty("x").getAsDouble(), 1e-5);
    }

    @Test
    public void saveNeedsTheUncalibratedGyroscope() throws Exception {
        // Only the plain gyroscope is present, so saveGyroBias returns false.
        AirHost host = new AirHost(Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ACCELEROMETER);
        host.call("init");
        assertFalse(host.call("saveGyroBias").getAsBool());
    }
}
