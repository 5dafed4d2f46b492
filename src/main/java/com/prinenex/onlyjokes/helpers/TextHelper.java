/*
 * Formats text for display: it marks search matches, strikes or bolds whole strings, turns counts
 * into percentages and seconds into clock text, and appends icon-prefixed lines to a TextView. The
 * percentage methods are instance methods that pass calculatePercent through roundOneDecimal, and
 * the pro text calls addProBonusChecked once per line, so lines appear in call order.
 */
package com.prinenex.onlyjokes.helpers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.prinenex.onlyjokes.R;
import com.prinenex.onlyjokes.Variables;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Random;

public class TextHelper {

    /**
     * Matching is case-insensitive because both texts are lowercased before indexOf, while spans
     * go on the original string, so its casing is kept. Example: input "Ha ha" with term "ha"
     * matches at 0 and 3, and each match gets a background and a bold span of length 2.
     */
    public static void highlightString(String input, String searchString, TextView textView) {
        SpannableString spannableString = new SpannableString(input);

        // An empty term makes indexOf return 0, so the loop's isEmpty check keeps it from
        // repeating forever at that index, and the text is shown without highlights.
        int indexOfKeyword = spannableString.toString().toLowerCase().indexOf(searchString.toLowerCase());
        // The night-mode flag is read from the shared Variables at call time.
        int color = Variables.sNightModeEnabled ? Color.BLUE : Color.YELLOW;

        //use a loop to find multiple instances of the search term
        while (indexOfKeyword > -1 && !searchString.isEmpty()) {
            spannableString.setSpan(new BackgroundColorSpan(color),
                    indexOfKeyword,
                    indexOfKeyword + searchString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                    indexOfKeyword,
                    indexOfKeyword + searchString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The next search starts after the current match, so matches never overlap: in "aaa"
            // the term "aa" is marked only at 0.
            indexOfKeyword = spannableString.toString().toLowerCase().indexOf(searchString.toLowerCase(), indexOfKeyword + searchString.length());
        }

        textView.setText(spannableString);
    }

    /**
     * The separator is forced to '.' so Float.parseFloat can read the string back in any locale.
     * "#.#" rounds half-even and drops a trailing zero, so 33.333 becomes "33.3" and 50.0 becomes
     * "50", which parses back to 50.0.
     */
    private float roundOneDecimal(float value) {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        symbols.setDecimalSeparator('.');
        DecimalFormat df = new DecimalFormat("#.#", symbols);
        return Float.parseFloat(df.format(value));
    }

    /**
     * Keeps at most two decimals, e.g. 3.14159 becomes 3.14. The separator is forced to '.' as in
     * roundOneDecimal.
     */
    float roundTwoDecimals(float value) {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        symbols.setDecimalSeparator('.');
        DecimalFormat df = new DecimalFormat("#.##", symbols);
        return Float.parseFloat(df.format(value));
    }

    public String getPercentageText(int sum, int count) {
        return roundOneDecimal(calculatePercent(sum, count)) + "% of the patients answered this quiz correctly.";
    }

    public String getPercentageSimple(int sum, int count) {
        // With both counts zero, calculatePercent would divide 0f by 0 and give NaN, so an empty
        // string is returned.
        if (sum == 0 && count == 0) {
            return "";
        }
        return " (" + roundOneDecimal(calculatePercent(sum, count)) + "%)";
    }

    /**
     * sum is taken as a share of sum + count, so count is the other part rather than the total.
     * For example, sum 1 and count 2 give 100/3 = 33.3 after rounding.
     */
    private Float calculatePercent(int sum, int count) {
        //returns the percentage of the sum leaving the max_total results as 100%
        //max_total is sum + count
        int max_total = sum + count;
        return (sum * 100f) / max_total;
    }

    public static String putQuotesOn(String myString) {
        //These quotes are utf encoded
        return "\u201c" + myString + "\u201d";
    }

    /**
     * Hours appear only from 3600 seconds on and minutes only from 60 on, and minutes are
     * zero-padded only when hours are shown. Examples: 3725 gives "1:02:05", 125 gives "2:05" and
     * 5 gives "05".
     */
    public static String getFullClockText(long seconds) {
        long minutes = seconds / 60;
        long hours = 0;
        long secs;
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes = minutes % 60;
        }

        secs = seconds % 60;
        String textSecond;
        String textMinute;

        if (hours >= 1 && minutes <= 9) {
            textMinute = "0" + minutes;
        } else {
            textMinute = Long.toString(minutes);
        }

        if (secs <= 9) {
            textSecond = "0" + secs;
        } else {
            textSecond = Long.toString(secs);
        }

        String displayText = textSecond;
        if (hours >= 1) {
            displayText = hours + ":" + textMinute + ":" + textSecond;
        } else if (minutes >= 1) {
            displayText = textMinute + ":" + textSecond;
        }

        return displayText;
    }

    public static SpannableString strokefy(String text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new StrikethroughSpan(),
                0, text.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString boldify(String text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                0, text.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Random.nextInt throws on an empty array, so notification_text needs at least one item.
     */
    public static String getNotificationWords(Context context) {
        String[] notificationTexts = context.getResources().getStringArray(R.array.notification_text);
        Random random = new Random();
        int rand = random.nextInt(notificationTexts.length);
        return notificationTexts[rand];
    }

    /**
     * The lines are appended to what the TextView already shows, so calling this twice repeats
     * them.
     */
    static void applyBuyProText(Context context, TextView textView) {
        addProBonusChecked(context, textView, "- Remove banner ads forever!\n");
        addProBonusChecked(context, textView, "- Night mode (it provides comfort of use at night and saves battery)\n");
        addProBonusChecked(context, textView, "- Access hundreds of adult jokes.");
    }

    /**
     * The ImageSpan covers the first character, so the leading "-" of each line is drawn as a 15dp
     * check tinted with color_check. The text must not be empty.
     */
    private static void addProBonusChecked(Context context, TextView textView, String text) {
        SpannableString spannableString = new SpannableString(text);
        IconicsDrawable iDrawableCheck = new IconicsDrawable(context, CommunityMaterial.Icon.cmd_check)
                .color(ContextCompat.getColor(context, R.color.color_check))
                .sizeDp(15);
        spannableString.setSpan(new ImageSpan(iDrawableCheck, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(spannableString);
    }

    public static String getErrorText() {
        return "Oops, something went wrong. Please contact developer.";
    }
}
