/*
 * Runs the app once under Robolectric and prints its main screen to standard output. It finds the
 * launcher activity from the package manager's launch intent, sets it up and lets the main looper
 * run for a second. It then prints the toolbar title, the card when it is visible, and the joke
 * rows.
 */
package com.prinenex.onlyjokes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * The app's start, not a test (the test command leaves it out): launches the manifest's launcher
 * activity under Robolectric, the app's host here, and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so no activity class is
        // named here. It is null when no launcher activity is declared, and the next line would
        // then throw.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Running the main looper for one second of shadow time lets work posted during setup
        // finish before the screen is read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        System.out.println("== " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle() + " ==");
        if (activity.findViewById(R.id.card_parent_CV).getVisibility() == View.VISIBLE) {
            System.out.println("[card] " + ((TextView) activity.findViewById(R.id.card_title_TV)).getText()
                    + " " + ((TextView) activity.findViewById(R.id.card_text_TV)).getText());
        }
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Only rows the RecyclerView has laid out are its children. The loop may therefore print
        // fewer jokes than the adapter count printed after it.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("- " + ((TextView) list.getChildAt(i).findViewById(R.id.list_joke_TV)).getText());
        }
        System.out.println("(" + list.getAdapter().getItemCount() + " jokes in the list)");
    }
}
