// Stand-in for the VR services client API (not served here): VR services are not installed.
package com.google.vr.vrcore.base.api;

public class VrCoreNotAvailableException extends Exception {
}
