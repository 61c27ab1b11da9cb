package com.adobe.nativeExtension;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import java.nio.ByteBuffer;

public class DitherBitmapFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject retVal = null;
        // Becomes false on any failure, including a short or misaligned buffer; the byte array is
        // then released as well.
        Boolean success = true;
        FREByteArray imgByteArray = null;

        try
        {
            imgByteArray = (FREByteArray) args[0];
            imgByteArray.acquire();
            ByteBuffer bb = imgByteArray.getBytes();
            byte[] imgData = new byte[(int) imgByteArray.getLength()];
            bb.get( imgData );

            int r, g, b, err_r = 0, err_g = 0, err_b = 0, cor_r, cor_g, cor_b;
            int bpc_r = 5, bpc_g = 6, bpc_b = 5;
            int mask_r = 255 >> bpc_r; // decimal mask == 7 for rgb565
            int mask_g = 255 >> bpc_g; // decimal mask == 3 for rgb565
            int mask_b = 255 >> bpc_b; // decimal mask == 7 for rgb565

            // dither for each pixel
            for( int i = 0; i < imgData.length; i += 4 )
            {
                r = imgData[i+1] & 0xFF;
                g = imgData[i+2] & 0xFF;
                b = imgData[i+3] & 0xFF;

                // add the error carried from the last pixel
                r = r + err_r;
                g = g + err_g;
                b = b + err_b;

                // bit mask
                cor_r = r | mask_r;
                cor_g = g | mask_g;
                cor_b = b | mask_b;

                // Branchless clamping of negative values to 0
                cor_r = cor_r & ( ~cor_r >> 31 );
                cor_g = cor_g & ( ~cor_g >> 31 );
                cor_b = cor_b & ( ~cor_b >> 31 );

                // Calculate the error to be forwarded
                err_r = r - cor_r;
                err_g = g - cor_g;
                err_b = b - cor_b;

                imgData[i+1] = (byte) cor_r;
                imgData[i+2] = (byte) cor_g;
                imgData[i+3] = (byte) cor_b;

            }

            // The buffer was consumed by get, so it is rewound before writing the result back in
            // place.
            bb.position( 0 );
            bb.put( imgData );

            imgByteArray.release();
        }
        catch( Exception e )
        {
            success = false;
            try { if( imgByteArray != null ) imgByteArray.release(); } catch( Exception e2 ) { }
        }

        try
        {
            retVal = FREObject.newObject( success );
        }
        catch( FREWrongThreadException | IllegalStateException e )
        {

        }

        return retVal;
    }

}
