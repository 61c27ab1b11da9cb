package air.com.evrodex.sitesin3d;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtension.GyroscopeExtension;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;
import java.util.Map;

/**
 * Does the AIR runtime's part, as the tests and the host example need it: loads the extension,
 * attaches the AIR window's activity to its context, calls functions by name with FREObject
 * arguments, delivers sensor events and collects the dispatched status events.
 */
public class AirHost {
    /**
     * Each host makes its own extension, context and activity, but every host in one test shares
     * the application's sensor manager.
     */
    public final GyroscopeExtension extension = new GyroscopeExtension();
    public final FREContext context;
    public final Map<String, FREFunction> functions;
    public final Activity activity;

    /** A host on the AIR window activity of a device with the given Sensor.TYPE_ sensors. */
    public AirHost(int... sensorTypes) {
        // Sensors go in before the activity and context exist, so lookups made later by init find
        // them.
        for (int type : sensorTypes) {
            shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(type));
        }
        // the status-event tasks run as soon as they are queued
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup() runs create, start and resume, so the context gets a running activity, as it
        // would from the AIR window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        extension.initialize();
        context = extension.createContext("");
        context.setActivity(activity);
        functions = context.getFunctions();
    }

    public static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** Installs the VR services package with that versionCode. */
    public static void installVrServices(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.vr.vrcore";
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** An ActionScript value for a Java one: Boolean, Integer, Double, String or byte[]. */
    public static FREObject toFRE(Object value) throws Exception {
        if (value instanceof Boolean) return FREObject.newObject((Boolean) value);
        if (value instanceof Integer) return FREObject.newObject((Integer) value);
        if (value instanceof Double) return FREObject.newObject((Double) value);
        if (value instanceof byte[]) return new FREByteArray((byte[]) value);
        return FREObject.newObject((String) value);
    }

    /** Calls the function registered as name, as the AIR runtime does. */
    public FREObject call(String name, Object... args) throws Exception {
        FREObject[] freArgs = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            freArgs[i] = toFRE(args[i]);
        }
        FREObject result = functions.get(name).call(context, freArgs);
        idle();
        return result;
    }

    /** Sends an event to the listeners of the device's default sensor of that type. */
    public void sensor(int type, long timestampNs, float... values) {
        Sensor sensor = sensorManager().getDefaultSensor(type);
        shadowOf(sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(timestampNs).build(), sensor);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The status events dispatched since the last call, as {code, level}. */
    public List<String[]> events() {
        // Idling first lets queued status events be dispatched; takeStatusEvents then empties the
        // list, so each event is returned once.
        idle();
        return context.takeStatusEvents();
    }
}
