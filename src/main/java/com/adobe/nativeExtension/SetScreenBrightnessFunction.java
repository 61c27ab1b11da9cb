/*
 * Sets the activity window's brightness from an integer percentage argument and returns true, or
 * null if the argument cannot be read.
 */
package com.adobe.nativeExtension;

import android.view.WindowManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

public class SetScreenBrightnessFunction implements FREFunction {

	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {
		
		FREObject retval = null;
		float setValue = 0;
		
		try {
			// The integer is divided by 100 below, so 50 gives 0.5 and 100 gives 1.0; it is not
			// clamped, and a negative argument yields a negative value, which Android treats as
			// the user's preferred brightness.
			int brightnessSetting = args[0].getAsInt();
			setValue = brightnessSetting;
		} catch (FREWrongThreadException e) {
			return retval;
		} catch (IllegalStateException e) {
			return retval;
		} catch (FRETypeMismatchException e) {
			return retval;
		} catch (FREInvalidObjectException e) {
			return retval;
		}

		// This runs only after the argument was read, so a failed read leaves the window
		// unchanged.
		WindowManager.LayoutParams attrs = ctx.getActivity().getWindow().getAttributes();
		attrs.screenBrightness = setValue/100;
		ctx.getActivity().getWindow().setAttributes(attrs);

		try {
			retval = FREObject.newObject(true);
		} catch (FREWrongThreadException e) {
		} catch (IllegalStateException e) {

		}
		return retval;
	}
}
