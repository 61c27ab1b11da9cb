/*
 * Opens a viewer settings screen in another package by explicit class name, and returns "OK" or a
 * description of the failure as an ActionScript string.
 */
package com.adobe.nativeExtension;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class CardboardViewerFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject retVal = null;

        // The application context is used here, not the activity.
        Context ctx = context.getActivity().getApplicationContext();
        String result = "OK";

        Intent intent = new Intent();
        intent.setClassName( "com.google.samples.apps.cardboarddemo", "com.google.vr.cardboard.paperscope.carton.Settings" );
        intent.setAction( Intent.ACTION_VIEW );
        // Starting an activity from a non-activity context needs this new-task flag, or Android
        // throws.
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );

        try
        {
            ctx.startActivity( intent );
        }
        catch( ActivityNotFoundException e )
        {
            // This is the usual outcome when that package is not installed.
            result = "ActivityNotFoundException";
        }
        catch( Exception e )
        {
            result = e.toString();
        }
        try
        {
            // Null is returned if the string cannot be created.
            retVal = FREObject.newObject( result );
        }
        catch( FREWrongThreadException | IllegalStateException e )
        {

        }

        return retVal;
    }
}
