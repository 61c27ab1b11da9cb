/*
 * Restores the window's system UI visibility to the context's saved defaultUiVisibility on KitKat
 * and newer, which takes the app out of the fullscreen state; nothing happens on older versions.
 */
package com.adobe.nativeExtension;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class StopFullscreenMode implements FREFunction{
	
		public StopFullscreenMode() {
		}
		
		public FREObject call(FREContext ctx, FREObject[] args) {

			FREObject retVal = null;
			GyroscopeExtensionContext ectx = (GyroscopeExtensionContext) ctx;
			
			
	        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        	Activity activity 	= ectx.getActivity();
	        	Window window 		= activity.getWindow();
	        	if(window != null) {
	        		window.getDecorView().setSystemUiVisibility(ectx.defaultUiVisibility);
				}
			}
	        
			// Always null, because no value is passed back to the caller.
			return retVal;
		}

}
