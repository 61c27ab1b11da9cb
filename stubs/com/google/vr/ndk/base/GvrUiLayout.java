// Stand-in for the Google VR SDK's UI overlay (a device runtime, not served here); it draws nothing.
package com.google.vr.ndk.base;

public class GvrUiLayout {
    public void setTransitionViewEnabled(boolean enabled) {
    }
}
