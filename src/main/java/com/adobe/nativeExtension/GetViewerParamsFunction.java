/*
 * Returns the current headset viewer parameters to ActionScript as a URI string, or null if the
 * string cannot be created.
 */
package com.adobe.nativeExtension;

import android.content.Context;
import android.net.Uri;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.google.vr.sdk.base.GvrView;
import com.google.vr.sdk.base.GvrViewerParams;

public class GetViewerParamsFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        Context ctx = context.getActivity();
        // A new view is built on each call only to read its viewer parameters; it is never
        // attached or kept.
        GvrView dummy = new GvrView( ctx );
        GvrViewerParams params = dummy.getGvrViewerParams();
        Uri v = params.toUri();
        String value = v.toString();

        FREObject retVal = null;
        
        try
        {
            retVal = FREObject.newObject( value );
        }
        catch( FREWrongThreadException e )
        {
        }
        
        return retVal;
    }
}
