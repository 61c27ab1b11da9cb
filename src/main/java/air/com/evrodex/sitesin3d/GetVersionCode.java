/*
 * Prints the version string "8.14"; the leading empty string makes each + join strings rather than
 * add the two numbers.
 */
package air.com.evrodex.sitesin3d;

public class GetVersionCode
{
    public static void main (String arg[])
    {
        System.out.println ("" +
                8 + "." +
                14
        );
    }
}
