// Stand-in for the Google VR SDK's viewer profile (not served here): a profile is known by its URI.
package com.google.vr.sdk.base;

import android.net.Uri;

public class GvrViewerParams {
    private final Uri uri;

    private GvrViewerParams(Uri uri) {
        this.uri = uri;
    }

    public static GvrViewerParams createFromUri(Uri uri) {
        return new GvrViewerParams(uri);
    }

    public Uri toUri() {
        return uri;
    }
}
