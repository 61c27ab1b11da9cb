/*
 * Always answers true without reading its arguments or the context, and returns null only if
 * creating the Boolean throws.
 */
package com.adobe.nativeExtension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class LockKeysFunction implements FREFunction 
{

public FREObject call(FREContext context, FREObject[] args) {

    
    FREObject retVal = null;
    
    try {
       
    		retVal = FREObject.newObject(true);
    		
        
    } catch (FREWrongThreadException e) {
    } catch (IllegalStateException e) {
    }

  return retVal;
}

}
