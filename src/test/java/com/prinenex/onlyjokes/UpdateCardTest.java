/*
 * Checks which card the main screen shows at start, in order of rank. An update card wins when the
 * remote version is above the app's 34. Otherwise a changelog card shows when the recorded
 * installed version is older. Otherwise a free user gets the one-time offer. Each test sets
 * Config's installed version and offer state before AppTest's launch(), then reads the card's
 * title, clicks or closes it, and checks the recorded version, started intents, toasts and
 * countdown.
 */
package com.prinenex.onlyjokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.prinenex.onlyjokes.activities.ChangelogActivity;
import com.prinenex.onlyjokes.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class UpdateCardTest extends AppTest {

    /**
     * Reads and writes the same Config the launched activity uses, so anything set up before
     * launch() takes effect.
     */
    private static Config config() {
        return Config.with(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theFirstLaunchHidesTheCardAndRecordsVersion34() {
        launch();
        assertFalse(visible(R.id.card_parent_CV));
        assertEquals(34, config().getInstalledVersion());
    }

    @Test
    public void aRemoteVersionAbove34OutranksTheChangelogAndOpensTheStorePage() throws Exception {
        config().setInstalledVersion(33);
        // This properties line is what the FirebaseRemoteConfig stub's fetch reads. Since 35 is
        // above 34, the update card outranks the changelog that installed version 33 would bring.
        remoteConfig("version_only_jokes=35");
        launch();
        assertEquals("Update available!", text(activity.findViewById(R.id.card_parent_CV), R.id.card_title_TV));
        activity.findViewById(R.id.card_parent_CV).performClick();
        assertEquals("market://details?id=com.prinenex.onlyjokes",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Opening the store page also hides the card.
        assertFalse(visible(R.id.card_parent_CV));
    }

    @Test
    public void anOlderInstalledVersionShowsTheChangelogCardThatOpensTheChangelog() {
        config().setInstalledVersion(33);
        launch();
        assertEquals("Your app is up to date!", text(activity.findViewById(R.id.card_parent_CV), R.id.card_title_TV));
        activity.findViewById(R.id.card_parent_CV).performClick();
        assertEquals(ChangelogActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening the changelog records 34 as installed, so the changelog card is not shown again.
        assertEquals(34, config().getInstalledVersion());
    }

    @Test
    public void aSeenChangelogCardStaysHiddenWhenTheScreenIsCreatedAgainWithNothingElseToShow() {
        config().setInstalledVersion(33);
        // Ending the offer removes the only other card that could appear. After the changelog has
        // been seen, the second launch has nothing left to show.
        config().setCanActivateOneTimeOfferFalse();
        launch();
        activity.findViewById(R.id.card_parent_CV).performClick();
        launch();
        assertFalse(visible(R.id.card_parent_CV));
    }

    @Test
    public void closingTheChangelogCardRecordsTheVersionAndSaysWhereToFindIt() {
        config().setInstalledVersion(33);
        launch();
        activity.findViewById(R.id.close_card_TV).performClick();
        assertFalse(visible(R.id.card_parent_CV));
        assertEquals(34, config().getInstalledVersion());
        assertEquals("You can find this changelog later in menu --> What's new", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Without a remote config file the fetch fails and version_only_jokes keeps its default.
     */
    @Test
    public void aFreeUserWithoutAnUpdateGetsTheOfferThatCountsDownAndOpensBuyPro() {
        // With 34 installed and no remote version above it, neither the update nor the changelog
        // applies. The offer card shows, and showing it activates the offer.
        config().setInstalledVersion(34);
        launch();
        assertEquals("Limited-time offer!", text(activity.findViewById(R.id.card_parent_CV), R.id.card_title_TV));
        assertTrue(config().isOneTimeOfferActive());
        // The timer reads h:mm:ss with 23 or 24 hours. It starts at 24:00:00, and any moment that
        // passes before the read drops it to 23:59:59.
        assertTrue(text(activity.findViewById(R.id.card_parent_CV), R.id.card_timer_TV).matches("2[34]:[0-5][0-9]:[0-5][0-9]"));
        activity.findViewById(R.id.card_parent_CV).performClick();
        idle();
        // Clicking the card opens the offer dialog under the "one_time_offer" fragment tag.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("one_time_offer").isAdded());
    }

    @Test
    public void theOfferCardHidesForGoodWhenTheCountdownEnds() {
        config().setInstalledVersion(34);
        config().activateOneTimeOffer();
        // An offer started 24 hours minus 3 seconds ago leaves a 3-second countdown. Idling 5
        // seconds passes its end, which hides the card and ends eligibility.
        ShadowSystemClock.advanceBy(Duration.ofHours(24).minusSeconds(3));
        launch();
        assertTrue(visible(R.id.card_parent_CV));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(visible(R.id.card_parent_CV));
        assertFalse(config().isElegibleToDiscount());
    }

    /**
     * The screen goes before the countdown that showing the offer posts has started: none may
     * start, or its end would reach a fragment without a context.
     */
    @Test
    public void anOfferCardDestroyedBeforeItsCountdownStartsLeavesNoCountdownBehind() {
        config().setInstalledVersion(34);
        config().activateOneTimeOffer();
        ShadowSystemClock.advanceBy(Duration.ofHours(24).minusSeconds(3));
        // Built step by step instead of through launch(). Main-looper tasks are then run one at a
        // time only until the card is visible, so the countdown start it posts is still queued
        // when the activity is destroyed.
        controller = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume();
        activity = controller.get();
        while (!visible(R.id.card_parent_CV)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        controller.pause().stop().destroy();
        // Idling past the 3 seconds that were left must not fail, because no countdown may fire
        // after destruction.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
}
