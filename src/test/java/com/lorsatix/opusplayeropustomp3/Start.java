package com.lorsatix.opusplayeropustomp3;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start, not part of the test run (README: mvn -q test -Dtest=Start): runs the app in
 * Robolectric as the launcher would, with storage permission granted, lets the splash's 4 s pass
 * and prints the screen that then shows with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without this grant the splash stays on its permission screen and never starts the next
        // activity.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher activity comes from the manifest, so this follows whatever is declared
        // there.
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The splash starts the next screen only after 4 s.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // null means the first screen did not move on, and that screen is printed instead.
        if (next != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown also checks the parents, so texts inside hidden views are left out.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
