// Stand-in for the Google VR SDK's layout (a device runtime, not served here): a plain FrameLayout
// that shows the presentation view; there is no native GVR context and no async reprojection.
package com.google.vr.ndk.base;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class GvrLayout extends FrameLayout {
    private final GvrUiLayout uiLayout = new GvrUiLayout();
    private final GvrApi gvrApi = new GvrApi();

    public GvrLayout(Context context) {
        super(context);
    }

    public GvrUiLayout getUiLayout() {
        return uiLayout;
    }

    public GvrApi getGvrApi() {
        return gvrApi;
    }

    public void setPresentationView(View view) {
        removeAllViews();
        addView(view);
    }

    public boolean setAsyncReprojectionEnabled(boolean enabled) {
        return false;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void shutdown() {
    }

    public void onBackPressed() {
    }
}
