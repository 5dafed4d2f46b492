/*
 * Shows the preference screen defined in R.xml.preferences, which stores its values in the default
 * SharedPreferences.
 */
package com.prinenex.onlyjokes.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.prinenex.onlyjokes.R;

/**
 * Text size, accent, speech rate, auto volume and dark theme, kept in the default
 * SharedPreferences. MainActivity starts it for result so the settings are reloaded on return.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys in this resource must match the ones read elsewhere, such as locale_pref in
        // Config and speech_rate_pref in TTSHelper.
        addPreferencesFromResource(R.xml.preferences);
    }
}
