package com.adobe.nativeExtension;

import android.os.Build;
import android.view.View;
import android.view.Window;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Native function that enters immersive sticky fullscreen. It always returns null.
 */
public class StartFullscreenMode implements FREFunction {

@Override
public FREObject call(FREContext _ctx, FREObject[] args) {

	FREObject retval = null;
	GyroscopeExtensionContext ctx = (GyroscopeExtensionContext) _ctx;
	
	// immersive sticky mode needs API level 19
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

		// get an instance of our window
		Window win = ctx.getActivity().getWindow();

		// if we don't have the default UI set-up for tear-down yet then grab its current settings
		if (!ctx.defaultUiVisibilitySaved) {
			ctx.defaultUiVisibility = ctx.getActivity().getWindow().getDecorView().getSystemUiVisibility();
			ctx.defaultUiVisibilitySaved = true;
		}

		// request new UI flags from the system
		if (win != null) {

			int newUiOptions = 0;

			// The flags are distinct single bits, so adding them works the same as OR-ing them
			// together.
			newUiOptions += View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			newUiOptions	+= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			newUiOptions	+= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			newUiOptions	+= View.SYSTEM_UI_FLAG_FULLSCREEN; /* hide status bar */
			newUiOptions	+= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			newUiOptions	+= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

			win.getDecorView().setSystemUiVisibility(newUiOptions);
		}

	}

	return retval;

}

}
