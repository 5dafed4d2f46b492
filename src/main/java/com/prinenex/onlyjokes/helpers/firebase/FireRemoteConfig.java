/*
 * Applies Remote Config settings from an empty builder and registers a local default of 1 for
 * "version_only_jokes", the value that reads return until fetched values are activated.
 */
package com.prinenex.onlyjokes.helpers.firebase;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

public class FireRemoteConfig {

    public static final String TAG = FireRemoteConfig.class.getSimpleName();

    public static void initFirebaseConfig() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();

        Map<String, Object> defaultsParam = new HashMap<>();
        defaultsParam.put("version_only_jokes", 1L);
        // Both setters run asynchronously and their tasks are not awaited, so the method returns
        // before they finish.
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        firebaseRemoteConfig.setDefaultsAsync(defaultsParam);
    }
}
