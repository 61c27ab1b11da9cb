/*
 * Robolectric tests for getSystemInfo, for the hand-over to the VR activity, which depends on the
 * installed VR services version, and for the Cardboard app check and launch. They also cover
 * viewer params, which outlive an AirHost because the GvrView stub keeps them in
 * SharedPreferences. Started activities are not run; nextStarted reads the intents Robolectric
 * recorded.
 */
package air.com.evrodex.sitesin3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.adobe.fre.FREObject;
import com.evrodex.sitesinvr.daydream.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** getSystemInfo, the VR activity's start, the Cardboard app and the viewer params. */
@RunWith(RobolectricTestRunner.class)
public class SystemVrTest {
    /**
     * Each call takes the oldest intent the application has started and not yet taken, or null
     * when there is none.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void systemInfoWithoutVrServices() throws Exception {
        AirHost host = new AirHost();
        // getSystemInfo reads back the window brightness, so 30 percent shows up as 0.3.
        host.call("setScreenBrightness", 30);
        FREObject info = host.call("getSystemInfo");
        assertEquals(0.3, info.getProperty("screenBrightness").getAsDouble(), 1e-6);
        assertEquals(Build.VERSION.SDK_INT, info.getProperty("androidOsVersion").getAsInt());
        assertFalse(info.getProperty("vrServiceRunning").getAsBool());
        // With no VR services, the hand-over returns null and the AIR activity keeps running.
        assertNull(host.call("sitesInVrDaydream"));
        assertFalse(host.activity.isFinishing());
    }

    @Test
    public void outdatedVrServicesAreNotUsed() throws Exception {
        // Version 16 is still treated as not running; the next test shows that 17 is accepted.
        AirHost.installVrServices(16);
        AirHost host = new AirHost();
        assertFalse(host.call("getSystemInfo").getProperty("vrServiceRunning").getAsBool());
        assertNull(host.call("sitesInVrDaydream"));
    }

    @Test
    public void sitesInVrDaydreamStartsTheVrActivity() throws Exception {
        AirHost.installVrServices(17);
        AirHost host = new AirHost();
        assertTrue(host.call("getSystemInfo").getProperty("vrServiceRunning").getAsBool());
        assertEquals("OK", host.call("sitesInVrDaydream").getAsString());
        Intent intent = nextStarted();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The mask checks only that NEW_TASK is among the flags set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // After the VR activity is started, the AIR activity finishes itself.
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void cardboardApp() throws Exception {
        AirHost host = new AirHost();
        assertFalse(host.call("googleCardboardInstalled").getAsBool());
        ComponentName scanner = new ComponentName("com.google.samples.apps.cardboarddemo",
                "com.google.vr.cardboard.paperscope.carton.QrCodeScanner");
        // The scanner activity is registered with an ACTION_VIEW/DEFAULT filter so that
        // googleCardboardInstalled's lookup can resolve it; without that filter the check stays
        // false.
        shadowOf(host.activity.getPackageManager()).addActivityIfNotPresent(scanner);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(host.activity.getPackageManager()).addIntentFilterForActivity(scanner, filter);
        assertTrue(host.call("googleCardboardInstalled").getAsBool());

        assertEquals("OK", host.call("cardboardViewer").getAsString());
        Intent intent = nextStarted();
        // cardboardViewer opens the Settings activity of the same package, not the scanner it
        // checked for.
        assertEquals("com.google.vr.cardboard.paperscope.carton.Settings", intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
    }

    @Test
    public void viewerParamsRoundTrip() throws Exception {
        AirHost host = new AirHost();
        String before = host.call("getViewerParams").getAsString();
        assertTrue(host.call("setViewerParams", "https://example.org/viewer?p=1").getAsBool());
        // A fresh AirHost reads the saved value, so the setting is kept outside any one host.
        assertEquals("https://example.org/viewer?p=1", new AirHost().call("getViewerParams").getAsString());
        // This makes sure the round trip is not passing just because the default already matched.
        assertFalse(before.equals("https://example.org/viewer?p=1"));
    }
}
