/*
 * Shows a title-less dialog that offers the pro upgrade, with prices read from shared `Variables`
 * fields and four tappable views for buying, emailing, rating and sharing. Each tap sends an
 * analytics event and sets `userInteracted`. `onDestroyView` reports "no action" only when no tap
 * happened. The buy button picks a product id from whether the one-time offer is active. It then
 * passes that id to the host activity cast to `BaseActivity`, so the dialog has to be shown from
 * one.
 */
package com.prinenex.onlyjokes.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.prinenex.onlyjokes.Config;
import com.prinenex.onlyjokes.R;
import com.prinenex.onlyjokes.Variables;
import com.prinenex.onlyjokes.activities.BaseActivity;
import com.prinenex.onlyjokes.helpers.TextHelper;
import com.prinenex.onlyjokes.helpers.TiagoUtils;
import com.prinenex.onlyjokes.helpers.firebase.FireAnalytics;

import hari.bounceview.BounceView;

public class BuyProDialog extends AppCompatDialogFragment implements View.OnClickListener {

    private final static String TAG = BuyProDialog.class.getSimpleName();
    /**
     * Set by every handled click and read once in `onDestroyView`, so a dialog closed without any
     * tap is counted as "no action".
     */
    private boolean userInteracted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog's title area and applies the `NoMarginDialog` style. It runs in
        // `onCreate` so the style is in place before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.NoMarginDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_buy_pro, container, false);

        TiagoUtils.logThis(TAG, "lifecycle: onCreateView()");

        TextView recommendTV = rootView.findViewById(R.id.recommend_TV);
        TextView googlePlayTV = rootView.findViewById(R.id.google_play_TV);
        TextView emailDevTV = rootView.findViewById(R.id.email_dev_TV);
        RelativeLayout checkPriceRL = rootView.findViewById(R.id.check_price_BT);
        TextView checkPriceFullTV = rootView.findViewById(R.id.check_price_full_TV);
        TextView checkPriceHalfTV = rootView.findViewById(R.id.check_price_half_TV);
        TextView titleTV = rootView.findViewById(R.id.buy_pro_title_TV);

        // The title is built at runtime from the `app_name` resource, so it changes with the app
        // name.
        titleTV.setText("Purchase " + getActivity().getResources().getString(R.string.app_name) + " PRO!");

        TiagoUtils.logThis(TAG, "buy_pro is half price - buyProHalfPrice: " + Variables.buyProHalfPrice);

        // The half-price layout needs two things: the offer is active and the half price is
        // non-empty. For example, an active offer with `buyProHalfPrice` equal to "" falls to the
        // else branch and shows the full price only.
        if (Config.with(getContext()).isOneTimeOfferActive() && !Variables.buyProHalfPrice.equals("")) {
            // Appends the full price, padded with a space on each side and passed through
            // `TextHelper.strokefy`, to the text the layout already holds.
            checkPriceFullTV.append(TextHelper.strokefy(" " + Variables.buyProPrice + " "));
            checkPriceHalfTV.append(Variables.buyProHalfPrice);
            TiagoUtils.logThis(TAG, "buy_pro is half price - buyProHalfPrice: " + Variables.buyProHalfPrice);
        } else {
            checkPriceFullTV.setVisibility(View.GONE);
            // When no price is known yet, the button reads "SEE PRICE" instead of being left
            // empty.
            checkPriceHalfTV.setText(!Variables.buyProPrice.isEmpty() ? Variables.buyProPrice : "SEE PRICE");
            TiagoUtils.logThis(TAG, "buy_pro is full price - buyProPrice " + Variables.buyProPrice);

        }

        emailDevTV.setOnClickListener(this);
        recommendTV.setOnClickListener(this);
        googlePlayTV.setOnClickListener(this);
        checkPriceRL.setOnClickListener(this);

        // Adds the bounce touch animation to every clickable view bound above.
        BounceView.addAnimTo(emailDevTV);
        BounceView.addAnimTo(recommendTV);
        BounceView.addAnimTo(googlePlayTV);
        BounceView.addAnimTo(checkPriceRL);

        // Sent once per inflated view, so each opening of the dialog counts once.
        FireAnalytics.eventBuyPro(getContext(), "screen opened");

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs when the view is torn down by any path, including a dismiss from a click. That is
        // why each click path sets the flag before this check can run.
        if (!userInteracted) {
            FireAnalytics.eventBuyPro(getActivity(), "no action");
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.check_price_BT:
                // The dialog closes before the purchase flow starts on the activity.
                getDialog().dismiss();

                // The product id must match the offer state shown on screen: "premium_half" while
                // the one-time offer is active, otherwise "premium".
                String productId = Config.with(getContext()).isOneTimeOfferActive() ? "premium_half" : "premium";
                ((BaseActivity) getActivity()).purchase(productId);

                FireAnalytics.eventBuyPro(getActivity(), "check price");

                userInteracted = true;
                break;

            case R.id.email_dev_TV:
                TiagoUtils.with(getActivity()).emailDeveloper();
                FireAnalytics.eventBuyPro(getActivity(), "email dev");
                userInteracted = true;
                break;
            case R.id.google_play_TV:
                TiagoUtils.with(getActivity()).goToGooglePlay("com.prinenex.onlyjokes", true);
                FireAnalytics.eventBuyPro(getActivity(), "rate app");
                userInteracted = true;
                break;
            case R.id.recommend_TV:
                TiagoUtils.with(getActivity()).shareApp("com.prinenex.onlyjokes");
                FireAnalytics.eventBuyPro(getActivity(), "reccomend app");
                userInteracted = true;
                // The toast is shown only after the share action has been started.
                Toast.makeText(getActivity(), "You are a good friend!", Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
