/*
 * Starts the VR MainActivity under Robolectric and checks its view tree and its immersive system
 * UI flags. It also checks key and touch handling, and a repeating main-looper task that is gone
 * once the activity is destroyed. Further tests check that it starts without external storage, and
 * that the static bitmap helpers read an image from the app's assets.
 */
package air.com.evrodex.sitesin3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrodex.sitesinvr.daydream.MainActivity;
import com.google.vr.ndk.base.GvrLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/** The VR activity and the bitmap helpers its renderer calls. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void showsTheVrViewImmersively() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The content frame's first child must be a GvrLayout, and that layout's first child must
        // be the GLSurfaceView.
        View layout = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(layout instanceof GvrLayout);
        View surface = ((GvrLayout) layout).getChildAt(0);
        assertTrue(surface instanceof GLSurfaceView);
        int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Masking with the three flags checks that all three are set while ignoring any other
        // flags.
        assertEquals(immersive, activity.getWindow().getDecorView().getSystemUiVisibility() & immersive);

        // Both volume keys are consumed, so dispatchKeyEvent returns true.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        // A touch down on the surface is handled, but the move that follows is not.
        assertTrue(surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        assertFalse(surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 12, 10, 0)));

        // the network state is reported every second, for as long as the activity runs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 s of looper time, the next task must be due more than zero and at most one
        // second from now on the looper clock.
        Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()
                .minus(Duration.ofMillis(SystemClock.uptimeMillis()));
        assertTrue(next.compareTo(Duration.ZERO) > 0 && next.compareTo(Duration.ofSeconds(1)) <= 0);
        // A pause and resume come before the final pause, stop and destroy. Idling then runs
        // whatever is left, and ZERO from getNextScheduledTaskTime means no task remains
        // scheduled.
        controller.pause().resume().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void startsWhenExternalStorageIsUnavailable() {
        // With the storage state unknown, the first external files dir is null; the assertion
        // confirms this before the activity is built.
        ShadowEnvironment.setExternalStorageState("unknown");
        assertNull(RuntimeEnvironment.getApplication().getExternalFilesDirs(null)[0]);
        // an external files dir that is not there is skipped
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void bitmapHelpersReadTheAppsAssets() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The helpers are static, and the activity is set up before they are called; test.png is a
        // 3 × 2 image.
        Bitmap bitmap = MainActivity.open_bitmap("test.png");
        assertEquals(3, MainActivity.get_bitmap_width(bitmap));
        assertEquals(2, MainActivity.get_bitmap_height(bitmap));
        int[] pixels = new int[6];
        // Pixels come out row by row, three per row, as ARGB ints: red, green and blue on the
        // first row, then white, black and yellow.
        MainActivity.get_bitmap_pixels(bitmap, pixels);
        assertArrayEquals(new int[] {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF, 0xFF000000, 0xFFFFFF00}, pixels);
        MainActivity.close_bitmap(bitmap);
        assertTrue(bitmap.isRecycled());
        // A missing asset gives null rather than an exception.
        assertNull(MainActivity.open_bitmap("missing.png"));
    }
}
