/*
 * Shows one status card at a time: an update notice, a changelog notice or a timed one-time offer.
 * The choice comes from the stored installed version, a remotely fetched version number and
 * discount eligibility. `onCreateView` binds the views, then `displayCardInformation` either
 * treats a stored version of 0 as a first launch or fetches remote config. The fetch callback
 * picks the update card or falls to `onUpdateDoesNotExist`. Every choice is written to the static
 * `currentCardName` and drawn later by `updateCheckUpdateCard` through a posted runnable. That
 * method checks `isAdded` because the fetch can finish after the fragment is gone. Taps act on the
 * current card name and then hide the card. The offer card runs a `CountDownTimer` that
 * `onDestroy` cancels.
 */
package com.prinenex.onlyjokes.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.prinenex.onlyjokes.Config;
import com.prinenex.onlyjokes.R;
import com.prinenex.onlyjokes.activities.BaseActivity;
import com.prinenex.onlyjokes.helpers.IconicsHelper;
import com.prinenex.onlyjokes.helpers.Open;
import com.prinenex.onlyjokes.helpers.TextHelper;
import com.prinenex.onlyjokes.helpers.TiagoUtils;
import com.prinenex.onlyjokes.helpers.firebase.FireAnalytics;

import hari.bounceview.BounceView;

public class CheckUpdateCardFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = CheckUpdateCardFragment.class.getSimpleName();

    private static final String CARD_DISMISSED = "card_dismissed"; // default card
    private static final String CARD_UPDATE = "card_update";
    private static final String CARD_CHANGELOG = "card_changelog";
    private static final String CARD_ONE_TIME_OFFER = "card_one_time_offer";
    private static final String CARD_FIRST_LAUNCH = "card_first_launch";
    private static final String CARD_BUY_PRO = "card_buy_pro";
    private static final String CARD_CHECKING = "card_checking";
    private static final String CARD_TUTORIAL = "card_tutorial";
    private static final String CARD_WATCH_AD = "card_watch_ad";
    /**
     * Static, so the value is shared by all instances and outlives a single fragment. Each choice
     * assigns it, so a card that no longer applies is not shown again.
     */
    private static String currentCardName = CARD_DISMISSED;
    private RelativeLayout cardContentRL;
    private CardView cardParentCV;
    private ImageView signIV;
    private TextView checkUpdateTitleTV;
    private TextView checkUpdateMessageTV;
    private TextView timerTV;
    private LinearLayout timerRL;
    /**
     * Remaining offer time in milliseconds. It is reloaded from `Config` in `startTimer` and
     * overwritten on every tick.
     */
    private long timeCountInMillis = 0;
    /**
     * Only one timer is kept. An old one is cancelled before a new one replaces it, and again in
     * `onDestroy`. It stays null when the offer card is never shown.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_check_update_card, container, false);
        cardContentRL = rootView.findViewById(R.id.card_content_RL);
        TextView dismissCheckUpdateBT = rootView.findViewById(R.id.close_card_TV);
        cardParentCV = rootView.findViewById(R.id.card_parent_CV);
        signIV = rootView.findViewById(R.id.card_icon_IV);
        checkUpdateTitleTV = rootView.findViewById(R.id.card_title_TV);
        checkUpdateMessageTV = rootView.findViewById(R.id.card_text_TV);
        timerRL = rootView.findViewById(R.id.timer_RL);
        timerTV = rootView.findViewById(R.id.card_timer_TV);

        cardParentCV.setOnClickListener(this);
        dismissCheckUpdateBT.setOnClickListener(this);

        BounceView.addAnimTo(cardParentCV);
        BounceView.addAnimTo(dismissCheckUpdateBT);

        // This runs only after every view field is bound, because the render step writes to those
        // fields.
        displayCardInformation();

        return rootView;
    }

    private void displayCardInformation() {

        // On a first launch the version is stored as 34 and no card is shown. Since 34 is not
        // below 34, the changelog card will not appear later for this version either.
        if (isItFirstLaunch()) {
            currentCardName = CARD_DISMISSED;
            Config.with(getContext()).setInstalledVersion(34);
            updateUi();
        } else {
            fetchConfig();
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.card_parent_CV:

                // The event carries the card name as it is at tap time, before any branch acts on
                // it.
                FireAnalytics.sendCardEvent(getContext(), currentCardName, "clicked");

                // A name with no case here, such as `CARD_DISMISSED`, gets only the event and the
                // hide below.
                switch (currentCardName) {
                    case CARD_UPDATE:
                        TiagoUtils.with(getContext()).goToGooglePlay("com.prinenex.onlyjokes", false);
                        break;

                    case CARD_CHANGELOG:
                        // Storing 34 makes `isItANewVersion` false from now on, so the changelog
                        // card is not picked again.
                        Config.with(getContext()).setInstalledVersion(34);
                        Open.with(getContext()).changelogActivity();
                        break;

                    case CARD_ONE_TIME_OFFER:
                        Open.with(getContext()).buyProDialog(getActivity(), "one_time_offer");
                        break;
                }

                // Hides the card for this view only; `currentCardName` keeps its value.
                cardParentCV.setVisibility(View.GONE);
                break;

            case R.id.close_card_TV:
                FireAnalytics.sendCardEvent(getContext(), currentCardName, "closed");
                switch (currentCardName) {
                    case CARD_CHANGELOG:
                        // Closing the changelog card also marks it as seen, the same as tapping
                        // it, and the toast tells the user where to find it later.
                        Config.with(getContext()).setInstalledVersion(34);

                        ((BaseActivity) getActivity()).showToast("You can find this changelog later in menu --> What's new");
                        break;

                }
                cardParentCV.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The guard is needed because the timer is created only on the offer path.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }


    private void fetchConfig() {
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // With a cache expiration of 0, each fetch retrieves values from the service.
        long cacheExpiration = 0;

        // The fetch is asynchronous; the listener runs on the main thread whether the fetch
        // succeeds or fails.
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            TiagoUtils.logThis(TAG, "cheguei mFirebaseRemoteConfig.fetch - Fetch Succeeded");
                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            mFirebaseRemoteConfig.activate();
                        } else {
                            TiagoUtils.logThis(TAG, "cheguei mFirebaseRemoteConfig.fetch - Fetch Failed");
                        }

                        // This value is read on success and on failure alike. With no value
                        // available, Firebase's `getLong` returns 0, which leads to the no-update
                        // path. For example, a remote 35 is greater than 34 and selects the update
                        // card, while 34 or 0 goes to `onUpdateDoesNotExist`.
                        long onlineVersionNumber = mFirebaseRemoteConfig.getLong("version_only_jokes");
                        TiagoUtils.logThis(TAG, "updateCheckUpdateCard - onlineVersionNumber: " + onlineVersionNumber);


                        if (onlineVersionNumber > 34) {
                            currentCardName = CARD_UPDATE;
                            updateUi();
                        } else {
                            onUpdateDoesNotExist();
                        }

                    }
                });
    }

    private void onUpdateDoesNotExist() {

        // The callback can arrive after the fragment is detached. Without this return,
        // `getContext()` inside `Config.with` would have no context to give.
        if (!isAdded()) {
            return;
        }

        // The changelog takes precedence over the offer. A stored version of 33 shows the
        // changelog even when the user is eligible for the discount.
        if (isItANewVersion()) {
            currentCardName = CARD_CHANGELOG;
        } else if (Config.with(getContext()).isElegibleToDiscount()) {
            currentCardName = CARD_ONE_TIME_OFFER;

            TiagoUtils.logThis(TAG, "updateCheckUpdateCard.onUpdateDoesNotExist() - checkUpdateCardState = STATE_ONE_TIME_OFFER");
        } else {
            currentCardName = CARD_DISMISSED;
        }

        updateUi();
    }

    private boolean isItFirstLaunch() {
        int lastVersion = Config.with(getContext()).getInstalledVersion();
        TiagoUtils.logThis(TAG, "updateCheckUpdateCard.isItFirstLaunch() lastVersion " + lastVersion);
        TiagoUtils.logThis(TAG, "updateCheckUpdateCard.isItFirstLaunch() BuildConfig.VERSION_CODE 34");
        // Only a stored value of exactly 0 counts as a first launch; any other number goes to the
        // remote fetch.
        return lastVersion == 0;
    }

    private boolean isItANewVersion() {
        int lastVersion = Config.with(getContext()).getInstalledVersion();
        // Any stored value below 34, including one left by an older install, means the changelog
        // has not been seen yet.
        return lastVersion < 34;
    }

    private void updateUi() {

        // Posted to the handler so the card is updated after the current work finishes.
        new Handler().post(() -> updateCheckUpdateCard());
    }


    /**
     * Draws the card named by `currentCardName`; it is always reached through `updateUi`.
     */
    private void updateCheckUpdateCard() {

        // This guard is needed because the posted runnable can run after the fragment has left its
        // activity.
        if (!isAdded()) {
            return;
        }

        // A "displayed" event is sent for every visible card, but never for the dismissed state.
        if (!currentCardName.equals(CARD_DISMISSED))
            FireAnalytics.sendCardEvent(getContext(), currentCardName, "displayed");

        switch (currentCardName) {

            case CARD_DISMISSED:
                cardParentCV.setVisibility(View.GONE);
                TiagoUtils.logThis(TAG, "updateCheckUpdateCard - STATE_DISMISSED");
                break;

            case CARD_ONE_TIME_OFFER:

                signIV.setImageDrawable(IconicsHelper.getProIcon(getContext()));

                checkUpdateTitleTV.setText("Limited-time offer!");
                checkUpdateMessageTV.setText("Buy pro now and save 50%.\nBut hurry, this one-time offer will end soon!");

                cardParentCV.setVisibility(View.VISIBLE);
                cardContentRL.setVisibility(View.VISIBLE);

                timerRL.setVisibility(View.VISIBLE);
                // Only the offer case starts a countdown; the other cases leave the timer views
                // unchanged.
                startTimer();

                TiagoUtils.logThis(TAG, "updateCheckUpdateCard - STATE_ONE_TIME_OFFER");

                break;

            case CARD_UPDATE:

                signIV.setImageDrawable(IconicsHelper.getUpdateIcon(getContext()));

                checkUpdateTitleTV.setText("Update available!");
                checkUpdateMessageTV.setText("Tap this card to download the latest version and benefit from the latest features and improvements.");

                cardParentCV.setVisibility(View.VISIBLE);
                cardContentRL.setVisibility(View.VISIBLE);

                TiagoUtils.logThis(TAG, "updateCheckUpdateCard - STATE_UPDATE");

                break;

            case CARD_CHANGELOG:

                signIV.setImageDrawable(IconicsHelper.getCheckIcon(getContext()));

                checkUpdateTitleTV.setText("Your app is up to date!");
                String appName = getResources().getString(R.string.app_name);
                String updateText = appName + " is regularly updated to ensure you have the best experience. Tap this card to see all recent changes.";
                checkUpdateMessageTV.setText(updateText);

                cardParentCV.setVisibility(View.VISIBLE);
                cardContentRL.setVisibility(View.VISIBLE);

                TiagoUtils.logThis(TAG, "updateCheckUpdateCard - STATE_CHANGELOG");

                break;


        }
    }


    private void startTimer() {
        // The offer is activated on every draw of the offer card, and always before the remaining
        // time is read from the same `Config`.
        Config.with(getContext()).activateOneTimeOffer();

        timeCountInMillis = Config.with(getContext()).getRemainingTimeInMillis();

        TiagoUtils.logThis(TAG, "IAP oneTimeOffer - startTimer() timeCountInMillis: " + timeCountInMillis);

        startCountDownTimer();
    }


    private void startCountDownTimer() {
        TiagoUtils.logThis(TAG, "IAP oneTimeOffer - startCountDownTimer() timeCountInMillis: " + timeCountInMillis);
        timerRL.setVisibility(View.VISIBLE);
        // The first value is shown at once in whole seconds, before the first tick arrives. For
        // example, 90500 ms is shown as 90 seconds.
        timerTV.setText(TextHelper.getFullClockText(timeCountInMillis / 1000));


        // An offer already at or below zero is marked as no longer activatable and hidden, and no
        // timer is started.
        if (timeCountInMillis <= 0) {
            TiagoUtils.logThis(TAG, "IAP oneTimeOffer - startCountDownTimer() timeCountInMillis <= 0");
            Config.with(getContext()).setCanActivateOneTimeOfferFalse();
            cardParentCV.setVisibility(View.GONE);
            return;
        }

        // Timer creation is posted, so it can run after the fragment is destroyed; the check
        // inside covers that case.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // A fragment destroyed before this runs has nothing left to count down for.
                if (!isAdded()) {
                    return;
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                // Counts down from the stored remaining time with one tick per 1000 ms. The tick
                // callback keeps `timeCountInMillis` current.
                countDownTimer = new CountDownTimer(timeCountInMillis, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        timeCountInMillis = millisUntilFinished;
                        timerTV.setText(TextHelper.getFullClockText(timeCountInMillis / 1000));
                    }

                    @Override
                    public void onFinish() {
                        TiagoUtils.logThis(TAG, "IAP oneTimeOffer - startCountDownTimer() timer finished");
                        // End of countdown. hide offer banner

                        Config.with(getContext()).setCanActivateOneTimeOfferFalse();
                        // When time runs out, the offer is disabled in `Config` first, then the
                        // card is hidden.
                        cardParentCV.setVisibility(View.GONE);
                    }
                }.start();
            }
        });
    }

    /**
     * Static and context-based, so callers can mark this version as seen without an instance.
     * Stored version 34 makes both the first-launch check and the changelog check false on the
     * next display.
     */
    public static void autoDismissCards(Context context) {

        Config.with(context).setInstalledVersion(34);
    }

}
