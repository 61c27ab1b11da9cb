// Stand-in for the Google VR SDK's view (not served here): the viewer profile last saved is kept
// in the app's SharedPreferences, where every new GvrView finds it.
package com.google.vr.sdk.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

public class GvrView extends View {
    /** The viewer used before any is saved. */
    private static final String DEFAULT_VIEWER_URI = "gvr-stand-in://viewer/default";
    private static final String PREFERENCES = "com.google.vr.sdk.base.GvrView";
    private static final String VIEWER_URI = "viewer_uri";

    public GvrView(Context context) {
        super(context);
    }

    private SharedPreferences preferences() {
        return getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public GvrViewerParams getGvrViewerParams() {
        return GvrViewerParams.createFromUri(Uri.parse(preferences().getString(VIEWER_URI, DEFAULT_VIEWER_URI)));
    }

    public void updateGvrViewerParams(GvrViewerParams params) {
        preferences().edit().putString(VIEWER_URI, params.toUri().toString()).apply();
    }
}
