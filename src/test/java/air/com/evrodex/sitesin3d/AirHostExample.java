/*
 * Drives the extension the way an AIR host would, from a text file of calls. Each line that is not
 * blank and not a comment is either a sensor event or a function name followed by arguments. For
 * each line it prints the call and its result, any byte-array arguments afterwards, every status
 * event dispatched and any activity started. parse turns words into Boolean, byte[], Integer,
 * Double or String so AirHost.toFRE can wrap them. Any MainActivity a call starts is built and
 * kept in started, and is torn down with the context and extension after the last line.
 */
package air.com.evrodex.sitesin3d;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.view.View;
import android.view.ViewGroup;

import com.evrodex.sitesinvr.daydream.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The AIR host's part, as an example: loads the extension on a device with an uncalibrated
 * gyroscope, an accelerometer, a magnetometer and VR services, then runs a calls file line by line.
 * Run it with: mvn -q test -Dtest=AirHostExample [-Dcalls=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {
    /**
     * Controllers of every MainActivity that showStartedActivity built; run pauses, stops and
     * destroys each of them after the whole file is read.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Test
    public void run() throws Exception {
        // Installed before the host is built, so every call in the file already sees the VR
        // services package.
        AirHost.installVrServices(17);
        AirHost host = new AirHost(Sensor.TYPE_GYROSCOPE_UNCALIBRATED, Sensor.TYPE_ACCELEROMETER,
                Sensor.TYPE_MAGNETIC_FIELD);
        // The file comes from the calls system property, or the sample file when that property is
        // unset; a missing file makes readAllLines throw and fails the test.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/sample-calls.txt")))) {
            // Splitting a trimmed blank line gives one empty word, which the next line skips along
            // with lines whose first word starts with #.
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) continue;
            if (words[0].equals("sensor")) {
                // A sensor line is "sensor TYPE TIMESTAMP_NS VALUES...", and every word from the
                // fourth on is parsed as a float, so a line of seven words gives four values.
                float[] values = new float[words.length - 3];
                for (int i = 0; i < values.length; i++) values[i] = Float.parseFloat(words[i + 3]);
                host.sensor(Integer.parseInt(words[1]), Long.parseLong(words[2]), values);
                System.out.println(line.trim());
            } else if (!host.functions.containsKey(words[0])) {
                System.out.println(words[0] + ": not registered");
            } else {
                Object[] args = new Object[words.length - 1];
                for (int i = 0; i < args.length; i++) args[i] = parse(words[i + 1]);
                System.out.println(line.trim() + " -> " + host.call(words[0], args));
                // Byte-array arguments are printed after the call, in the same hex form that parse
                // reads.
                for (Object arg : args) {
                    if (arg instanceof byte[]) System.out.println("  bytes:" + hex((byte[]) arg));
                }
            }
            // events() idles the main looper first, so status events caused by this line are
            // printed before the next line runs.
            for (String[] event : host.events()) System.out.println("event " + event[0] + " " + event[1]);
            // Checked after every line, so an activity started by a call is picked up before the
            // next call runs.
            showStartedActivity();
        }
        // Each started MainActivity is taken down first, then the context is disposed, and then
        // the extension.
        for (ActivityController<MainActivity> controller : started) controller.pause().stop().destroy();
        host.context.dispose();
        host.extension.dispose();
    }

    /**
     * Tries the forms in a fixed order: true or false, then "bytes:" followed by hex pairs, then
     * integer, then double, and otherwise the word itself. So "3" becomes an Integer, "3.5" a
     * Double and "yes" a String.
     */
    private static Object parse(String word) {
        if (word.equals("true") || word.equals("false")) return Boolean.parseBoolean(word);
        if (word.startsWith("bytes:")) {
            // Each byte is two hex digits after the 6-character prefix, so "bytes:0aFF" gives
            // {0x0A, (byte) 0xFF}. An odd trailing digit is dropped by the integer division: five
            // digits give two bytes.
            byte[] bytes = new byte[(word.length() - 6) / 2];
            for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(word.substring(6 + 2 * i, 8 + 2 * i), 16);
            return bytes;
        }
        try {
            return Integer.parseInt(word);
        } catch (NumberFormatException notInt) {
            try {
                return Double.parseDouble(word);
            } catch (NumberFormatException notNumber) {
                return word;
            }
        }
    }

    /**
     * %02X formats a negative byte as its unsigned value, so -1 prints as FF; every byte gives
     * exactly two upper-case digits.
     */
    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) text.append(String.format("%02X", b));
        return text.toString();
    }

    /** Prints an activity a call started; MainActivity is started as Android would, and shown. */
    private void showStartedActivity() {
        // Takes the oldest intent recorded as started and removes it from the queue, so each
        // started activity is reported once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) return;
        System.out.println("started " + intent);
        // Only an explicit intent naming MainActivity is built; any other started activity is only
        // printed.
        if (intent.getComponent() == null || !intent.getComponent().getClassName().equals(MainActivity.class.getName())) return;
        // setup() takes the activity through create, start, resume and visible, as a launch would.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        started.add(controller);
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // Describes the first child of the content frame, which is the view the activity set as
        // its content.
        System.out.println("MainActivity shows " + describe(content.getChildAt(0)));
    }

    /**
     * Recursive: the simple class name, followed for a ViewGroup by its children's descriptions in
     * brackets, e.g. "FrameLayout [TextView, LinearLayout []]" for a group whose second child is
     * an empty group.
     */
    private static String describe(View view) {
        String text = view.getClass().getSimpleName();
        if (!(view instanceof ViewGroup)) return text;
        List<String> children = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) children.add(describe(((ViewGroup) view).getChildAt(i)));
        return text + " " + Arrays.toString(children.toArray());
    }
}
