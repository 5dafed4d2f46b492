/*
 * Drives the main screen and the screens it opens under Robolectric. Each test starts with
 * AppTest's launch(), clicks a menu item and builds the started activity from the captured intent.
 * It then checks views, dialogs and the intents they fire. State set before launch, such as
 * preferences, an installed package, the prices in Variables or an active offer, decides what
 * those screens show.
 */
package com.prinenex.onlyjokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.prinenex.onlyjokes.activities.AboutActivity;
import com.prinenex.onlyjokes.activities.ChangelogActivity;
import com.prinenex.onlyjokes.activities.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class ScreensTest extends AppTest {

    @Test
    public void settingsOpenForResultAndALargeTextSizeReachesTheFullscreenJokeOnReturn() {
        launch();
        openRow(2);
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());
        // Settings must be started for a result with request code 1, not as a plain start, so that
        // a result can come back to the main activity.
        assertEquals(1, started.requestCode);
        // Building SettingsActivity from the captured intent checks that the settings screen
        // itself sets up without failing.
        Robolectric.buildActivity(SettingsActivity.class, started.intent).setup();

        // Pausing before the preference is written and resuming after the result mirrors leaving
        // for settings and coming back. The new text size can then only reach the joke on return,
        // not at launch.
        controller.pause();
        // commit() stores the value at once, so it is in place before the result is delivered.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("text_size_pref", "2").commit();
        shadowOf(activity).receiveResult(started.intent, android.app.Activity.RESULT_OK, null);
        controller.resume();
        idle();
        TextView joke = page((ViewPager) activity.findViewById(R.id.viewPager), "3 / 11")
                .findViewById(R.id.fullscreen_joke_TV);
        // Dividing the size in pixels by scaledDensity gives sp. The check expects about 26 sp,
        // give or take 0.5.
        assertEquals(26f, joke.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.5f);
    }

    @Test
    public void darkThemeStaysOffForAFreeUser() {
        // The dark theme preference is turned on before launch. A free user's launch must reset it
        // to false and force night mode off.
        Config.with(RuntimeEnvironment.getApplication()).setDarkThemePref(true);
        launch();
        assertFalse(Config.with(activity).getDarkThemePref());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void aboutListsInstalledAppsLastOpensTheirStorePageAndShowsALicence() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.hangmanmaster";
        // A package registered with the shadow package manager counts as installed. The about list
        // must then show six entries with that app's entry moved to the end, at index 5.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        launch();
        shadowOf(activity).clickMenuItem(R.id.action_about);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();

        LinearLayout apps = about.findViewById(R.id.about_buttons_LL);
        assertEquals(6, apps.getChildCount());
        assertEquals("English Pills", text(apps.getChildAt(0), R.id.text_TV));
        assertEquals("Hangman Masters", text(apps.getChildAt(5), R.id.text_TV));
        apps.getChildAt(0).findViewById(R.id.about_button_CV).performClick();
        assertEquals("market://details?id=com.example.esldailyshot",
                shadowOf(about).getNextStartedActivity().getDataString());

        View libraries = about.findViewById(R.id.libraries_content_LL);
        // The libraries section starts collapsed. A click on its header opens it, and the second
        // click at the end closes it again.
        assertEquals(View.GONE, libraries.getVisibility());
        about.findViewById(R.id.libraries_RL).performClick();
        assertEquals(View.VISIBLE, libraries.getVisibility());
        TextView licence = ((LinearLayout) libraries).getChildAt(0).findViewById(R.id.display_licence_TV);
        Spanned link = (Spanned) licence.getText();
        // Calling the clickable span's onClick directly acts like a tap on the link. It should
        // open an alert dialog whose message holds the licence text.
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(licence);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("Apache"));
        about.findViewById(R.id.libraries_RL).performClick();
        assertEquals(View.GONE, libraries.getVisibility());
    }

    @Test
    public void changelogShowsTheNewestVersionExpandedAndTogglesAnOlderOne() {
        launch();
        shadowOf(activity).clickMenuItem(R.id.action_whats_new);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ChangelogActivity changelog = Robolectric.buildActivity(ChangelogActivity.class, intent).setup().get();

        // The newest version is expected titled "version 1.9.9" with its changes shown. Each older
        // entry starts collapsed, and its title row toggles the changes on every click.
        View current = changelog.findViewById(R.id.current_version_container);
        assertEquals("version 1.9.9", text(current, R.id.version_title_TV));
        assertEquals(View.VISIBLE, current.findViewById(R.id.changes_TV).getVisibility());
        LinearLayout previous = changelog.findViewById(R.id.previous_version_container);
        View older = previous.getChildAt(0);
        assertEquals("version 1.9.8", text(older, R.id.version_title_TV));
        assertEquals(View.GONE, older.findViewById(R.id.changes_TV).getVisibility());
        older.findViewById(R.id.version_title_RL).performClick();
        assertEquals(View.VISIBLE, older.findViewById(R.id.changes_TV).getVisibility());
        older.findViewById(R.id.version_title_RL).performClick();
        assertEquals(View.GONE, older.findViewById(R.id.changes_TV).getVisibility());

        changelog.findViewById(R.id.fab).performClick();
        // The fab's started intent carries the mail intent in EXTRA_INTENT, the way a chooser
        // wraps its target, so the mailto: data is read from there.
        Intent mail = shadowOf(changelog).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getDataString().startsWith("mailto:"));
    }

    @Test
    public void buyProShowsSeePriceWithoutAPriceAndCheckPriceEndsUnpaid() {
        launch();
        shadowOf(activity).clickMenuItem(R.id.action_go_pro);
        idle();
        // After idling, the buy-pro dialog is looked up by its "menu" fragment tag.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("menu");
        View root = dialog.getView();
        assertEquals("Purchase Only Jokes PRO!", text(root, R.id.buy_pro_title_TV));
        // With no price loaded, the half-price label reads "SEE PRICE" and the struck-through full
        // price stays hidden.
        assertEquals("SEE PRICE", text(root, R.id.check_price_half_TV));
        assertEquals(View.GONE, root.findViewById(R.id.check_price_full_TV).getVisibility());
        // Clicking check price must not make the user pro: both Variables.isPro and the stored
        // Config flag stay false.
        root.findViewById(R.id.check_price_BT).performClick();
        idle();
        assertFalse(Variables.isPro);
        assertFalse(Config.with(activity).isProUser());
    }

    @Test
    public void duringTheOfferBuyProStrikesTheFullPriceBesideTheHalfPrice() {
        // The prices are static fields in Variables, set before launch, and the offer is activated
        // so the dialog shows both prices.
        Variables.buyProPrice = "2,00";
        Variables.buyProHalfPrice = "1,00";
        Config.with(RuntimeEnvironment.getApplication()).activateOneTimeOffer();
        launch();
        shadowOf(activity).clickMenuItem(R.id.action_go_pro);
        idle();
        View root = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("menu")).getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.check_price_full_TV).getVisibility());
        // The full price is matched with a space on each side, so " 2,00 " must stand as its own
        // word within the label.
        assertTrue(text(root, R.id.check_price_full_TV).contains(" 2,00 "));
        assertTrue(text(root, R.id.check_price_half_TV).contains("1,00"));
    }
}
