/*
 * Reports to ActionScript whether the shared context holds a magnetometer sensor, as a Boolean, or
 * null if the value cannot be created.
 */
package com.adobe.nativeExtension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class CompassSupportedFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        GyroscopeExtensionContext ectx = (GyroscopeExtensionContext) context;

        Boolean magnetExists = false;
        if( ectx.magnet != null )
        {
            magnetExists = true;
        }
        FREObject retVal = null;
        try {
            retVal = FREObject.newObject( magnetExists );
        } catch (FREWrongThreadException e) {
        }

        return retVal;
    }
}
