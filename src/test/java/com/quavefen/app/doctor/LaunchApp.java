/*
 * Finds the app's launcher activity through the package manager's launch intent, takes it through
 * setup in Robolectric, and prints the text of every TextView in its window, then in the latest
 * dialog if one opened. It asserts nothing, so it fails only if launching throws.
 */
package com.quavefen.app.doctor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a phone's launcher does, in Robolectric, and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass makes a launcher class that is not an Activity fail here rather than inside
        // buildActivity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        print(Robolectric.buildActivity(launcher, intent).setup().get().getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            print(dialog.getWindow().getDecorView());
        }
    }

    /**
     * Walks depth first, in child order. Buttons print too because they are TextViews, and views
     * of neither kind print nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
