/*
 * Hosts the home list and the fullscreen pager in one container and swaps them with fragment
 * transactions, keeping the pager on the back stack. The search field writes filterText and asks
 * the list to reload. The pager reads the same text when it is built, so both show the same rows
 * in the same order. Static fields carry the search text, the current position and the seen ids
 * between the two fragments for the life of the process. Billing, ads, speech and the update card
 * come from BaseActivity.
 */
package com.prinenex.onlyjokes.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.prinenex.onlyjokes.R;
import com.prinenex.onlyjokes.Variables;
import com.prinenex.onlyjokes.fragments.FullscreenFragment;
import com.prinenex.onlyjokes.fragments.HomeFragment;
import com.prinenex.onlyjokes.helpers.Open;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the jokes list, its search, the fullscreen pager and the menu.
 */
public class MainActivity extends BaseActivity {
    /**
     * Ids of the jokes seen in the fullscreen pager; the others show the "new" badge.
     */
    public static List<String> seenJokesList = new ArrayList<>();
    /**
     * Empty matches every joke. HomeFragment.loadJokes passes it to the query on each call.
     */
    public static String filterText = "";
    /**
     * Position in the list of the joke opened or shown fullscreen.
     */
    public static int listPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        // On recreation the fragment manager has already restored the fragment that was shown, and
        // replacing it would lose the user's place.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new HomeFragment()).commit();
        }
        initInAppBilling();
        // For a free user this requests the banner and the interstitial.
        refreshStatePro();
        initCheckUpdateCard();
    }

    /**
     * Only the name frag_fullscreen does anything; other names are ignored. Adding the transaction
     * to the back stack under that name lets Back pop the pager and bring back the list.
     */
    public void inflateFragment(String fragmentName) {
        if ("frag_fullscreen".equals(fragmentName)) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, new FullscreenFragment(), fragmentName)
                    .addToBackStack(fragmentName)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Read once while the menu is built, so a change to isPro shows only when the menu is
        // built again.
        menu.findItem(R.id.action_go_pro).setVisible(!Variables.isPro);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's own handling, since filtering
                // already happened as the text changed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke runs a new database query. While the pager is shown there is no
                // list to filter; the next list built reads filterText.
                filterText = newText;
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
                if (fragment instanceof HomeFragment) {
                    ((HomeFragment) fragment).filter();
                }
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_read_aloud:
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
                // Read aloud acts only while the pager is shown. On the list the item is consumed
                // and nothing is spoken.
                if (fragment instanceof FullscreenFragment) {
                    textToSpeech(((FullscreenFragment) fragment).getShownJoke());
                }
                return true;
            case R.id.action_whats_new:
                Open.with(this).changelogActivity();
                return true;
            case R.id.action_about:
                startActivity(new Intent(this, AboutActivity.class));
                return true;
            case R.id.action_go_pro:
                Open.with(this).buyProDialog(this, "menu");
                return true;
            case R.id.action_settings:
                // Request code 1 makes BaseActivity.onActivityResult reload the settings.
                startActivityForResult(new Intent(this, SettingsActivity.class), 1);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first stops a joke being read aloud.
        if (interruptIfSpeaking()) return;
        super.onBackPressed();
    }
}
