/*
 * Robolectric tests that drive the extension through AirHost, which calls a native function by
 * name and returns its FREObject, and then check the effect on the host activity's window. Each
 * test builds its own AirHost, so no window state is carried from one test to the next.
 */
package air.com.evrodex.sitesin3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** screenDim, setScreenBrightness, the fullscreen modes, lockKeys and ditherBitmap. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
    @Test
    public void screenDimGivesTheDisplayMetrics() throws Exception {
        AirHost host = new AirHost();
        DisplayMetrics metrics = new DisplayMetrics();
        // The expected metrics come from the same default display, so the test holds whatever size
        // Robolectric reports.
        host.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        FREObject dim = host.call("screenDim");
        assertEquals(metrics.widthPixels, dim.getProperty("widthPixels").getAsInt());
        assertEquals(metrics.heightPixels, dim.getProperty("heightPixels").getAsInt());
        assertEquals(metrics.xdpi, dim.getProperty("xdpi").getAsDouble(), 1e-3);
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, dim.getProperty("theDeviceName").getAsString());
        assertEquals(0, dim.getProperty("rotation").getAsInt());
    }

    @Test
    public void brightnessIsAPercentage() throws Exception {
        AirHost host = new AirHost();
        // The argument is a percentage: 50 becomes a screenBrightness of 0.5.
        assertTrue(host.call("setScreenBrightness", 50).getAsBool());
        assertEquals(0.5f, host.activity.getWindow().getAttributes().screenBrightness, 1e-6);
        // A non-numeric argument makes the function return null and leaves the earlier brightness
        // in place.
        assertNull(host.call("setScreenBrightness", "bright"));
        assertEquals(0.5f, host.activity.getWindow().getAttributes().screenBrightness, 1e-6);
    }

    @Test
    public void fullscreenModeAndBack() throws Exception {
        AirHost host = new AirHost();
        View decor = host.activity.getWindow().getDecorView();
        // LOW_PROFILE is set first so that stopFullscreenMode can be seen to restore the earlier
        // flags instead of just clearing them.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        host.call("startFullscreenMode");
        // The immersive flags replace the earlier LOW_PROFILE flag rather than being ORed onto it.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, decor.getSystemUiVisibility());
        host.call("stopFullscreenMode");
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, decor.getSystemUiVisibility());
        assertTrue(host.call("lockKeys").getAsBool());
    }

    @Test
    public void ditherCarriesTheErrorToTheNextPixel() throws Exception {
        AirHost host = new AirHost();
        // Two 4-byte pixels, each starting with 0xFF; that first byte is left untouched.
        byte[] pixels = {(byte) 0xFF, 0x10, 0x20, 0x30, (byte) 0xFF, 0x40, 0x50, 0x60};
        assertTrue(host.call("ditherBitmap", (Object) pixels).getAsBool());
        // 0x10 | 7 = 0x17 leaves -7 for the next red: 0x40 - 7 = 0x39, | 7 = 0x3F
        assertArrayEquals(new byte[] {(byte) 0xFF, 0x17, 0x23, 0x37, (byte) 0xFF, 0x3F, 0x4F, 0x5F}, pixels);
        // A 6-byte array is refused with false and is not dithered.
        assertFalse(host.call("ditherBitmap", (Object) new byte[6]).getAsBool());
        // A non-byte-array argument gives false here, where setScreenBrightness gave null.
        assertFalse(host.call("ditherBitmap", "pixels").getAsBool());
    }
}
