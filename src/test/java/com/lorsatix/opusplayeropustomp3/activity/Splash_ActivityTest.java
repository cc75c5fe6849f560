/*
 * Checks how Splash_Activity gates on storage permission. With the permission granted,
 * MainActivity starts after four seconds and the splash finishes. Without it, the splash stays and
 * shows a text and a button that asks for write and read access. The answer to that request then
 * decides between a denial toast and moving on.
 */
package com.lorsatix.opusplayeropustomp3.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import com.lorsatix.opusplayeropustomp3.R;

@RunWith(RobolectricTestRunner.class)
public class Splash_ActivityTest {
    @Test
    public void grantedPermissionOpensMainActivityAfterFourSeconds() {
        // Only write access is granted, and that is enough to pass the gate.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Nothing has started at three seconds; one more second reaches the four-second delay.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutPermissionTheButtonRequestsItAndTheAnswerDecides() {
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // After the delay without permission, the explanation text and the request button become
        // visible.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.txt2).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.permission).getVisibility());
        splash.findViewById(R.id.permission).performClick();
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        assertArrayEquals(asked, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        int code = shadowOf(splash).getLastRequestedPermission().requestCode;
        // Drains the intent Robolectric records for the system's permission screen, so the later
        // checks see only what the splash starts itself.
        shadowOf(splash).getNextStartedActivity(); // the system's permission request

        // The result is fed back with the same request code; a denial must show a toast and leave
        // the splash running without starting anything.
        splash.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("storage permission denied", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        splash.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("storage permission granted", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
