/*
 * Each with() builds a short-lived opener around a Context. Its methods start the changelog screen
 * or show the buy-PRO dialog.
 */
package com.prinenex.onlyjokes.helpers;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.prinenex.onlyjokes.activities.ChangelogActivity;
import com.prinenex.onlyjokes.fragments.BuyProDialog;

/**
 * Opens the app's other screens from the Context passed to with().
 */
public class Open {
    private final Context context;

    public static Open with(Context context) {
        return new Open(context);
    }

    private Open(Context context) {
        this.context = context;
    }

    public void changelogActivity() {
        // The context should be an activity. Starting an activity from a plain Context needs
        // FLAG_ACTIVITY_NEW_TASK, which this intent does not set.
        context.startActivity(new Intent(context, ChangelogActivity.class));
    }

    /**
     * The source, where the dialog was opened from, is its fragment tag.
     */
    public void buyProDialog(FragmentActivity activity, String source) {
        // Uses the activity passed in rather than the stored context, because a support fragment
        // manager comes only from a FragmentActivity.
        new BuyProDialog().show(activity.getSupportFragmentManager(), source);
    }
}
