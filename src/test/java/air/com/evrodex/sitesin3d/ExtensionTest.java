/*
 * Checks that creating a context registers exactly the listed function names, no more and no
 * fewer. It also checks that GetVersionCode.main prints the version string this test expects.
 */
package air.com.evrodex.sitesin3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.adobe.fre.FREContext;
import com.adobe.nativeExtension.GyroscopeExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ExtensionTest {
    @Test
    public void createContextRegistersEveryFunction() {
        GyroscopeExtension extension = new GyroscopeExtension();
        extension.initialize();
        FREContext context = extension.createContext("");
        assertNotNull(context);
        // Set equality: a function added or removed without changing this list fails the test, and
        // the order does not matter.
        assertEquals(new HashSet<>(Arrays.asList("init", "gyroscopeSupport", "orientationSupport", "compassSupport",
                "gyroscopeStart", "gyroscopeStop", "gyroscopeXYZ", "setBiasNoiseLevel", "saveGyroBias",
                "orientationStart", "orientationStop", "orientationEuler", "screenDim", "setScreenBrightness",
                "getSystemInfo", "lockKeys", "googleCardboardInstalled", "cardboardViewer", "sitesInVrDaydream",
                "setViewerParams", "getViewerParams", "extWritePermission", "cameraPermission",
                "startFullscreenMode", "stopFullscreenMode", "ditherBitmap")), context.getFunctions().keySet());
        // Disposed in the reverse order of creation, as AirHostExample also does.
        context.dispose();
        extension.dispose();
    }

    @Test
    public void getVersionCodePrintsTheVersion() {
        // System.out is swapped for a buffer and restored in finally, so a main that throws does
        // not leave later output going into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            GetVersionCode.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // trim removes surrounding whitespace such as a trailing line break before the string is
        // compared.
        assertEquals("8.14", printed.toString().trim());
    }
}
