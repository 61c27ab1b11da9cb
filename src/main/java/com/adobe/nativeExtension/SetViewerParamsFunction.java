/*
 * Applies viewer parameters described by a URI string through the Google VR SDK and returns true,
 * or null if the argument cannot be read as a string.
 */
package com.adobe.nativeExtension;

import android.content.Context;
import android.net.Uri;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.google.vr.sdk.base.GvrView;
import com.google.vr.sdk.base.GvrViewerParams;

public class SetViewerParamsFunction implements FREFunction {

	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		FREObject retval = null;

		String uri_string;
		try {
			uri_string = args[0].getAsString();
		} catch (FREWrongThreadException e) {
			return retval;
		} catch (IllegalStateException e) {
			return retval;
		} catch (FRETypeMismatchException e) {
			return retval;
		} catch (FREInvalidObjectException e) {
			return retval;
		}

		// A new GvrView is built on the activity for each call and used only to call
		// updateGvrViewerParams; it is not added to any layout here.
		Context androidContext = ctx.getActivity();
		GvrView gvr_view = new GvrView(androidContext);
		// The string goes through Uri.parse to GvrViewerParams.createFromUri, so the SDK decides
		// which URIs it accepts.
		GvrViewerParams params = GvrViewerParams.createFromUri(Uri.parse(uri_string));
		gvr_view.updateGvrViewerParams(params);

		try {
			retval = FREObject.newObject(true);
		} catch (FREWrongThreadException e) {
		} catch (IllegalStateException e) {

		}
		return retval;

	}
}
