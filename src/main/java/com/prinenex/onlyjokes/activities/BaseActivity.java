/*
 * Shared base activity that other screens extend for theming, text-to-speech, Play Billing, ads,
 * connectivity and permission checks. Billing starts with initInAppBilling, which loads the
 * inventory; InventoryCallback and purchase success set the static Variables.isPro flag and
 * persist it through Config. refreshStatePro then posts checkProRunnable, which either hides the
 * banner or requests ads. The runnable and the ad methods use the banner views found in
 * onPostCreate, so they need a layout that contains them. Static fields in Variables hold the pro
 * flag, prices, interstitial cooldown and user preferences across activities.
 */
package com.prinenex.onlyjokes.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.view.LayoutInflaterCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.mikepenz.iconics.context.IconicsLayoutInflater2;
import com.prinenex.onlyjokes.Config;
import com.prinenex.onlyjokes.MyApplication;
import com.prinenex.onlyjokes.R;
import com.prinenex.onlyjokes.Variables;
import com.prinenex.onlyjokes.database.DatabaseAccess;
import com.prinenex.onlyjokes.fragments.CheckUpdateCardFragment;
import com.prinenex.onlyjokes.fragments.HomeFragment;
import com.prinenex.onlyjokes.helpers.GoogleAdListener;
import com.prinenex.onlyjokes.helpers.TTSHelper;
import com.prinenex.onlyjokes.helpers.TiagoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;
import org.solovyev.android.checkout.Sku;

import static com.prinenex.onlyjokes.Variables.interstitialCooldown;
import static com.prinenex.onlyjokes.Variables.isPro;
import static com.prinenex.onlyjokes.Variables.showInterstitial;
import static com.prinenex.onlyjokes.helpers.TiagoUtils.logThis;
import static com.prinenex.onlyjokes.helpers.firebase.FireAnalytics.eventBuyPro;

public class BaseActivity extends AppCompatActivity {
  private static final String TAG = "appdbg " + BaseActivity.class.getSimpleName();
  /**
   * Banner view looked up in onPostCreate; null until then, or if the layout has no adView.
   */
  AdView mAdView;
  /**
   * Checkout bound to this activity at construction; initInAppBilling replaces it with a new
   * started instance before any billing request.
   */
  ActivityCheckout mCheckout = Checkout.forActivity(this, MyApplication.getInstance().getBilling());
  /**
   * Created lazily in the first onResume and reused afterwards; textToSpeech and onDestroy assume
   * it exists.
   */
  private TTSHelper ttsHelper = null;
  /**
   * Static, so the thank-you toast shows at most once per process, across every activity that
   * extends this class.
   */
  private static boolean shouldShowToastPro = true;
  /**
   * Set only when the inventory reports the matching SKU as purchased; onClickConsume reads these
   * to find the purchase to consume.
   */
  private Inventory.Product proProduct = null;
  private Inventory.Product proPromoProduct = null;
  private RelativeLayout bannerLayout;
  private TextView noAdMessageTV;
  private InterstitialAd mInterstitialAd;
  private final Handler checkProHandler = new Handler();
  /**
   * Run a short delay after refreshStatePro; reads the shared isPro flag so the menu and banner
   * follow the latest billing result.
   */
  private final Runnable checkProRunnable = new Runnable() {
    @Override
    public void run() {
      
      if (isPro) {
        supportInvalidateOptionsMenu();
        if (shouldShowToastPro) {
          logThis(TAG, "IAP refreshStatePro is pro - toast");
          showToast("Thanks for supporting this app.");
          shouldShowToastPro = false;
        }
        // Pro users never see the banner, so the whole container is hidden rather than just the ad
        // view.
        bannerLayout.setVisibility(View.GONE);
      } else {
        logThis(TAG, "IAP refreshStatePro is free user, call ads");
        requestBannerAd(mAdView);
      }
    }
  };
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Theme and inflater factory must be set before super.onCreate; AppCompat installs its own
    // factory there and a LayoutInflater accepts only one factory, which would block Iconics from
    // inflating icon views.
    setTheme(R.style.AppTheme);
    LayoutInflaterCompat.setFactory2(getLayoutInflater(), new IconicsLayoutInflater2(getDelegate()));
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    super.onCreate(savedInstanceState);
  }
  
  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Runs after the subclass has set its content view, so the ad views below can be found.
    loadTheme();
    mAdView = findViewById(R.id.adView);
    bannerLayout = findViewById(R.id.bannerLayout);
    noAdMessageTV = findViewById(R.id.noAdsMsgTV);
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    // Re-read every resume so settings changed on another screen take effect when the user
    // returns.
    loadSharedPref();
    
    if (ttsHelper == null) {
      ttsHelper = new TTSHelper();
      ttsHelper.init(this);
    } else {
      // Already initialised, so only the speech settings just reloaded are applied.
      ttsHelper.updateTextToSpeech();
    }
  }
  
  @Override
  protected void onDestroy() {
    ttsHelper.shutDown();
    super.onDestroy();
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Checkout must see every result first so a purchase flow started here can complete.
    mCheckout.onActivityResult(requestCode, resultCode, data);
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 results mean preferences may have changed; they are re-read.
    if (requestCode == 1) {
      loadSharedPref();
    }
  }
  
  /**
   * Applies the stored dark theme choice; a free user with dark mode saved is forced back to light
   * mode and the saved preference is cleared too.
   */
  void loadTheme() {
    Variables.sNightModeEnabled = Config.with(this).getDarkThemePref();
    if (!isPro && Variables.sNightModeEnabled) {
      // if not pro, then disable the night/dark mode.
      Variables.sNightModeEnabled = false;
      Config.with(this).setDarkThemePref(false);
    }
    if (Variables.sNightModeEnabled) {
      AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
    } else {
      AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }
  }
  
  boolean isSystemNighModeEnabled() {
    //Default Light mode would be False and Dark Mode would be true
    int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    switch (currentNightMode) {
      case Configuration.UI_MODE_NIGHT_YES:
        return true;
      
      case Configuration.UI_MODE_NIGHT_NO:
        return false;
    }
    return false;
  }
  
  void initInAppBilling() {
    logThis(TAG, "IAP initInAppBilling");
    mCheckout = Checkout.forActivity(this, MyApplication.getInstance().getBilling());
    mCheckout.start();
    // Inventory is requested only after start, since the checkout must be started before it can
    // serve requests.
    reloadInventory();
  }
  
  private void reloadInventory() {
    logThis(TAG, "IAP reloadInventory");
    final Inventory.Request request = Inventory.Request.create();
    // Loads existing purchases as well as SKU details so InventoryCallback can detect an earlier
    // pro purchase.
    request.loadAllPurchases();

    request.loadSkus(ProductTypes.IN_APP, getInAppSkus());
    mCheckout.loadInventory(request, new InventoryCallback());
  }
  /**
   * The two in-app SKUs queried: the full pro product and its promo variant; both unlock pro in
   * InventoryCallback.
   */
  private static List<String> getInAppSkus() {
    List<String> IAPs = new ArrayList<>();
    IAPs.addAll(Arrays.asList("premium", "premium_half"));
    return IAPs;
  }
  
  public void purchase(String sku) {
    logThis(TAG, "IAP purchase - start");
    
    mCheckout.startPurchaseFlow(ProductTypes.IN_APP, sku, null, new RequestListener<Purchase>() {
      @Override
      public void onSuccess(@Nonnull Purchase result) {
        // The assignment expression sets the static flag and passes true to Config in one step, so
        // memory and storage agree before refreshStatePro reads the flag.
        Config.with(BaseActivity.this).setProUser(Variables.isPro = true);
        refreshStatePro();
        eventBuyPro(BaseActivity.this, "purchased pro");
      }
      @Override
      public void onError(int response, @Nonnull Exception e) {
        eventBuyPro(BaseActivity.this, "error: " + e);
      }
    });
  }
  
  /**
   * Marks the user as free straight away, then consumes whichever pro purchases the last inventory
   * load found; with no inventory loaded, nothing is consumed.
   */
  void onClickConsume(String sku) {
    Config.with(this).setProUser(Variables.isPro = false);
    if (proProduct != null) {
      Purchase purchase = proProduct.getPurchaseInState("premium", Purchase.State.PURCHASED);
      if (purchase != null) {
        consumePremium(purchase);
        logThis(TAG, "IAP onClickConsume() purchase consumed");
      } else {
        logThis(TAG, "IAP onClickConsume() purchase == null");
      }
    } else {
      logThis(TAG, "IAP onClickConsume() proProduct == null");
    }
    if (proPromoProduct != null) {
      Purchase purchasePromo = proPromoProduct.getPurchaseInState("premium_half", Purchase.State.PURCHASED);
      if (purchasePromo != null) {
        consumePremium(purchasePromo);
        logThis(TAG, "IAP onClickConsume() purchasePromo consumed");
      } else {
        logThis(TAG, "IAP onClickConsume() purchasePromo == null");
      }
    } else {
      logThis(TAG, "IAP onClickConsume() proPromoProduct == null");
    }
  }
  
  private void consumePremium(final Purchase purchase) {
    // whenReady defers the consume call until the billing service is connected.
    mCheckout.whenReady(new Checkout.EmptyListener() {
      @Override
      public void onReady(@Nonnull BillingRequests requests) {
        requests.consume(purchase.token, new RequestListener<Object>() {
          @Override
          public void onSuccess(@Nonnull Object result) {
            showToast("you consumed this " + result);
            // Both the pro and promo flags are cleared after a successful consume, whichever SKU
            // was consumed.
            Config.with(BaseActivity.this).setProUser(false);
            Config.with(BaseActivity.this).setProPromoUser(false);
            refreshStatePro();
          }
          
          @Override
          public void onError(int response, @Nonnull Exception e) {
            showToast("error consuming this -- response: " + response);
          }
        });
      }
    });
  }
  
  void refreshStatePro() {
    logThis(TAG, "IAP refreshStatePro handler called");
    // Posts rather than running inline; the 50 ms delay lets the caller return first, and repeated
    // calls each post their own run.
    checkProHandler.postDelayed(checkProRunnable, 50);
  }
  
  private void requestBannerAd(AdView mAdView) {
    logThis(TAG, "IAP requestBannerAd is pro? " + isPro);
    // A free user gets ads. A null listener marks the first load for this view, which attaches
    // GoogleAdListener and loads a new ad; later calls only resume the view.
    if (!isPro) {
      if (mAdView.getAdListener() == null) {
        mAdView.setAdListener(new GoogleAdListener(mAdView, bannerLayout, noAdMessageTV));
        // now load ads
        final List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("FB5DA3FB504B91713A199B84A7498215");
        testDeviceIds.add("DF492DC98C0CF0A15FB7723B60B1241E");
        testDeviceIds.add("FB361FDF6079D994AFE98DAB3A131489");
        testDeviceIds.add("4963C1F7B0620156D52A94680357A862");
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        // Applied globally before the request so the listed devices receive test ads.
        MobileAds.setRequestConfiguration(configuration);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
      } else {
        mAdView.resume();
      }
      scrollHomeScreenToTop();
      // init the interstitial ads
      if (showInterstitial) {
        // A fresh interstitial is built on each call while interstitials are enabled, replacing
        // any earlier one.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.rewarded_ad_id));
        mInterstitialAd.setAdListener(new AdListener() {
          @Override
          public void onAdClosed() {
            // load a new add after is being closed (already consumed)
            requestNewInterstitial();
          }
        });
        requestNewInterstitial();
      }
    } else {
      // Pro path: the banner container is hidden only when the ad view is currently visible.
      if (mAdView != null && mAdView.getVisibility() == View.VISIBLE) {
        bannerLayout.setVisibility(View.GONE);
      }
    }
  }
  
  private void requestNewInterstitial() {
    // Checked again here because onAdClosed can fire after the user has become pro.
    if (showInterstitial && !isPro) {
      List<String> testDeviceIds = new ArrayList<>();
      testDeviceIds.add("FB5DA3FB504B91713A199B84A7498215");
      testDeviceIds.add("DF492DC98C0CF0A15FB7723B60B1241E");
      testDeviceIds.add("FB361FDF6079D994AFE98DAB3A131489");
      testDeviceIds.add("4963C1F7B0620156D52A94680357A862");
      RequestConfiguration configuration =
              new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
      MobileAds.setRequestConfiguration(configuration);
      
      AdRequest adRequest = new AdRequest.Builder().build();
      mInterstitialAd.loadAd(adRequest);
    }
  }
  
  /**
   * Each call while an ad is loaded counts the cooldown down by one and shows the ad at zero, then
   * restarts the count at 18. From a cooldown of 3, calls one to three toast 3, 2 and 1 as the
   * count reaches 2, 1 and 0, and the fourth call shows the ad.
   */
  public void showInterstitial() {
    // Nothing happens until requestBannerAd has created the interstitial.
    if (mInterstitialAd == null) return;
  
    if (showInterstitial) {
      if (!isPro && mInterstitialAd.isLoaded()) {
        if (interstitialCooldown > 0) {
          --interstitialCooldown;
        } else {
          mInterstitialAd.show();
          interstitialCooldown = 18;
        }
        toggleAdCountdown();
      }
    }
  }
  /**
   * Reads the cooldown after showInterstitial has changed it, so the toast number is one higher
   * than the remaining count; after an ad is shown the value is 18 and no toast appears.
   */
  private void toggleAdCountdown() {
    if (interstitialCooldown == 2) showToast("showing ad in: 3");
    else if (interstitialCooldown == 1) showToast("showing ad in: 2");
    else if (interstitialCooldown == 0) showToast("showing ad in: 1");
  }
  
  /**
   * Resumes the banner for free users; for pro users hides a still visible container instead.
   */
  public void resumeBanner() {
    if (mAdView != null) {
      if (isPro) {
        logThis(TAG, "IAP resumeBanner is pro");
        if (bannerLayout.getVisibility() == View.VISIBLE) {
          bannerLayout.setVisibility(View.GONE);
        }
      } else {
        logThis(TAG, "IAP resumeBanner is NOT pro");
        mAdView.resume();
      }
    }
  }
  
  public void scrollHomeScreenToTop() {
    // Only the home screen is scrolled; any other fragment in the main container is left as is.
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
    if (fragment instanceof HomeFragment) {
      ((HomeFragment)fragment).scrollToTop();
    }
  }
  
  /**
   * Requires onResume to have created ttsHelper first.
   */
  void textToSpeech(String text) {
    ttsHelper.initQueue(this, text);
  }
  
  public boolean interruptIfSpeaking() {
    // Returns whether speech was actually stopped, so the caller can tell if the call had any
    // effect.
    if (ttsHelper != null && ttsHelper.isSpeaking()) {
      ttsHelper.stopTts();
      return true;
    }
    return false;
  }
  
  private void loadSharedPref() {
    Variables.sAutoVolume = Config.with(this).getAutoVolumePref();
    // Any value other than "1", null included, selects the US voice.
    if ("1".equals(Config.with(this).getLocalePref()))
      Variables.sTtsLocale = "UK";
    else Variables.sTtsLocale = "US";
    
    TTSHelper.setSpeechRate(this);
    TiagoUtils.setTextSize(this);
  }
  
  /**
   * Returns true only when an active network exists and is both available and connected; otherwise
   * it optionally tells the user and returns false.
   */
  public boolean isConnected(boolean showToast) {
    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
    // The null check must come first, since there is no active network info when the device is
    // offline.
    if (networkInfo != null
            && connMgr.getActiveNetworkInfo().isAvailable()
            && connMgr.getActiveNetworkInfo().isConnected()) {
      return true;
    } else {
      if (showToast)
        showToast("Please connect to the internet to perform this action.");
      return false;
    }
  }
  /**
   * From API 23 the storage write permission is granted at runtime, so a missing grant opens an
   * explanation dialog and returns false; the user has to repeat the action once permission is
   * granted.
   */
  public boolean isStoragePermissionGranted() {
    if (Build.VERSION.SDK_INT >= 23) {
      if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
        return true;
      } else { // ask for permission
        showStoragePermissionDialog();
        return false;
      }
    } else { // permission is automatically granted on sdk<23 upon installation
      return true;
    }
  }
  private void showStoragePermissionDialog() {
    AlertDialog alertDialog = new AlertDialog.Builder(BaseActivity.this).create();
    alertDialog.setTitle("Permission needed");
    alertDialog.setMessage("Press ok to give this app the necessary permission, then try again.");
    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        grantStoragePermission();
      }
    });
    alertDialog.show();
  }
  private void grantStoragePermission() {
    // Request code 1 identifies this permission request in the system callback.
    ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
  }
  
  public void showToast(String msg) {
    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
  }
  public void showToast(String msg, boolean isShortToast) {
    Toast.makeText(getApplicationContext(), msg, isShortToast ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
  }
  
  public void initCheckUpdateCard() {
    // Skips the fragment transaction once the activity is finishing, when committing it would no
    // longer be useful.
    if (isFinishing()) return;
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    // Replace keeps at most one update card in the container however often this is called.
    ft.replace(R.id.check_update_container, new CheckUpdateCardFragment(), "update available").commit();
  }
  
  /**
   * Counts pro jokes in the database and returns the number as text, "0" if the count is zero.
   */
  public String getProJokeCount() {
    int proJokesCount = 0;
    DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
    try {
      databaseAccess.open();
      proJokesCount = databaseAccess.getProJokesCount();
    } finally {
      databaseAccess.close();
    }
    return String.valueOf(proJokesCount);
  }
  
  private class InventoryCallback implements Inventory.Callback {
    @Override public void onLoaded(@Nonnull Inventory.Products products) {
      logThis(TAG, "IAP onLoaded - method start");
      // Both SKUs were requested as in-app products, so only this product type is examined.
      final Inventory.Product product = products.get(ProductTypes.IN_APP);
      if (!product.supported) {
        // billing is not supported, user can't purchase anything
        logThis(TAG, "IAP onLoaded - not supported");
        // With billing unsupported, prices and the pro flag stay at their previous values.
        return;
      }
      final Sku proSku = product.getSku("premium");
      if (proSku != null) {
        // Prices are stored in shared Variables for screens that display them, and are set only
        // for SKUs the store returned.
        Variables.buyProPrice = proSku.price;
        logThis(TAG, "IAP onLoaded sku_premium 2 - " + proSku.price);
      }
      final Sku promoSku = product.getSku("premium_half");
      if (promoSku == null) {
        logThis(TAG, "buy_pro onLoaded() - sku_premium_promo: NULL");
      } else {
        Variables.buyProHalfPrice = promoSku.price;
        logThis(TAG, "buy_pro onLoaded()  sku_premium_promo 2: " + promoSku.price);
      }
      
      // Either SKU unlocks pro; when both are owned, the flag is set and refreshStatePro is posted
      // twice, and both fields hold the same product object.
      if (product.isPurchased("premium")) {
        proProduct = product;
        Config.with(BaseActivity.this).setProUser(Variables.isPro = true);
        logThis(TAG, "IAP onLoaded - pro: " + isPro);
        refreshStatePro();
      }
      
      if (product.isPurchased("premium_half")) {
        proPromoProduct = product;
        logThis(TAG, "buy_pro onLoaded()  sku_premium_half: " + proPromoProduct.getSku("premium_half"));
        Config.with(BaseActivity.this).setProUser(Variables.isPro = true);
        logThis(TAG, "buy_pro onLoaded() update UI refreshUi() called from onLoaded 1");
        refreshStatePro();
      }
      
    }
  }
  
}
