/*
 * Launches the app the way a launcher would and prints its view tree to standard output, asserting
 * nothing. It resolves the launch activity through the package manager and builds it with
 * Robolectric's full setup. It then drains the main looper and prints the window's views, followed
 * by any dialog that is still showing.
 */
package com.zenrilix.wordturds;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as a device would: the launcher intent of the manifest's application, then
 * prints what the screen holds. Run it with: mvn -B -q test -Dtest=StartGame
 * (Its name keeps it out of the plain test run.)
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry. getLaunchIntentForPackage
        // returns null when there is none, and the run would then stop at getComponent.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity class is loaded by name, so the run starts whatever activity the manifest
        // names.
        Class<? extends Activity> activityClass =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume until it is visible.
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
        // Posted work runs first, so the printed views reflect the state after startup.
        shadowOf(activity.getMainLooper()).idle();

        System.out.println("Application: " + context.getClass().getName());
        System.out.println("Activity: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
        // The latest dialog may already be dismissed, so it is printed only while it is still
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private static void print(View view, String indent) {
        // GONE views and their whole subtree are skipped, while INVISIBLE ones are still printed.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        // A view's id is printed as its resource entry name, and views without an id print none.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Size and position come from the last layout, and the position is relative to the view's
        // parent.
        System.out.println(indent + view.getClass().getSimpleName() + id + text + " " + view.getWidth()
                + "x" + view.getHeight() + " at " + view.getLeft() + "," + view.getTop());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of nesting adds two spaces of indent.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
