/*
 * Feeds sensor events through an AirHost and checks what the extension sends back. CHANGE events
 * carry '&'-separated gyroscope readings, accelerometer readings and elapsed seconds.
 * orientationStart dispatches a 52-letter packed message, and polling keeps values for
 * gyroscopeXYZ instead of dispatching them. Nothing should arrive after gyroscopeStop, or from a
 * task that runs after the context is disposed. AirHost makes the status-event tasks run at once,
 * so events() sees them right after each call.
 */
package air.com.evrodex.sitesin3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;

import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** gyroscopeStart's CHANGE events, polling with gyroscopeXYZ, and gyroscopeStop. */
@RunWith(RobolectricTestRunner.class)
public class GyroscopeStreamTest {
    private static final int GYRO = Sensor.TYPE_GYROSCOPE_UNCALIBRATED;
    private static final int ACC = Sensor.TYPE_ACCELEROMETER;

    /**
     * Builds a host with the uncalibrated gyroscope and an accelerometer, runs init, and starts it
     * with the given gyroscopeStart arguments; the start must return true.
     */
    private static AirHost started(Object... startArgs) throws Exception {
        AirHost host = new AirHost(GYRO, ACC);
        host.call("init");
        assertTrue(host.call("gyroscopeStart", startArgs).getAsBool());
        return host;
    }

    /** The 13 shorts of a packed message: four letters 'A'..'P' each, offset by 32768. */
    private static int[] unpack(String message) {
        // Each of the 13 values is four letters, and each letter is a 4-bit digit from 'A' (0) to
        // 'P' (15), most significant first. So "IAAA" is 0x8000 = 32768, which unpacks to 0.
        assertEquals(52, message.length());
        int[] shorts = new int[13];
        for (int i = 0; i < 52; i++) {
            int nibble = message.charAt(i) - 'A';
            assertTrue(nibble >= 0 && nibble < 16);
            shorts[i / 4] = shorts[i / 4] * 16 + nibble;
        }
        for (int i = 0; i < 13; i++) shorts[i] -= 32768;
        return shorts;
    }

    @Test
    public void changeEventsCarryReadingsAndElapsedTime() throws Exception {
        AirHost host = started(0);
        host.sensor(ACC, 900_000_000L, 0.5f, 0.25f, 9.75f);
        // Three gyroscope readings give two events, with elapsed times 0.1 s (1.0 − 0.9) and
        // 0.1334 s (1.0334 − 0.9). So the events come from the first and third readings, and the
        // middle reading, equal to the first, sends none.
        host.sensor(GYRO, 1_000_000_000L, 0.5f, 0.25f, 0.125f, 0, 0, 0);
        host.sensor(GYRO, 1_016_700_000L, 0.5f, 0.25f, 0.125f, 0, 0, 0);
        host.sensor(GYRO, 1_033_400_000L, 0.75f, 0.25f, 0.125f, 0, 0, 0);
        List<String[]> events = host.events();
        assertEquals(2, events.size());
        assertEquals("CHANGE", events.get(0)[0]);
        // the accelerometer's first event started the clock
        String[] fields = events.get(0)[1].split("&");
        // The first six fields are the gyroscope x, y, z followed by the last accelerometer x, y,
        // z.
        assertEquals("0.5 0.25 0.125 0.5 0.25 9.75", String.join(" ", java.util.Arrays.copyOf(fields, 6)));
        assertEquals(0.1, Double.parseDouble(fields[6]), 1e-4);
        assertEquals(0.1334, Double.parseDouble(events.get(1)[1].split("&")[6]), 1e-4);

        // After gyroscopeStop, a further gyroscope reading dispatches nothing.
        assertTrue(host.call("gyroscopeStop").getAsBool());
        host.sensor(GYRO, 1_050_000_000L, 0.25f, 0.25f, 0.125f, 0, 0, 0);
        assertEquals(0, host.events().size());
    }

    @Test
    public void orientationSendsPackedShorts() throws Exception {
        AirHost host = new AirHost(GYRO, ACC);
        host.call("init");
        assertTrue(host.call("orientationStart", 0, 0, false, 0, 0, 0, false).getAsBool());
        host.sensor(ACC, 1_000_000_000L, 0, 0, 9.8f);
        host.sensor(GYRO, 1_000_000_000L, 0.5f, -0.25f, 0, 0, 0, 0);
        host.sensor(GYRO, 1_010_000_000L, 0.5f, -0.5f, 0, 0, 0, 0);
        host.sensor(GYRO, 1_500_000_000L, 0.25f, -0.5f, 0, 0, 0, 0);
        List<String[]> events = host.events();
        // One event per gyroscope reading. The first four values of each event form a unit
        // quaternion scaled by 32768, which the norm check confirms.
        assertEquals(3, events.size());
        int[] second = unpack(events.get(1)[1]);
        double norm = 0;
        for (int i = 0; i < 4; i++) norm += Math.pow(second[i] / 32768.0, 2);
        assertEquals(1, norm, 1e-3);
        // gyro x, y, z in 1/1024 rad/s (rounded up; zero sent as 1), dt in 1/327670 s, fps x 100, biases 0 sent as 1
        assertEquals("512 -511 1 3277", second[4] + " " + second[5] + " " + second[6] + " " + second[7]);
        // Index 8 is not checked, and 6000 is 60 fps × 100.
        assertEquals("6000 1 1 1", second[9] + " " + second[10] + " " + second[11] + " " + second[12]);
        // a half-second gap is clamped to the largest short
        assertEquals(32767, unpack(events.get(2)[1])[7]);
    }

    @Test
    public void pollingKeepsReadingsForGyroscopeXYZ() throws Exception {
        // Passing true as the second argument turns polling on, so no events are expected.
        AirHost host = started(0, true);
        host.sensor(ACC, 1_000_000_000L, 0.5f, 0.25f, 9.75f);
        host.sensor(GYRO, 1_000_000_000L, 0.5f, 0.25f, 0.125f, 0.125f, 0, 0);
        host.sensor(GYRO, 1_250_000_000L, 0.75f, 0.25f, 0.125f, 0.125f, 0, 0);
        assertEquals(0, host.events().size());
        FREObject xyz = host.call("gyroscopeXYZ");
        // the drift the sensor reports is the starting bias
        assertEquals(0.625, xyz.getProperty("x").getAsDouble(), 1e-6);
        assertEquals(0.25, xyz.getProperty("y").getAsDouble(), 1e-6);
        assertEquals(0.25, xyz.getProperty("time").getAsDouble(), 1e-6);
        assertEquals(9.75, xyz.getProperty("acc_z").getAsDouble(), 1e-6);
        // acc_time is 0 because the accelerometer reading came at 1.0 s, the start of the clock.
        assertEquals(0, xyz.getProperty("acc_time").getAsDouble(), 1e-9);
    }

    @Test
    public void disposeDropsEventsStillQueued() throws Exception {
        for (int type : new int[] {Sensor.TYPE_GYROSCOPE, GYRO}) {
            // the plain gyroscope first: with both, init takes the uncalibrated one
            AirHost host = new AirHost(type, ACC);
            host.call("init");
            assertTrue(host.call("gyroscopeStart", 0).getAsBool());
            List<Runnable> queued = new ArrayList<>();
            // From here the executor only collects tasks, so the reading's status event waits
            // until after dispose. The next AirHost puts back the run-at-once executor, so the
            // second pass starts the same way.
            ShadowPausedAsyncTask.overrideExecutor(queued::add);
            host.sensor(type, 1_000_000_000L, 0.5f, 0.25f, 0.125f, 0, 0, 0);
            host.context.dispose();
            // The reading queued exactly one task. Running it after dispose dispatches nothing.
            assertEquals(1, queued.size());
            queued.get(0).run();
            assertEquals(0, host.events().size());
        }
    }
}
