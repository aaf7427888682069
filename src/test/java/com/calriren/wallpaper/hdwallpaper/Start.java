/*
 * Copies a shared-preferences XML file into the app's shared_prefs directory as mere.xml, launches
 * the activity named by the launcher intent, and prints a summary of what it shows. The copy is
 * made before the activity is built, so the activity's reads find it. After the main looper is
 * idled, print walks the content view tree, and the loop then drains every intent that was
 * started.
 */
package com.calriren.wallpaper.hdwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Starts the app under Robolectric, its host here; no test, so `mvn test` leaves it out. The file
 * named by -Dstore (Android's shared-preferences XML) becomes the "mere" store; the activity that
 * the manifest's launcher entry names is launched, and what its page shows and each activity that
 * the page starts are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An unset or empty store property skips the copy, so the app starts with whatever its
        // data directory already holds.
        String store = System.getProperty("store", "");
        if (!store.isEmpty()) {
            File prefsDir = new File(app.getDataDir(), "shared_prefs");
            prefsDir.mkdirs();
            Files.copy(Paths.get(store), new File(prefsDir, "mere.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Resolves the manifest's MAIN/LAUNCHER entry for this package from the manifest
        // Robolectric loaded.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> page = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(page, launcher).setup().get();
        // Runs the tasks posted during setup, such as ad loads, before anything is printed.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("page " + page.getSimpleName() + (activity.isFinishing() ? " (closing)" : ""));
        print(activity, activity.findViewById(android.R.id.content));
        // Each call removes one started intent, so the loop ends once every intent has been
        // printed.
        for (Intent started = shadowOf(app).getNextStartedActivity(); started != null; started = shadowOf(app).getNextStartedActivity()) {
            System.out.println("started " + started);
        }
    }

    private static void print(Activity activity, View view) {
        // Only ids from the app's own package get a name; framework ids such as android:id/content
        // are skipped, but their children are still walked.
        if (view.getId() != View.NO_ID && activity.getPackageName().equals(activity.getResources().getResourcePackageName(view.getId()))) {
            String name = activity.getResources().getResourceEntryName(view.getId());
            // Rating bars print whether shown or hidden, with their rating and star count; texts
            // print only while shown.
            if (view instanceof RatingBar) {
                RatingBar bar = (RatingBar) view;
                System.out.println("  " + name + ": rating bar " + (view.isShown() ? "shown" : "hidden") + ", " + bar.getRating() + " of " + bar.getNumStars());
            } else if (view.isShown() && view instanceof TextView) {
                System.out.println("  " + name + ": \"" + ((TextView) view).getText() + "\"");
            }
        }
        // Children of a hidden or gone group are not visited, since none of them can be shown.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(activity, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
