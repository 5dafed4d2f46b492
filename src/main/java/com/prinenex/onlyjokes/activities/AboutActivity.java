/*
 * Builds an About screen that lists suggested apps as cards and open-source libraries as a
 * collapsible section, and logs analytics events for what the user does there. onCreate wires the
 * static views and then calls addAction and addLibrary once per entry, and each call appends one
 * inflated row, so the order of calls sets the order on screen. Clicks on the email row, the logo
 * or an app card set a shared interaction flag that onDestroy reads to decide whether to log a
 * no-action event. The library section's visibility is driven by a toggle flag that
 * refreshToggleLibraries applies.
 */
package com.prinenex.onlyjokes.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.LayoutInflaterCompat;

import com.mikepenz.iconics.context.IconicsLayoutInflater2;
import com.prinenex.onlyjokes.R;
import com.prinenex.onlyjokes.helpers.AnimHelper;
import com.prinenex.onlyjokes.helpers.DialogHelper;
import com.prinenex.onlyjokes.helpers.TiagoUtils;
import com.prinenex.onlyjokes.helpers.firebase.FireAnalytics;

import java.util.Objects;

public class AboutActivity extends AppCompatActivity {
    private ScrollView scrollView;
    private TextView toggleLibrariesTV;
    private TextView librariesHintTV;
    private LinearLayout librariesContentLL;
    /**
     * Set to true only by the email row, the logo and app-card clicks; expanding or collapsing the
     * library list does not count as an interaction.
     */
    private boolean userHasInteracted = false;
    /**
     * Starts false to match the initial state set in onCreate, where the library content is hidden
     * and the hint reads "click to expand".
     */
    private boolean librariesTabToggled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, because a LayoutInflater accepts a
        // factory only once and the layout must be inflated through the Iconics factory. The
        // AppCompat delegate is passed in so AppCompat's own view substitution still applies.
        LayoutInflaterCompat.setFactory2(getLayoutInflater(), new IconicsLayoutInflater2(getDelegate()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Enter animation; both back paths use the reverse pair so the screen slides out the way
        // it came in.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_no_animation);
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("About (v1.9.9)");
        scrollView = findViewById(R.id.scrollView);
        toggleLibrariesTV = findViewById(R.id.toggle_libraries_button_TV);
        librariesHintTV = findViewById(R.id.libraries_hint_TV);
        LinearLayout emailLL = findViewById(R.id.email_LL);
        RelativeLayout librariesRL = findViewById(R.id.libraries_RL);
        librariesContentLL = findViewById(R.id.libraries_content_LL);
        ImageView logoView = findViewById(R.id.logoIV);

        emailLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userHasInteracted = true;
                FireAnalytics.sendAboutScreenEvents(AboutActivity.this, "Email developer");
                TiagoUtils.with(AboutActivity.this).emailDeveloper();
            }
        });

        // Sets the collapsed state directly instead of calling refreshToggleLibraries, which would
        // also start a rotation animation and scroll to the bottom on first display.
        librariesContentLL.setVisibility(View.GONE);
        librariesHintTV.setText("click to expand");
        librariesRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click flips the flag, so two clicks return the section to its hidden state.
                librariesTabToggled = !librariesTabToggled;
                refreshToggleLibraries();
            }
        });

        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TiagoUtils.openInExternalBrowser(AboutActivity.this, "https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID");
                userHasInteracted = true;
                FireAnalytics.sendAboutScreenEvents(AboutActivity.this, "Visit dev page");
            }
        });

        //hangman master
        if (!TiagoUtils.with(this).isPackageInstalled("com.example.hangmanmaster")) {
            // First pass adds only apps whose package is not installed, and the second pass below
            // adds only the installed ones. Together they list all six apps with the not-installed
            // ones on top.
            addAction("Hangman Masters", ContextCompat.getDrawable(this, R.drawable.img_icon_hangman), "com.example.hangmanmaster");
        }
        //daily pills
        if (!TiagoUtils.with(this).isPackageInstalled("com.example.esldailyshot")) {
            addAction("English Pills", ContextCompat.getDrawable(this, R.drawable.img_icon_pills), "com.example.esldailyshot");
        }
        //quick pron
        if (!TiagoUtils.with(this).isPackageInstalled("com.example.tspeak")) {
            addAction("Quick Pronunciation", ContextCompat.getDrawable(this, R.drawable.img_icon_quick_pron), "com.example.tspeak");
        }
        //quick vocab
        if (!TiagoUtils.with(this).isPackageInstalled("com.example.quickvocabnotes")) {
            addAction("Quick Vocabulary", ContextCompat.getDrawable(this, R.drawable.img_icon_notes), "com.example.quickvocabnotes");
        }
        //prompter
        if (!TiagoUtils.with(this).isPackageInstalled("com.example.questionprompt")) {
            addAction("Questionary", ContextCompat.getDrawable(this, R.drawable.img_icon_prompt), "com.example.questionprompt");
        }
        //english hub
        if (!TiagoUtils.with(this).isPackageInstalled("com.example.englishcommunityhub")) {
            addAction("English Hub", ContextCompat.getDrawable(this, R.drawable.img_icon_hub), "com.example.englishcommunityhub");
        }

        // apps already installed are listed after the others

        //hangman master
        if (TiagoUtils.with(this).isPackageInstalled("com.example.hangmanmaster")) {
            // Same title, icon and package as the matching entry in the first pass, with the
            // condition inverted.
            addAction("Hangman Masters", ContextCompat.getDrawable(this, R.drawable.img_icon_hangman), "com.example.hangmanmaster");
        }
        //daily pills
        if (TiagoUtils.with(this).isPackageInstalled("com.example.esldailyshot")) {
            addAction("English Pills", ContextCompat.getDrawable(this, R.drawable.img_icon_pills), "com.example.esldailyshot");
        }
        //quick pron
        if (TiagoUtils.with(this).isPackageInstalled("com.example.tspeak")) {
            addAction("Quick Pronunciation", ContextCompat.getDrawable(this, R.drawable.img_icon_quick_pron), "com.example.tspeak");
        }
        //quick vocab
        if (TiagoUtils.with(this).isPackageInstalled("com.example.quickvocabnotes")) {
            addAction("Quick Vocabulary", ContextCompat.getDrawable(this, R.drawable.img_icon_notes), "com.example.quickvocabnotes");
        }
        //prompter
        if (TiagoUtils.with(this).isPackageInstalled("com.example.questionprompt")) {
            addAction("Questionary", ContextCompat.getDrawable(this, R.drawable.img_icon_prompt), "com.example.questionprompt");
        }
        //english hub
        if (TiagoUtils.with(this).isPackageInstalled("com.example.englishcommunityhub")) {
            addAction("English Hub", ContextCompat.getDrawable(this, R.drawable.img_icon_hub), "com.example.englishcommunityhub");
        }


        // Each call appends one row to the hidden library container, so the libraries show in the
        // order written here.
        addLibrary("Android Iconics", "Copyright (c) 2016 Alex Example", getString(R.string.apache_license));
        addLibrary("Bounceview-Android", "Copyright (c) 2018 sampledev", getString(R.string.apache_license));
        addLibrary("Android Checkout", "Copyright (c) 2016 Sam Sample", getString(R.string.apache_license));
        addLibrary("Android SQLiteAssetHelper", "Copyright (C) 2011 readyState Software Ltd\nCopyright (C) 2007 The Android Open Source Project", getString(R.string.apache_license));

        // Logged after the whole screen is built, once for each time onCreate runs.
        FireAnalytics.sendAboutScreenEvents(this, "Screen opened");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy also runs when the activity is recreated, for example on rotation, and the
        // flag is not saved. A recreated instance therefore starts at false and can log "No
        // action" even if an earlier instance had an interaction.
        if (!userHasInteracted) {
            FireAnalytics.sendAboutScreenEvents(AboutActivity.this, "No action");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow closes the screen with the same exit animation as
            // onBackPressed.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.trans_no_animation, R.anim.trans_right_out);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void addAction(String title, Drawable drawable, final String package_name) {
        LinearLayout buttonsLL = findViewById(R.id.about_buttons_LL);
        // Inflating with the parent but attachToRoot false gives the card layout params from the
        // parent without adding it yet. The addView call at the end does the single insert.
        View buttonView = Objects.requireNonNull((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.include_about_app_button, buttonsLL, false);
        CardView cardView = buttonView.findViewById(R.id.about_button_CV);
        ImageView iconIV = buttonView.findViewById(R.id.icon_IV);
        TextView textTV = buttonView.findViewById(R.id.text_TV);

        iconIV.setImageDrawable(drawable);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSuggestedAction(package_name);
            }
        });
        textTV.setText(title);

        // Appends to the end of the buttons container, which is why the two passes in onCreate
        // decide the card order.
        buttonsLL.addView(buttonView);
    }

    private void performSuggestedAction(String packageName) {
        // Marks the interaction and logs the package name after opening the store page, so every
        // app card click counts as an interaction.
        TiagoUtils.with(this).goToGooglePlay(packageName, false);
        userHasInteracted = true;
        FireAnalytics.sendAboutScreenEvents(AboutActivity.this, "Download " + packageName);
    }

    private void addLibrary(final String lib_name, String author, final String licence_text) {
        LinearLayout contentLL = findViewById(R.id.libraries_content_LL);
        // Same inflate-then-add pattern as addAction, but the target is the collapsible library
        // container.
        View libView = Objects.requireNonNull((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.include_about_libs_button, contentLL, false);
        TextView libNameTV = libView.findViewById(R.id.lib_name_TV);
        TextView authorTV = libView.findViewById(R.id.author_name_TV);
        TextView licenceTV = libView.findViewById(R.id.display_licence_TV);

        SpannableString spannable = new SpannableString("Read licence");
        // The span covers the whole "Read licence" text, from 0 to its length, so a tap anywhere
        // on it opens a dialog with the library name as title and its licence text.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                DialogHelper.simpleAlertDialog(AboutActivity.this, lib_name, licence_text);
            }
        }, 0, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan, and
        // the link would do nothing.
        licenceTV.setMovementMethod(LinkMovementMethod.getInstance());
        licenceTV.setText(spannable, TextView.BufferType.SPANNABLE);

        libNameTV.setText(lib_name);
        authorTV.setText(author);
        contentLL.addView(libView);
    }

    /**
     * Applies librariesTabToggled to the view. It shows or hides the content, swaps the hint text
     * and rotates the indicator toward the matching state.
     */
    private void refreshToggleLibraries() {
        if (librariesTabToggled) {
            librariesContentLL.setVisibility(View.VISIBLE);
            librariesHintTV.setText("click to hide");
            AnimHelper.rotateView(toggleLibrariesTV, true, true);
        } else {
            librariesContentLL.setVisibility(View.GONE);
            librariesHintTV.setText("click to expand");
            AnimHelper.rotateView(toggleLibrariesTV, false, true);
        }
        // The scroll is posted so that it runs after the layout pass that applies the new
        // visibility. If it ran at once, fullScroll would use the old content height and miss the
        // newly shown rows.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Must follow super.onBackPressed so that it overrides the transition of the finish that
        // call starts.
        overridePendingTransition(R.anim.trans_no_animation, R.anim.trans_right_out);
    }
}
