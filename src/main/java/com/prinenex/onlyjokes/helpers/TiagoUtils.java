/*
 * Wraps Android intents for mail, browser, store and share actions, and also checks whether a
 * package is installed and applies a text-size preference. Instance methods use the Context held
 * by the wrapper that with(context) creates anew on each call, while static methods take the
 * Context as an argument.
 */
package com.prinenex.onlyjokes.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.prinenex.onlyjokes.R;
import com.prinenex.onlyjokes.Variables;

import java.util.Random;

public class TiagoUtils {

    private final Context context;

    public static TiagoUtils with(Context context) {
        return new TiagoUtils(context);
    }

    private TiagoUtils(Context context) {
        this.context = context;
    }

    public static void logThis(String tag, String msg) {
    }

    public static void logThis(String tag, String msg, Throwable tr) {
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the chooser to mail apps. Subject and body are
     * Uri-encoded so that spaces and newlines survive inside the query string.
     */
    public void emailDeveloper() {
        Intent intentMail = new Intent(Intent.ACTION_SENDTO);
        String subject = context.getResources().getString(R.string.app_name) + " v1.9.9";
        String uriText =
                "mailto:" + Uri.encode("developer@mail.example") +
                        "?subject=" + Uri.encode(subject) +
                        "&body=" + Uri.encode("Message:" + "\n\n ");
        Uri uri = Uri.parse(uriText);
        intentMail.setData(uri);
        context.startActivity(Intent.createChooser(intentMail, "Send mail..."));
    }

    public static void openInExternalBrowser(Context context, String link) {
        Uri webpage = Uri.parse(link);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The chooser itself always resolves, and tells the user when no app can open the link.
            context.startActivity(Intent.createChooser(intent, "Open with..."));
        }
    }

    /**
     * The market scheme is handled by the store app. When no activity resolves it, the same page
     * opens by its web URL. The thanks toast follows either path.
     */
    public void goToGooglePlay(String packageName, boolean showThanks) {
        Uri webpage = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
        if (showThanks) {
            showThanksToast();
        }
    }

    private void showThanksToast() {
        String[] thxStatements = context.getResources().getStringArray(R.array.values_positive_action);
        Random random = new Random();
        int randomIndex = random.nextInt(thxStatements.length);
        String thxStatement = thxStatements[randomIndex];
        Toast.makeText(context.getApplicationContext(), thxStatement, Toast.LENGTH_SHORT).show();
    }

    /**
     * A NameNotFoundException from the lookup is the only signal for "not installed" and maps to
     * false.
     */
    public boolean isPackageInstalled(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The preference holds "1" or "2" as a string, and any other value leaves Variables.textSizea
     * unchanged. getDimension returns pixels, so dividing by density gives dp, truncated by the
     * cast: 32px at density 2.0 gives 16.
     */
    public static void setTextSize(Context context) {
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String text_size = myPrefs.getString("text_size_pref", "1");

        if ("1".equals(text_size)) {
            Variables.textSizea = (int) (context.getResources().getDimension(R.dimen.text_size_a) / context.getResources().getDisplayMetrics().density);
        } else if ("2".equals(text_size)) {
            Variables.textSizea = (int) (context.getResources().getDimension(R.dimen.text_size_large_a) / context.getResources().getDisplayMetrics().density);
        }
    }

    /**
     * The web store link is shared as plain text through a chooser.
     */
    public void shareApp(String packageName) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String link = "https://play.google.com/store/apps/details?id=" + packageName;
        sendIntent.putExtra(Intent.EXTRA_TEXT, link);
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, "Share using"));
    }
}
