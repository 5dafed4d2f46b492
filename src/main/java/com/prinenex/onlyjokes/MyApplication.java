/*
 * Sets up process-wide objects once per process, before any activity runs: the static instance,
 * the Billing object from the Checkout library, remote config, and Variables.isPro from the stored
 * flag.
 */
package com.prinenex.onlyjokes;

import android.app.Application;

import com.prinenex.onlyjokes.helpers.firebase.FireRemoteConfig;

import org.solovyev.android.checkout.Billing;

public class MyApplication extends Application {

    /**
     * Null until onCreate runs, so getInstance() must not be called before that.
     */
    private static MyApplication instance;
    private Billing billing;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        billing = new Billing(this, new Billing.DefaultConfiguration() {
            /**
             * A placeholder, not a key: no purchase verifies against it, so billing answers
             * unpaid. Checkout refuses an empty key.
             */
            @Override
            public String getPublicKey() {
                return "no-key";
            }
        });
        FireRemoteConfig.initFirebaseConfig();
        // The inventory only ever turns PRO on, so the stored flag is where PRO is restored.
        Variables.isPro = Config.with(this).isProUser();
    }

    /**
     * The same Billing object for the whole process, built in onCreate.
     */
    public Billing getBilling() {
        return billing;
    }
}
