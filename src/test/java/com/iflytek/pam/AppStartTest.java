package com.iflytek.pam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iflytek.pam.activity.LoginActivity;

import org.junit.Test;

import java.io.File;
import java.time.Duration;

/** The start: README's start command runs this and prints the screen that shows. */
public class AppStartTest extends AppTest {

    /** Launches the manifest's launcher activity as a user taps the icon, permissions granted. */
    private Activity start() throws Exception {
        PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(),
                PackageManager.GET_PERMISSIONS);
        shadowOf(app()).grantPermissions(info.requestedPermissions);
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity welcome = launch((Class<? extends Activity>) Class.forName(
                launcher.getComponent().getClassName()), launcher);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity screen = follow();
        System.out.println("Showing: " + screen.getClass().getSimpleName());
        System.out.println("Texts: " + texts(screen));
        return screen;
    }

    @Test
    public void startUnpacksPagesAndOpensLogin() throws Exception {
        assertTrue(((String[]) app().getPackageManager().getPackageInfo(app().getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).length >= 10);
        Activity screen = start();
        assertTrue(screen instanceof LoginActivity);
        assertTrue(screen.findViewById(R.id.login_editUser).isShown());
        assertTrue(screen.findViewById(R.id.login_editPass).isShown());
        File home = new File(app().getFilesDir(), "pam/public/wcportal/0.0.1/page/home.html");
        assertTrue(home.exists());

        // A second start with the same page version goes straight to login without unpacking.
        assertTrue(home.delete());
        screen.finish();
        assertTrue(start() instanceof LoginActivity);
        assertFalse(home.exists());
      
    }
}
