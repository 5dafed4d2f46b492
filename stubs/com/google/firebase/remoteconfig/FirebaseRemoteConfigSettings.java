// Stand-in for Firebase Remote Config settings: carries no options, only the builder the app uses.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        /**
         * Firebase's Builder also has setters, but none exist here.
         */
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
