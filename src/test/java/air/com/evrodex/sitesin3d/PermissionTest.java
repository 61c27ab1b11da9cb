/*
 * Checks the codes the two permission functions return. For the camera, it is −2 while requested
 * but not granted, 1 once granted, and 0 when a rationale is due, in which case nothing is
 * requested. For external write, it is 0 until the permission is granted and 1 after.
 */
package air.com.evrodex.sitesin3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** cameraPermission and extWritePermission. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    @Test
    public void cameraIsAskedForOnce() throws Exception {
        AirHost host = new AirHost();
        assertEquals(-2, host.call("cameraPermission").getAsInt());
        assertEquals(Manifest.permission.CAMERA, shadowOf(host.activity).getLastRequestedPermission().requestedPermissions[0]);
        // Cleared so the next assertion sees only what the second call starts; that call starts
        // nothing while still returning −2.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertEquals(-2, host.call("cameraPermission").getAsInt());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once granted, the same call returns 1.
        assertEquals(1, host.call("cameraPermission").getAsInt());
    }

    @Test
    public void cameraRefusedWhenARationaleIsDue() throws Exception {
        AirHost host = new AirHost();
        shadowOf(host.activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        assertEquals(0, host.call("cameraPermission").getAsInt());
        // No request was made at all when a rationale is due.
        assertNull(shadowOf(host.activity).getLastRequestedPermission());
    }

    @Test
    public void externalWrite() throws Exception {
        // Each answer comes from a fresh host, and the grant made on the shared application is
        // seen by the second host.
        assertEquals(0, new AirHost().call("extWritePermission").getAsInt());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(1, new AirHost().call("extWritePermission").getAsInt());
    }
}
