/*
 * Sends Firebase Analytics events and user properties. Each method fetches the FirebaseAnalytics
 * instance for the given Context, puts zero to two parameters into a fresh Bundle and logs one
 * event. Most methods fix the event name and take only the parameter value, while sendSimpleEvent
 * and sendCardEvent also take the event name from the caller. Besides two parameter-key constants
 * used by the rating event, the class keeps no state.
 */
package com.prinenex.onlyjokes.helpers.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FireAnalytics {

    /**
     * These are the parameter keys that fireEventRating puts side by side in one bundle.
     */
    private static final String USER_ACTION = "user_action";
    private static final String USER_RATING = "user_rating";

    /**
     * A user property describes the user, not a single event, so it is set once here rather than
     * passed in a bundle.
     */
    public static void setUserProperties(Context context, String key, String value) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.setUserProperty(key, value);
    }

    /*
        Logs the given event with the given content type
    */
    public static void sendSimpleEvent(Context context, String eventContent, String contentName) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentName);
        mFirebaseAnalytics.logEvent(eventContent, bundle);
    }

    /**
     * This has the same shape as sendSimpleEvent, but the value goes under the custom key
     * "card_action" instead of the standard content-type parameter.
     */
    public static void sendCardEvent(Context context, String eventContent, String contentName) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("card_action", contentName);
        mFirebaseAnalytics.logEvent(eventContent, bundle);
    }

    /**
     * The event name is fixed as "action_menu", and the tapped item goes in the standard item-name
     * parameter.
     */
    public static void fireEventMenu(Context context, String actionContent) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, actionContent);
        mFirebaseAnalytics.logEvent("action_menu", bundle);
    }

    /**
     * Like the screen methods after it, this fixes the event name and puts the caller's value
     * under a custom key, here "session_action".
     */
    public static void sendInSessionEvents(Context context, String actionContent) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("session_action", actionContent);
        mFirebaseAnalytics.logEvent("session_screen", bundle);
    }

    public static void sendAboutScreenEvents(Context context, String actionContent) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("about_action", actionContent);
        mFirebaseAnalytics.logEvent("about_screen", bundle);
    }

    /**
     * The key "adult_action" and the event name "clicked_adult_jokes" differ in wording, so
     * reports must query by the event name.
     */
    public static void sendAdultJokesEvents(Context context, String actionContent) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("adult_action", actionContent);
        mFirebaseAnalytics.logEvent("clicked_adult_jokes", bundle);

    }

    public static void sendChangelogScreenEvents(Context context, String actionContent) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("changelog_action", actionContent);
        mFirebaseAnalytics.logEvent("changelog_screen", bundle);
    }

    /**
     * The rating is stored as a string, so 4 is sent as "4" and reports see text rather than a
     * number. The action travels in the same event under user_action.
     */
    public static void fireEventRating(Context context, String actionContent, int rating) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString(USER_RATING, String.valueOf(rating));
        bundle.putString(USER_ACTION, actionContent);
        mFirebaseAnalytics.logEvent("rating_screen", bundle);
    }

    public static void eventBuyPro(Context context, String actionContent) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("buy_pro_action", actionContent);
        mFirebaseAnalytics.logEvent("buy_pro_screen", bundle);
    }

    public static void sendNavigationEvents(Context context, String contentAction) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("nav_action", contentAction);
        mFirebaseAnalytics.logEvent("joke_navigation", bundle);
    }

    /**
     * The category goes under the plain key "category" of a custom event, while sendJokeSeenEvents
     * uses "joke_category" on the standard select-content event.
     */
    public static void sendJokeDisplayedEvents(Context context, String contentAction) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("category", contentAction);
        mFirebaseAnalytics.logEvent("joke_displayed", bundle);
    }

    public static void sendJokeSeenEvents(Context context, String contentAction) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("joke_category", contentAction);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * The amount is stored as an int under the standard value parameter, and
     * sendEarnCurrencyEvents mirrors this for earnings.
     */
    public static void sendSpendCurrencyEvents(Context context, int contentAction) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.VALUE, contentAction);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, bundle);
    }

    public static void sendEarnCurrencyEvents(Context context, int contentAction) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.VALUE, contentAction);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY, bundle);
    }

    public static void sendAuthEvents(Context context, String contentMethod) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, contentMethod);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
    }

    /**
     * Tutorial events carry an empty bundle, so only the event name is recorded.
     */
    public static void sendTutorialBeginEvent(Context context) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_BEGIN, bundle);
    }

    public static void sendTutorialCompleteEvent(Context context) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, bundle);
    }
}
