/*
 * Base for Robolectric tests that start MainActivity the way the launcher does. Static fields in
 * the app keep their values from one test to the next in the same JVM, so freshProcess resets them
 * before each test, along with the remote config and storage properties. The helpers read the
 * list's rows, click them, and find pager pages by their counter text. They run the main looper
 * after each action so that posted work completes.
 */
package com.prinenex.onlyjokes;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinenex.onlyjokes.activities.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Starts the app as its launcher does, with the process-wide state of a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void freshProcess() throws IOException {
        MainActivity.filterText = "";
        MainActivity.listPos = 0;
        MainActivity.seenJokesList.clear();
        Variables.buyProPrice = "";
        Variables.buyProHalfPrice = "";
        System.clearProperty("firebase.storage.dir");
        // Fetching and activating an empty file gives each test an empty remote config; a test
        // then sets its own values with remoteConfig.
        remoteConfig("");
        FirebaseRemoteConfig.getInstance().activate();
        System.clearProperty("firebase.remoteconfig.file");
    }

    /**
     * Points the remote config stand-in at a file holding these lines, and fetches it.
     */
    protected static void remoteConfig(String lines) throws IOException {
        // Creates a new temporary file on each call, so tests never share one.
        File file = File.createTempFile("remote", ".properties");
        Files.write(file.toPath(), lines.getBytes());
        System.setProperty("firebase.remoteconfig.file", file.getPath());
        FirebaseRemoteConfig.getInstance().fetch(0);
    }

    protected MainActivity launch() {
        // setup() runs create, start, postCreate and resume, and makes the activity visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected static void idle() {
        // Runs tasks posted to the main looper, including those delayed by up to 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected RecyclerView list() {
        return activity.findViewById(R.id.recyclerView);
    }

    protected String rowText(int position) {
        // Only rows that are laid out have a view holder; a row off screen gives null here.
        return text(list().findViewHolderForAdapterPosition(position).itemView, R.id.list_joke_TV);
    }

    protected void openRow(int position) {
        list().findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The pager's page that shows the given counter, e.g. "9 / 11".
     */
    protected static View page(ViewGroup pager, String counter) {
        // By default a ViewPager keeps only the shown page and its neighbours as children, so only
        // those pages can be found.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (counter.equals(text(page, R.id.pageTV))) {
                return page;
            }
        }
        throw new AssertionError("no page " + counter);
    }
}
