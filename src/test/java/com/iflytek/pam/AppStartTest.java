/*
 * Tests the app's launch. start() grants every permission the manifest requests, then launches the
 * launcher activity from its intent as an icon tap would. It lets two simulated seconds pass and
 * follows the screen that opens, printing its class and texts. The first test checks that login
 * opens with pages unpacked, and that a second start skips unpacking. The second test checks that
 * a camera permission denied for good still leads to login.
 */
package com.iflytek.pam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iflytek.pam.activity.LoginActivity;
import com.iflytek.pam.activity.WelcomeActivity;

import org.junit.Test;

import java.io.File;
import java.time.Duration;

/** The start: README's start command runs this and prints the screen that shows. */
public class AppStartTest extends AppTest {

    /** Launches the manifest's launcher activity as a user taps the icon, permissions granted. */
    private Activity start() throws Exception {
        // Reads the requested permissions from the package info so the grant always matches the
        // manifest.
        PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(),
                PackageManager.GET_PERMISSIONS);
        shadowOf(app()).grantPermissions(info.requestedPermissions);
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The activity class comes from the launcher intent, so the test follows whatever the
        // manifest declares.
        Activity welcome = launch((Class<? extends Activity>) Class.forName(
                launcher.getComponent().getClassName()), launcher);
        // Runs everything the main looper has scheduled within two simulated seconds, by which
        // time the next screen should have been started.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity screen = follow();
        System.out.println("Showing: " + screen.getClass().getSimpleName());
        System.out.println("Texts: " + texts(screen));
        return screen;
    }

    @Test
    public void startUnpacksPagesAndOpensLogin() throws Exception {
        // At least ten requested permissions are expected, so start() grants a real list.
        assertTrue(((String[]) app().getPackageManager().getPackageInfo(app().getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).length >= 10);
        Activity screen = start();
        assertTrue(screen instanceof LoginActivity);
        assertTrue(screen.findViewById(R.id.login_editUser).isShown());
        assertTrue(screen.findViewById(R.id.login_editPass).isShown());
        // A page from the unpacked bundle; it exists only if unpacking ran.
        File home = new File(app().getFilesDir(), "pam/public/wcportal/0.0.1/page/home.html");
        assertTrue(home.exists());

        // A second start with the same page version goes straight to login without unpacking.
        assertTrue(home.delete());
        // The first screen is finished so the second start begins fresh; home.delete() must
        // succeed so that absence afterwards proves nothing rewrote it.
        screen.finish();
        assertTrue(start() instanceof LoginActivity);
        assertFalse(home.exists());
      
    }

    /** The system's permission screen answers the last request: each name granted or not. */
    private static void answer(Activity asker, String[] names, int[] results) {
        // Takes the permission request the activity started, then delivers names and results
        // through the extras the system uses for that reply.
        Intent request = shadowOf(app()).getNextStartedActivity();
        shadowOf(asker).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void permissionDeniedForGoodStillOpensLogin() {
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent());
        // Answers every permission the welcome screen asked for, denying only the camera.
        String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            boolean camera = Manifest.permission.CAMERA.equals(asked[i]);
            results[i] = camera ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        // The camera is denied once (asked again), then for good ("never ask again").
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // With the rationale flag true, the denial is treated as a refusal for now, so the app
        // asks for the camera alone again.
        answer(welcome, asked, results);
        String[] camera = {Manifest.permission.CAMERA};
        assertArrayEquals(camera, shadowOf(welcome).getLastRequestedPermission().requestedPermissions);
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        answer(welcome, camera, new int[] {PackageManager.PERMISSION_DENIED});
        // After the final denial with no rationale, the welcome screen continues, and within two
        // simulated seconds it has started login.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(".activity.LoginActivity", nextStarted());
    }
}
