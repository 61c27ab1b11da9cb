/*
 * Hosts a Daydream VR scene drawn by native code. onCreate builds a GvrLayout, creates the native
 * renderer from the GVR context and asset manager, and presents a GLSurfaceView whose callbacks
 * forward to that renderer on the GL thread. Pause, resume and destroy keep the native renderer in
 * step with the GL view and the layout. A one-second timer reports connectivity to native code.
 * Static helpers load bitmaps through the static assetManager set in onCreate and expose their
 * size, pixels and recycling.
 */
package com.evrodex.sitesinvr.daydream;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.google.vr.ndk.base.AndroidCompat;
import com.google.vr.ndk.base.GvrLayout;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MainActivity extends Activity  {
  private static final String TAG = "SITES_IN_VR";
  /**
   * Null until onCreate runs; open_bitmap depends on it being set.
   */
  public static AssetManager assetManager;

  // Opaque native pointer to the native renderer instance; released in onDestroy.
  private long native_sitesinvr_renderer;
  private GvrLayout gvrLayout;
  private GLSurfaceView surfaceView;

  // Runnables is a convenient way to post tasks to the GLThread.
  private final Runnable pauseNativeRunnable =
      new Runnable() {
        @Override
        public void run() {
	            // Runs on the GL thread because it is queued with queueEvent.
	            nativeOnPause(native_sitesinvr_renderer);
        }
      };
  private final Runnable resumeNativeRunnable =
      new Runnable() {
        @Override
        public void run() {
          nativeOnResume(native_sitesinvr_renderer);
        }
      };

        // Reports the network state to native code once per second.
        Handler timerHandler = new Handler();
        Runnable timerRunnable = new Runnable() {
            @Override
            public void run() {
                // The Handler is created with the activity, so checks and reschedules run on that
                // thread.
                nativeNetwoekState(isNetworkAvailable());
                // Reschedules itself; the loop starts at the end of onCreate and onDestroy
                // stops it.
                timerHandler.postDelayed(this, 1000);
            }
        };

    @SuppressLint("ClickableViewAccessibility")
  @Override
  protected void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);


      // The listener below re-applies the flags whenever the fullscreen flag is cleared, for
      // example when the user swipes the bars into view.
      setImmersiveSticky();
      getWindow()
              .getDecorView()
              .setOnSystemUiVisibilityChangeListener(
                      new View.OnSystemUiVisibilityChangeListener() {
                          @Override
                          public void onSystemUiVisibilityChange(int visibility) {
                              if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                  setImmersiveSticky();
                              }
                          }
                      });

      // Set before nativeCreateRenderer, which receives it, and before any bitmap can be opened.
      assetManager = getResources().getAssets();
      gvrLayout = new GvrLayout(this);

      // Enable transition view to show the exit and settings at the bottom.
      gvrLayout.getUiLayout().setTransitionViewEnabled(true);
    Log.d(TAG, "GvrLayout generated.");
    // Initialize the renderer and set it to start on GL thread.
    native_sitesinvr_renderer =
        nativeCreateRenderer(
          getClass().getClassLoader(),
          getApplicationContext(),
          gvrLayout.getGvrApi().getNativeGvrContext(),
            assetManager);
    // Initialize GL view and renderer.
    surfaceView = new GLSurfaceView(this);
    // Requests an OpenGL ES 2 context.
    surfaceView.setEGLContextClientVersion(2);
    // 8-bit RGB with no alpha, depth or stencil buffer.
    surfaceView.setEGLConfigChooser(8, 8, 8, 0, 0, 0);
    // Keeps GL resources alive across onPause, so resume does not need to rebuild them.
    surfaceView.setPreserveEGLContextOnPause(true);

    surfaceView.setRenderer(
        new GLSurfaceView.Renderer() {


          @Override
          public void onSurfaceCreated(GL10 gl, EGLConfig config) {

            // GL setup must happen here, on the GL thread, once a context exists. Size changes are
            // not forwarded.
            nativeInitializeGl(native_sitesinvr_renderer);

          }

          @Override
          public void onSurfaceChanged(GL10 unused, int width, int height) {}

          @Override
          public void onDrawFrame(GL10 gl) {
            // The value returned by nativeDrawFrame is ignored.
            nativeDrawFrame(native_sitesinvr_renderer);
          }
        });
    Log.d(TAG, "GLSurfaceView added to GvrLayout.");

    surfaceView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean ret_val = false;
        // Only ACTION_DOWN is consumed and forwarded as a trigger, queued to the GL thread like
        // pause and resume. Every other action returns false.
        if(motionEvent.getAction()==MotionEvent.ACTION_DOWN){
          ret_val = true;
          surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
              nativeOnTriggerEvent(native_sitesinvr_renderer);
            }
          });
        }

        return ret_val;
      }
    });

    gvrLayout.setPresentationView(surfaceView);
    setContentView(gvrLayout);
    // Sustained performance mode is enabled only when async reprojection was accepted.
    if (gvrLayout.setAsyncReprojectionEnabled(true)) {
      // Async reprojection decouples the app framerate from the display framerate,
      // allowing immersive interaction even at the throttled clockrates set by
      // sustained performance mode.
      AndroidCompat.setSustainedPerformanceMode(this, true);
    }

    AndroidCompat.setVrModeEnabled(this, true);

      // Pass the app's data, files and cache directories and the language to native code.
      nativeSetAppDir(getApplicationInfo().dataDir);
      nativeSetArchiveDir(getApplicationContext().getFilesDir().getAbsolutePath());
      nativeSetCacheDir(getApplicationContext().getCacheDir().getAbsolutePath());
      // Only the language code is passed, e.g. "en", without the country.
      nativeSetLanguage(Locale.getDefault().getLanguage());



      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      {
          Context iniCtx = getBaseContext();
          // The array index is passed as the id so native code can tell volumes apart; index 0 is
          // the primary external storage.
          File[] externalCacheDirs = iniCtx.getExternalCacheDirs();
          File[] externalFilesDirs = iniCtx.getExternalFilesDirs(null);

          Log.d(TAG, "externalCacheDirs.length = " + externalCacheDirs.length);
          Log.d(TAG, "externalFilesDirs.length = " + externalFilesDirs.length);

          // An entry is null while its volume is unavailable; it is skipped.
          for (int i = 0; i < externalCacheDirs.length; i++)
          {
              if (externalCacheDirs[i] == null) continue;
              nativeSetExternalCacheDir(
                      externalCacheDirs[i].getAbsolutePath(), i);

              Log.d(TAG, "externalCacheDirs[" + i + "] = " + externalCacheDirs[i].getAbsolutePath());
          }
          for (int i = 0; i < externalFilesDirs.length; i++)
          {
              if (externalFilesDirs[i] == null) continue;
              nativeSetExternalFilesDir(
                      externalFilesDirs[i].getAbsolutePath(), i);

              Log.d(TAG, "externalFilesDirs[" + i + "] = " + externalFilesDirs[i].getAbsolutePath());
          }
      }


      // Zero delay makes the first network report immediate.
      timerHandler.postDelayed(timerRunnable, 0);

  }

  /**
   * The pause runnable is queued before the GL view is paused. onResume mirrors this by queuing
   * resume after the view resumes.
   */
  @Override
  protected void onPause() {
    // Tell for GL renderer to put the sitesinvr renderer to pause.
    surfaceView.queueEvent(pauseNativeRunnable);
    surfaceView.onPause();
    // Tell GvrLayout to put the sitesinvr renderer to pause.
    gvrLayout.onPause();
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Tell GvrLayout to start the sitesinvr renderer.
    gvrLayout.onResume();
    // Tell the GL renderer to start the sitesinvr renderer.
    surfaceView.onResume();
    surfaceView.queueEvent(resumeNativeRunnable);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops the timer loop so no further native network reports are posted.
    timerHandler.removeCallbacks(timerRunnable);
    // Destroy GvrLayout and the native renderer.
    if (gvrLayout != null) {
      gvrLayout.shutdown();
    }
    nativeDestroyRenderer(native_sitesinvr_renderer);
    // The handle is reset to 0 once the native renderer is released.
    native_sitesinvr_renderer = 0;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Both the default back handling and the layout's handler run.
    gvrLayout.onBackPressed();
  }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            setImmersiveSticky();
        }
    }
    /**
     * Volume keys are consumed for both down and up events; every other key goes to the default
     * handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Avoid accidental volume level changes when the user's finger slips.
        return event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                || super.dispatchKeyEvent(event);
    }

    /**
     * Only flags available on the running API level are set; below Ice Cream Sandwich the value is
     * 0.
     */
    private void setImmersiveSticky() {
        int flags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flags |=
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * False when there is no connectivity service, no active network, or the active network is not
     * connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager  = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager != null)
        {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
            {
                return true;
            }
        }
        return false;
    }


    /**
     * Any exception, such as a missing asset or an unset assetManager, yields null; decodeStream
     * also returns null for undecodable data.
     */
    public static Bitmap open_bitmap(String url){
        Bitmap res_out = null;
        try{
            InputStream in = assetManager .open(url);
            res_out = BitmapFactory.decodeStream(in);
            in.close();
        } catch(Exception e){

        }
        return res_out;
    }

    public static int get_bitmap_width(Bitmap bmp){
        return bmp.getWidth();
    }

    public static int get_bitmap_height(Bitmap bmp){
        return bmp.getHeight();
    }

    /**
     * outPixels must hold at least width times height ints; rows are packed with a stride equal to
     * the width.
     */
    public static void get_bitmap_pixels(Bitmap bmp, int[]outPixels){

        int bmp_width  = bmp.getWidth();
        int bmp_height = bmp.getHeight();

        bmp.getPixels(outPixels, 0, bmp_width, 0, 0, bmp_width, bmp_height);

    }


    /**
     * The bitmap must not be used after this call.
     */
    public static void close_bitmap(Bitmap bmp){
        bmp.recycle();
    }


  private native void nativeOnTriggerEvent(long nativeRenderer);
  private native void nativeOnPause(long  nativeRenderer);
  private native void nativeOnResume(long  nativeRenderer);
  private native void nativeInitializeGl(long  nativeRenderer);
  private native long nativeDrawFrame(long  nativeRenderer);
  private native void nativeDestroyRenderer(long  nativeRenderer);
  private native long nativeCreateRenderer(
    ClassLoader clazzLoader,
    Context context,
    long nativeGvrContext,
    AssetManager assetManager);
    public native void nativeInit();
    private native void nativeSetAppDir(String path);
    private native void nativeSetArchiveDir(String path);
    private native void nativeSetCacheDir(String path);
      private native void nativeSetExternalCacheDir(String path, long id);
      private native void nativeSetExternalFilesDir(String path, long id);
    private native boolean nativeOnKeyUp(int keyCode);
      private native void nativeSetLanguage(String language);
      private native void nativeNetwoekState(boolean status);

  static {

    // Loaded once, when the class initializes, so before any native method can run.
    System.loadLibrary("gvr");
    System.loadLibrary("gvr_audio");
    System.loadLibrary("sitesinvr_jni");

  }
}
