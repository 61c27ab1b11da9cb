/*
 * Extension entry point; each createContext call builds a new ZbarContext and keeps the latest in
 * myContext, while initialize and dispose do nothing.
 */
package com.blogspot.telvevel.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class InitZbar implements FREExtension  {	
	
	ZbarContext myContext ;
	
	@Override
	    public void dispose()
	    {
	    }

	    @Override
	    public void initialize()
	    {
	    }

	    @Override
	    public FREContext createContext(String s)
	    {
	        myContext = new ZbarContext() ;
	    	return myContext;
	    }
}
