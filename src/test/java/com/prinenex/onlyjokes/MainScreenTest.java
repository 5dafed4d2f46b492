/*
 * Drives the main screen end to end against the bundled database, which gives 11 jokes to a free
 * user and 14 with PRO, three of them tagged Adult. The tests cover search with highlighting,
 * opening the pager and the new badge, and reading aloud in the chosen accent. They also cover
 * meme images, PRO restored from the stored flag, the banner failure path and the PRO count. Each
 * test starts from the fresh state that AppTest sets before it.
 */
package com.prinenex.onlyjokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.prinenex.onlyjokes.activities.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Locale;

public class MainScreenTest extends AppTest {

    @Test
    public void startListsTheFreeJokesFromTheBundledDatabase() {
        launch();
        assertEquals("Only Jokes", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // The free query hides the PRO rows: 14 rows in all, less the 3 tagged Adult, leaves 11.
        assertEquals(11, list().getAdapter().getItemCount());
        assertTrue(rowText(0).startsWith("My cat pushed a glass"));
        assertTrue(rowText(3).startsWith("Our dog learned"));
    }

    @Test
    public void searchFiltersAndHighlightsThenClearingShowsAll() {
        launch();
        // Clicking the search item first expands the SearchView, so it exists in the toolbar menu.
        shadowOf(activity).clickMenuItem(R.id.action_search);
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // Passing false means no submit, so only onQueryTextChange runs; it sets filterText and
        // reloads the list.
        search.setQuery("cat", false);
        idle();
        assertEquals(3, list().getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(rowText(i).toLowerCase().contains("cat"));
        }
        Spanned row = (Spanned) ((TextView) list().findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.list_joke_TV)).getText();
        // The first row has exactly one highlight span, for its match of cat.
        assertEquals(1, row.getSpans(0, row.length(), BackgroundColorSpan.class).length);
        search.setQuery("", false);
        idle();
        // An empty query matches every free joke again.
        assertEquals(11, list().getAdapter().getItemCount());
    }

    @Test
    public void tappingAJokeOpensThePagerAtItTheNewBadgeGoesOnceSeenAndBackReturns() {
        launch();
        String third = rowText(2);
        openRow(2);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The counter is the position plus one over the count, so row 2 shows as 3 / 11.
        View page = page(pager, "3 / 11");
        assertEquals(third, text(page, R.id.fullscreen_joke_TV));
        // The badge is still visible because a joke is marked seen only when its page is left.
        assertEquals(View.VISIBLE, page.findViewById(R.id.new_TV).getVisibility());
        // Moving to page 3 runs onPageSelected, which marks row 2 seen and sets listPos to 3.
        pager.setCurrentItem(3);
        idle();
        assertEquals(3, MainActivity.listPos);
        page(pager, "4 / 11");
        // Back pops the pager from the back stack, and its onDestroyView marks row 3 seen as well.
        activity.onBackPressed();
        idle();
        assertEquals(11, list().getAdapter().getItemCount());
        openRow(2);
        page = page((ViewPager) activity.findViewById(R.id.viewPager), "3 / 11");
        // Row 2 was marked seen when the pager moved on, so its badge is now hidden.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.new_TV).getVisibility());
    }

    @Test
    public void readAloudSpeaksTheJokeShownWithTheChosenAccent() {
        // locale_pref 1 selects the UK accent. It is written before launch so the activity reads
        // it at start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("locale_pref", "1").commit();
        launch();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow engine never calls back on its own, so the test fires onInit to mark it
        // ready, which applies the accent.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        openRow(2);
        // Read aloud acts only on the pager, so a row is opened first.
        shadowOf(activity).clickMenuItem(R.id.action_read_aloud);
        assertEquals(text(page((ViewPager) activity.findViewById(R.id.viewPager), "3 / 11"), R.id.fullscreen_joke_TV),
                shadowOf(tts).getLastSpokenText());
        assertEquals(Locale.UK, shadowOf(tts).getCurrentLanguage());
    }

    @Test
    public void aMemeShowsItsStoredImageOrTheLauncherIconWhenMissing() throws Exception {
        // Builds a storage folder holding memes/meme_monday.png, a 7 by 5 bitmap, and points the
        // app at it before launch.
        File storage = Files.createTempDirectory("storage").toFile();
        new File(storage, "memes").mkdir();
        try (FileOutputStream out = new FileOutputStream(new File(storage, "memes/meme_monday.png"))) {
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("firebase.storage.dir", storage.getPath());
        launch();
        openRow(4);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        ImageView meme = page(pager, "5 / 11").findViewById(R.id.memes_IV);
        // A width of 7 proves the image came from the stored file.
        assertEquals(7, ((BitmapDrawable) meme.getDrawable()).getBitmap().getWidth());
        pager.setCurrentItem(8);
        idle();
        ImageView missing = page(pager, "9 / 11").findViewById(R.id.memes_IV);
        // The meme on page 9 has no file in storage, so the launcher icon is shown in its place.
        assertEquals(R.mipmap.ic_launcher, shadowOf(missing.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aStoredProFlagRestoredAtStartHidesTheBannerAndTheGoProItemAndShowsAllJokes() {
        // Stores the flag, then reruns Application.onCreate so that Variables.isPro is restored
        // from it, as at a process start.
        Config.with(RuntimeEnvironment.getApplication()).setProUser(true);
        RuntimeEnvironment.getApplication().onCreate();
        launch();
        assertFalse(visible(R.id.bannerLayout));
        assertFalse(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_go_pro).isVisible());
        // With PRO the 3 Adult rows are included: 11 + 3 = 14.
        assertEquals(14, list().getAdapter().getItemCount());
        assertEquals("Thanks for supporting this app.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFreeUserGetsABannerRequestAndTheNoAdsMessageWhenItFails() {
        launch();
        AdView adView = activity.findViewById(R.id.adView);
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_go_pro).isVisible());
        assertFalse(visible(R.id.noAdsMsgTV));
        // Calls the listener directly, as if the network request had failed.
        adView.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        assertTrue(visible(R.id.noAdsMsgTV));
        assertFalse(visible(R.id.adView));
        // Checks that the cooldown counter is still 18 after one call for a free user.
        activity.showInterstitial();
        assertEquals(18, Variables.interstitialCooldown);
    }

    @Test
    public void proJokeCountCountsTheAdultRows() {
        // launch() returns the activity, and the count must match the 3 Adult rows, 14 - 11.
        assertEquals("3", launch().getProJokeCount());
    }
}
