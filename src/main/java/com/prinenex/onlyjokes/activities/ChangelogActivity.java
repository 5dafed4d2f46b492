/*
 * Builds a release-notes screen. onCreate sets up the toolbar, an email button and two containers,
 * then addAllVersionChanges passes each release's text to addVersion, newest first. addVersion
 * reads the shared versionIndex counter: the first call shows its notes expanded in the
 * current-version container, and every later call becomes a collapsible row in the
 * previous-versions list. Each note is rich text made of getBullet icons, plain text and bold
 * spans. Opening and closing use paired slide transitions.
 */
package com.prinenex.onlyjokes.activities;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.LayoutInflaterCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.context.IconicsLayoutInflater2;
import com.prinenex.onlyjokes.R;
import com.prinenex.onlyjokes.helpers.AnimHelper;
import com.prinenex.onlyjokes.helpers.TextHelper;
import com.prinenex.onlyjokes.helpers.TiagoUtils;
import com.prinenex.onlyjokes.helpers.firebase.FireAnalytics;

import java.util.Objects;

public class ChangelogActivity extends AppCompatActivity {

    /**
     * Counts only whether addVersion has run yet. It goes from 0 to 1 on the first call and
     * nothing in this class resets it, so only the first release added per activity instance is
     * shown as the current version.
     */
    private int versionIndex = 0;
    /**
     * Both container fields are set in onCreate before addAllVersionChanges runs, because
     * addVersion and addCurrentVersion add child views to them.
     */
    private FrameLayout currentVersionParentFL;
    private LinearLayout previousVersionParentLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate because a LayoutInflater accepts only one factory, and
        // AppCompat installs its own during onCreate. Passing getDelegate() lets the wrapping
        // factory keep AppCompat's view substitution while also handling the icon views.
        LayoutInflaterCompat.setFactory2(getLayoutInflater(), new IconicsLayoutInflater2(getDelegate()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changelog);
        // Slides this screen in from the left while the previous screen stays still. The matching
        // exit animation is applied in onOptionsItemSelected and onBackPressed.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_no_animation);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // These two calls turn on the toolbar's up arrow. Its taps arrive in onOptionsItemSelected
        // as android.R.id.home.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);

        FloatingActionButton mEmailFab = findViewById(R.id.fab);
        mEmailFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is sent before the email helper is invoked, so the tap is
                // logged even if opening the mail app fails afterwards.
                FireAnalytics.sendChangelogScreenEvents(ChangelogActivity.this,"Email developer");
                TiagoUtils.with(ChangelogActivity.this).emailDeveloper();
            }
        });
        // The containers must be looked up before addAllVersionChanges runs. Moving that call
        // above these lines would make addVersion add views to null parents.
        currentVersionParentFL = findViewById(R.id.current_version_container);
        previousVersionParentLL = findViewById(R.id.previous_version_container);
        addAllVersionChanges();
        FireAnalytics.sendChangelogScreenEvents(this,"Screen opened");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The up arrow closes the screen like Back does. overridePendingTransition comes after
            // finish so the slide-right-out exit replaces the default animation.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.trans_no_animation,R.anim.trans_right_out);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The order of calls here is the display order. The first call (1.9.9) becomes the expanded
     * current entry, and later calls are appended below in the previous-versions list, so 1.9.8 is
     * the first collapsible row. A new release belongs at the top. Items inside an entry are
     * separated by "\n\n" to leave a blank line between bullets, and the last item has no trailing
     * newline.
     */
    private void addAllVersionChanges(){
        addVersion("1.9.9", new SpannableStringBuilder()
                .append(getBullet())
                .append("New ")
                .append(TextHelper.boldify(" memes and jokes"))
                .append(" added!")
                .append("\n\n")
                .append(getBullet())
                .append("New ")
                .append(TextHelper.boldify(" logo!"))
                .append("\n\n")
                .append(getBullet())
                .append("Several ")
                .append(TextHelper.boldify("bug-fixes"))
                .append(" and ")
                .append(TextHelper.boldify("improvements"))
        );
        addVersion("1.9.8", new SpannableStringBuilder()
                .append(getBullet())
                .append("New category: ")
                .append(TextHelper.boldify(" Memes!"))
                .append("\n\n")
                .append(getBullet())
                .append("New ")
                .append(TextHelper.boldify(" jokes"))
                .append(" added")
                .append("\n\n")
                .append(getBullet())
                .append("Several ")
                .append(TextHelper.boldify("bug-fixes"))
                .append(" and ")
                .append(TextHelper.boldify("improvements"))
        );
        addVersion("1.9.7", new SpannableStringBuilder()
                .append(getBullet())
                .append("New category: ")
                .append(TextHelper.boldify(" Riddles!"))
                .append("\n\n")
                .append(getBullet())
                .append("New ")
                .append(TextHelper.boldify(" jokes"))
                .append(" added")
                .append("\n\n")
                .append(getBullet())
                .append("Several ")
                .append(TextHelper.boldify("bug-fixes"))
                .append(" and ")
                .append(TextHelper.boldify("improvements"))
        );
        addVersion("1.9.6", new SpannableStringBuilder()
                .append(getBullet())
                .append("New ")
                .append(TextHelper.boldify(" jokes"))
                .append(" added")
                .append("\n\n")
                .append(getBullet())
                .append("Several ")
                .append(TextHelper.boldify("bug-fixes"))
                .append(" and ")
                .append(TextHelper.boldify("improvements"))
        );
        addVersion("1.9.5", new SpannableStringBuilder()
                .append(getBullet())
                .append("New ")
                .append(TextHelper.boldify("adult jokes"))
                .append(" added")
                .append("\n\n")
                .append(getBullet())
                .append("Several ")
                .append(TextHelper.boldify("bug-fixes"))
                .append(" and ")
                .append(TextHelper.boldify("improvements"))
        );
        addVersion("1.9.4", new SpannableStringBuilder()
                .append(getBullet())
                .append(TextHelper.boldify("Changelog"))
                .append(" and ")
                .append(TextHelper.boldify("update available"))
                .append(" dialogs now are less disruptive")
                .append("\n\n")
                .append(getBullet())
                .append("Prices are in ")
                .append(TextHelper.boldify("local currency"))
                .append(" now")
                .append("\n\n")
                .append(getBullet())
                .append(TextHelper.boldify("New jokes"))
                .append(" added")
                .append("\n\n")
                .append(getBullet())
                .append("New category: ")
                .append(TextHelper.boldify("money"))
        );
        addVersion("1.9.3", new SpannableStringBuilder()
                .append(getBullet())
                .append("Link to my new game ")
                .append(TextHelper.boldify("Hangman Masters!"))
                .append(" I hope you enjoy it and learn a lot =)")
                .append("\n\n")
                .append(getBullet())
                .append(TextHelper.boldify("New jokes"))
                .append(" added")
                .append("\n\n")
                .append(getBullet())
                .append("New ")
                .append(TextHelper.boldify("splash screen"))
        );
        addVersion("1.9.2", new SpannableStringBuilder()
                .append(getBullet())
                .append(TextHelper.boldify("New jokes"))
                .append(" added")
                .append("\n\n")
                .append(getBullet())
                .append("Libraries and repositories")
                .append(TextHelper.boldify(" updated"))
        );
        addVersion("1.9.1", new SpannableStringBuilder()
                .append(getBullet())
                .append("Over 200 ")
                .append(TextHelper.boldify("new jokes"))
                .append(" added")
                .append("\n\n")
                .append(getBullet())
                .append(TextHelper.boldify("bug-fixes"))
                .append(" and ")
                .append(TextHelper.boldify("improvements"))
        );
        addVersion("1.9", new SpannableStringBuilder()
                .append(getBullet())
                .append("Brand new ")
                .append(TextHelper.boldify("changelog "))
                .append(" screen!")
                .append("\n\n")
                .append(getBullet())
                .append(TextHelper.boldify("New look!"))
                .append(" - simpler layout and font for better readability")
                .append("\n\n")
                .append(getBullet())
                .append("Hundreds of ")
                .append(TextHelper.boldify("new jokes"))
                .append(" added")
                .append("\n\n")
                .append(getBullet())
                .append("Dark theme has become ")
                .append(TextHelper.boldify("darker!"))
        );

        addVersion("1.8", new SpannableStringBuilder()
                .append(getBullet())
                .append(TextHelper.boldify("New jokes "))
                .append(" added, including lots of ")
                .append(TextHelper.boldify("Adult jokes!"))
                .append("\n\n")
                .append(getBullet())
                .append(TextHelper.boldify("Random jokes"))
                .append(" section added ")
                .append("\n\n")
                .append(getBullet())
                .append("Upgraded ")
                .append(TextHelper.boldify(" search function "))
                .append("with keyword highlighting.")

        );
        addVersion("1.7", new SpannableStringBuilder()
                .append(getBullet())
                .append("New ")
                .append(TextHelper.boldify("about "))
                .append(" screen, with more useful information")
                .append("\n\n")
                .append(getBullet())
                .append(TextHelper.boldify("New jokes"))
                .append(" will appear first, they are also identified by a label")
                .append("\n\n")
                .append(getBullet())
                .append(TextHelper.boldify("Settings "))
                .append(" available to provide you with a better experience")
                .append("\n\n")
                .append(getBullet())
                .append("Several other ")
                .append(TextHelper.boldify("improvements"))
        );
    }

    /**
     * Inflates with attachToRoot false and then calls addView explicitly; passing the FrameLayout
     * as parent still lets the layout's own params be resolved. The toggle arrow is hidden because
     * this entry never collapses. Its changes text is not hidden here, so it stays in whatever
     * visibility the layout gives it.
     */
    private void addCurrentVersion(String versionNumber, SpannableStringBuilder changes){
        LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(getSystemService(LAYOUT_INFLATER_SERVICE));
        View child = inflater.inflate(R.layout.include_changelog_field, currentVersionParentFL, false);

        TextView versionTitleTV = child.findViewById(R.id.version_title_TV);
        TextView changesTV = child.findViewById(R.id.changes_TV);
        TextView toggleBtn = child.findViewById(R.id.toggle_changes_button_TV);
        toggleBtn.setVisibility(View.GONE);

        // Produces a title such as "version 1.9.9". addVersion uses the same format.
        versionTitleTV.setText("version " + versionNumber);

        changesTV.setText(changes);

        currentVersionParentFL.addView(child);

    }

    /**
     * Only the branch for the first call increments versionIndex, so every later call skips it and
     * builds a collapsible row. changes is final because the click listener below belongs to an
     * anonymous class.
     */
    private void addVersion(String versionNumber, final SpannableStringBuilder changes){

        // The first (newest) version is shown expanded in its own container
        if (versionIndex == 0) {
            addCurrentVersion(versionNumber, changes);
            versionIndex++;
            return;
        }

        LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(getSystemService(LAYOUT_INFLATER_SERVICE));
        View child = inflater.inflate(R.layout.include_changelog_field, previousVersionParentLL, false);

        final TextView versionTitleTV = child.findViewById(R.id.version_title_TV);
        final TextView versionHintTV = child.findViewById(R.id.version_hint_TV);
        final TextView changesTV = child.findViewById(R.id.changes_TV);
        final TextView toggleBtn = child.findViewById(R.id.toggle_changes_button_TV);
        RelativeLayout titleRL = child.findViewById(R.id.version_title_RL);

        // Each row starts collapsed. The hint text is also the row's only open/closed state, read
        // back by the click listener.
        versionHintTV.setText("show changes");
        changesTV.setVisibility(View.GONE);

        titleRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The state is read from the hint's text instead of a boolean field, so the
                // strings set at the three places must match, ignoring case. Trace: first tap sees
                // "show changes", shows the notes and sets "hide changes"; the second tap falls to
                // the else branch and restores "show changes". Changing one label alone would
                // break the toggle.
                if ("show changes".equalsIgnoreCase(versionHintTV.getText().toString())){
                    changesTV.setVisibility(View.VISIBLE);
                    versionHintTV.setText("hide changes");
                    // Analytics fire only when a row is expanded, not when it is collapsed. The
                    // title already carries the prefix, so the event reads e.g. "expanded version
                    // 1.9.8".
                    FireAnalytics.sendChangelogScreenEvents(ChangelogActivity.this,"expanded " + versionTitleTV.getText());
                    // The arrow is rotated with the second argument true here and false when
                    // collapsing, so the arrow's direction follows the row's state.
                    AnimHelper.rotateView(toggleBtn,true,true);
                }
                else {
                    changesTV.setVisibility(View.GONE);
                    versionHintTV.setText("show changes");
                    AnimHelper.rotateView(toggleBtn,false,true);
                }
            }
        });

        // Title and notes are set after the listener is attached. The listener reads
        // versionTitleTV only when tapped, so this order does not affect it.
        versionTitleTV.setText("version " + versionNumber);

        changesTV.setText(changes);

        // Each row goes to the end of the LinearLayout, which preserves the call order from
        // addAllVersionChanges.
        previousVersionParentLL.addView(child);

    }

    /**
     * Builds a new three-space string per bullet with a fresh drawable each time. The ImageSpan
     * covers only index 0, so the first space is drawn as a 10dp circle icon in color_check, and
     * the other two spaces leave a gap before the item text.
     */
    private SpannableString getBullet() {
        SpannableString icon = new SpannableString("   ");
        IconicsDrawable rawBullet = new IconicsDrawable(this, CommunityMaterial.Icon.cmd_checkbox_blank_circle)
                .color(ContextCompat.getColor(this,R.color.color_check))
                .respectFontBounds(true)
                .sizeDp(10);

        // ALIGN_BASELINE sits the icon's bottom on the text baseline. SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps text inserted at either edge from being drawn as part of the image span.
        icon.setSpan(new ImageSpan(rawBullet,ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return icon;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super.onBackPressed finishes the activity, giving Back the same
        // slide-right-out exit as the up arrow.
        overridePendingTransition(R.anim.trans_no_animation,R.anim.trans_right_out);

    }
}
