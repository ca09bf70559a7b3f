/*
 * Game activity that hosts the Cocos2d-x GL view and wires platform services around it. onCreate
 * opts analytics out and makes ads non-personalized. It then queues consent-gated tasks with
 * GdprManager and adds a bottom banner unless the app is upgraded. The GdprManager callback then
 * shows the consent dialog or runs the queued tasks, and loads ads. Billing results flow from the
 * static billing interface through the two listener fields into IapManager callbacks. Lifecycle,
 * back key, orientation, permission and memory events are passed on to billing, the GL view,
 * PlatformManager, NotificationManager and AnalyticsManager.
 */
package com.zenrilix.wordturds;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinSdk;
import com.zenrilix.wordturds.advertising.AdManager;
import com.zenrilix.wordturds.billing.BillingFactory;
import com.zenrilix.wordturds.billing.BillingInterface;
import com.zenrilix.wordturds.billing.BillingState;
import com.zenrilix.wordturds.billing.Feature;
import com.zenrilix.wordturds.billing.OnFeaturePurchasedListener;
import com.zenrilix.wordturds.billing.OnInitializationCompleteListener;
import com.zenrilix.wordturds.billing.PurchaseResult;
import com.zenrilix.wordturds.data.IapResponseState;
import com.zenrilix.wordturds.gdprmanager.GdprDialog;
import com.zenrilix.wordturds.gdprmanager.GdprManager;
import com.zenrilix.wordturds.gdprmanager.PrivacyCenterActivity;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.cocos2dx.lib.Cocos2dxActivity;

public class WordTurdsActivity extends Cocos2dxActivity {
    /**
     * Notification ids that WordTurdsIntentReceiver matches when an alarm fires; only these two
     * ids produce a visible notification there.
     */
    public static final int LEVEL_HELP_NOTIFICATION_ID = 10000;
    public static final int DAILY_REWARD_NOTIFICATION_ID = 1000;

    /**
     * Static handle to the billing backend, created in onCreate; the lifecycle methods below check
     * it for null before use.
     */
    public static BillingInterface sBillingInterface = null;
    /**
     * Set first thing in onCreate so static helpers such as hideBannerAd can reach the live
     * activity's views.
     */
    public static WordTurdsActivity sActivity = null;

    public AdManager mAdManager = null;
    /**
     * Written as the app_type user property on Firebase Analytics during onCreate.
     */
    final String installedValue = "installed";
    final String appTypeKey = "app_type";

    /**
     * Kept as fields and registered on the billing interface before it is initialized, so restore
     * and purchase results are routed into IapManager.
     */
    private OnInitializationCompleteListener initializationListener = installed -> handlePurchasesRestored(installed);
    private OnFeaturePurchasedListener purchaseListener = (feature, purchaseResult) -> handleFeaturePurchased(feature, purchaseResult);

    private void handlePurchasesRestored(boolean installed)
    {
        IapManager.onPurchasesRestoredCallback(this, installed);
    }
    /**
     * Finds the banner by id through sActivity. The lookup returns null when the app was already
     * upgraded at creation, because the banner is then never added to the layout, so the null
     * check is required.
     */
    public static void hideBannerAd() {
        View ad = sActivity.findViewById(R.id.banner_ad);

        if(ad != null) {
            ad.setVisibility(View.GONE);
        }
    }
    /**
     * Maps one billing result onto BillingState and IapManager. A null feature falls back to
     * IapManager.sPendingPurchase. Only the eight coin and ad-free products listed below are
     * reported back to IapManager; any other feature only has its purchased flag recorded on
     * success.
     */
    private void handleFeaturePurchased(Feature feature, PurchaseResult purchaseResult)
    {
        if(feature == null)
        {
            feature = IapManager.sPendingPurchase;
        }

        switch (purchaseResult) {
            case SUCCESS:
                // Consumables can be bought repeatedly, so only non-consumables are stored as
                // owned.
                if(!feature.isConsumable()) {
                    BillingState.setFeaturePurchased(feature, true);
                }
                // These three purchases remove ads, so the banner is hidden right away.
                if(feature == Feature.AD_FREE_PRODUCT ||
                        feature == Feature.HUGE_COIN_MANAGED_PRODUCT ||
                        feature == Feature.MASSIVE_COIN_MANAGED_PRODUCT
                ) {
                    hideBannerAd();
                }
                if(feature == Feature.SMALL_COIN_PRODUCT ||
                        feature == Feature.MEDIUM_COIN_PRODUCT ||
                        feature == Feature.LARGE_COIN_PRODUCT ||
                        feature == Feature.HUGE_COIN_PRODUCT ||
                        feature == Feature.HUGE_COIN_MANAGED_PRODUCT ||
                        feature == Feature.MASSIVE_COIN_PRODUCT ||
                        feature == Feature.MASSIVE_COIN_MANAGED_PRODUCT ||
                        feature == Feature.AD_FREE_PRODUCT
                ) {
                    IapManager.onProductPurchasedCallback(this, IapResponseState.IapResponseStateSuccess, feature);
                }
                break;
            case USER_CANCELLED:
                if(feature == Feature.SMALL_COIN_PRODUCT ||
                        feature == Feature.MEDIUM_COIN_PRODUCT ||
                        feature == Feature.LARGE_COIN_PRODUCT ||
                        feature == Feature.HUGE_COIN_PRODUCT ||
                        feature == Feature.HUGE_COIN_MANAGED_PRODUCT ||
                        feature == Feature.MASSIVE_COIN_PRODUCT ||
                        feature == Feature.MASSIVE_COIN_MANAGED_PRODUCT ||
                        feature == Feature.AD_FREE_PRODUCT
                ) {
                    IapManager.onProductPurchasedCallback(this, IapResponseState.IapResponseStateCancelled, feature);
                }
                break;
            // Any other result counts as a failure; Amazon builds report no failure to IapManager.
            default:
                if(Constants.VERSION != Constants.Version.AMAZON) {
                    if (feature == Feature.SMALL_COIN_PRODUCT ||
                            feature == Feature.MEDIUM_COIN_PRODUCT ||
                            feature == Feature.LARGE_COIN_PRODUCT ||
                            feature == Feature.HUGE_COIN_PRODUCT ||
                            feature == Feature.HUGE_COIN_MANAGED_PRODUCT ||
                            feature == Feature.MASSIVE_COIN_PRODUCT ||
                            feature == Feature.MASSIVE_COIN_MANAGED_PRODUCT ||
                            feature == Feature.AD_FREE_PRODUCT
                    ) {
                        IapManager.onProductPurchasedCallback(this, IapResponseState.IapResponseStateFailure, feature);
                    }
                }
                break;
        }
    }

    /**
     * Called on the GL thread from onConfigurationChanged; true tells PlatformManager the new
     * orientation is landscape, false that it is portrait.
     */
    private static void notifyLandscapeOrientation() {
        PlatformManager.onOrientationChanged(true);
    }

    private static void notifyPortraitOrientation() {
        PlatformManager.onOrientationChanged(false);
    }

    private FirebaseAnalytics analytics;

    /**
     * Queued in onCreate under the analytics permission. It reverses the Google Analytics opt-out
     * set there and turns on Crashlytics, Firebase and Facebook event collection. analytics is
     * assigned before this task is queued.
     */
    private void enableAnalyticsTracking() {
        GoogleAnalytics.getInstance(this).setAppOptOut(false);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        analytics.setAnalyticsCollectionEnabled(true);
        FacebookSdk.sdkInitialize(this);
        FacebookSdk.setAutoLogAppEventsEnabled(true);
    }

    private static void onAdsInitialized(InitializationStatus status) {

    }

    /**
     * Runs as the callback handed to the GdprManager constructor in onCreate, after the banner
     * view has been created.
     */
    private void setupGdprAndAds(Bundle savedInstanceState, AdView bannerAd) {
        //outside the GDPR with nothing chosen yet, give consent for analytics and personalized advertising
        if(!GdprManager.isCoveredUnderGdpr() && GdprManager.getSetPermissions().isEmpty()) {
            GdprManager.setConsentGiven(getString(R.string.permission_app_analytics), true);
            GdprManager.setConsentGiven(getString(R.string.permission_personalized_advertising), true);
        }
        //determine if we need to display the GDPR notice and run the tasks if not
        if(savedInstanceState == null && GdprManager.needsToSeeGdpr()) {
            // savedInstanceState is null only on a fresh start, so a recreated activity, for
            // example after rotation, does not show the dialog again.
            GdprDialog dialog = new GdprDialog()
                    .addCard(getResources().getStringArray(R.array.personalized_advertising))
                    .addCard(getResources().getStringArray(R.array.app_analytics)).setOnDoneTask(new DoneTaskRunnable(this));
            dialog.setPrivacyPolicyUrl("https://www.gamestudio.example/privacy");
            dialog.show(getFragmentManager(), "gdprDialog");
        } else {
            // When no dialog is needed, the consent-gated tasks queued in onCreate run now.
            GdprManager.runQueuedTasks();
        }
        // Banner and interstitial requests are skipped for upgraded users; reward ads are loaded
        // in every case.
        if(!BillingState.isAppUpgraded()) {
            if(bannerAd != null) {
                AdManager.requestNewBannerAd(this, bannerAd);
            }
            AdManager.loadInterstitialAd();
        }
        AdManager.loadRewardAd();
    }

    public void updateOrientation() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing sees the result first; only results it does not handle reach the superclass.
        if(!sBillingInterface.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes to the GL view as a down and up pair, so the game decides what back
        // does. The superclass is not called, so the system does not finish the activity here.
        this.getGLSurfaceView().onKeyDown(KeyEvent.KEYCODE_BACK, null);
        this.getGLSurfaceView().onKeyUp(KeyEvent.KEYCODE_BACK, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Other orientation values, such as undefined, are ignored. The notification is posted to
        // the GL thread so PlatformManager runs alongside the game engine instead of on the UI
        // thread.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.runOnGLThread( () -> notifyLandscapeOrientation());
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.runOnGLThread(() -> notifyPortraitOrientation());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        sActivity = this;

        // Ads start non-personalized; the personalized-advertising task queued below sets the real
        // consent once GdprManager runs it.
        PrivacyCenterActivity.setAdConsent(false, this);

        // setTheme must come before super.onCreate so the views created there use this theme.
        this.setTheme(R.style.Theme_AppTheme);
        super.onCreate(savedInstanceState);

        // If the superclass finished the activity during creation, none of the setup below runs.
        if (isFinishing()) {
            return;
        }

        getGLSurfaceView().setMultipleTouchEnabled(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if(getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Google Analytics starts opted out; only the queued analytics task opts back in.
        GoogleAnalytics.getInstance(this).setAppOptOut(true);
        analytics = FirebaseAnalytics.getInstance(this);

        analytics.setUserProperty(appTypeKey, installedValue);

        // Tasks are keyed by permission string and do nothing until GdprManager runs its queue, as
        // setupGdprAndAds does when no dialog is needed.
        GdprManager.addTaskToQueue(getString(R.string.permission_app_analytics), () -> enableAnalyticsTracking());

        GdprManager.addTaskToQueue(getString(R.string.permission_personalized_advertising), new Runnable() {
            @Override
            public void run() {
                // Passes the stored consent, true or false, so ads become personalized only when
                // the user agreed.
                PrivacyCenterActivity.setAdConsent(GdprManager.hasGivenConsentFor(getString(R.string.permission_personalized_advertising)), WordTurdsActivity.this);
            }
        });

        AppLovinSdk.initializeSdk(this);

        AdColony.configure(this,"APP_ID_PLACEHOLDER","ZONE_ID_PLACEHOLDER_1","ZONE_ID_PLACEHOLDER_2", "ZONE_ID_PLACEHOLDER_3");

        mAdManager = new AdManager();

        MobileAds.initialize(this, status -> onAdsInitialized(status));

        final AdView bannerAd = new AdView(this);
        bannerAd.setId(R.id.banner_ad);
        bannerAd.setAdUnitId("AD_UNIT_ID_PLACEHOLDER");

        // Upgraded users get a hidden banner that is never added to the layout; setupGdprAndAds
        // still receives it but requests no ad for it.
        if(BillingState.isAppUpgraded()) {
            bannerAd.setVisibility(View.GONE);
        } else {
            int shortestWidth = AdManager.getShortestWidth(this);
            int bannerWidth = 320;
            int bannerHeight = 50;
            float density = getResources().getDisplayMetrics().density;

            // A shortest width of 600 or more is treated as a tablet and gets the larger 468x60
            // full banner instead of 320x50.
            if(shortestWidth >= 600) { //a tablet
                bannerAd.setAdSize(AdSize.FULL_BANNER);
                bannerWidth = 468;
                bannerHeight = 60;
            } else {
                bannerAd.setAdSize(AdSize.BANNER);
            }

            // The compound assignment casts the float product back to int and drops the fraction.
            // Example: a phone at density 2.625 gets 320x50 scaled to 840x131 pixels, since 131.25
            // truncates to 131; a tablet at density 2.0 gets 936x120.
            bannerWidth *= density;
            bannerHeight *= density;

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bannerWidth, bannerHeight);
            // Anchored bottom centre, over the game view inside the activity's frame layout.
            lp.gravity= Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;

            mFrameLayout.addView(bannerAd, lp);
        }

        // The constructor's callback calls setupGdprAndAds with the saved state and banner
        // captured here. The tasks queued above are already registered by then, so runQueuedTasks
        // can find them.
        new GdprManager(getSharedPreferences("GDPR_Manager", Context.MODE_PRIVATE), this, () -> {setupGdprAndAds(savedInstanceState, bannerAd);});

        sBillingInterface = BillingFactory.makeBillingInterface();
        // Both listeners are registered before initialize, so results that arrive during
        // initialization reach handlePurchasesRestored and handleFeaturePurchased.
        sBillingInterface.setOnInitializationCompleteListener(initializationListener);
        sBillingInterface.setOnPurchaseFeatureListener(purchaseListener);

        sBillingInterface.initialize(this);
        // Hardware volume keys adjust the music stream while this activity is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onDestroy() {

        // Billing and ad resources are released before the superclass tears the activity down; the
        // ad manager reference is then dropped.
        if(sBillingInterface != null) {
            sBillingInterface.onDestroy();
        }

        if (mAdManager != null) {
            mAdManager.destroy();
        }

        mAdManager = null;

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        if(sBillingInterface != null) {
            sBillingInterface.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // NOTIFICATION_REQUEST_CODE is this activity's request code for the notification
        // permission. The permissions and results arrays are parallel.
        if(requestCode == NotificationManager.NOTIFICATION_REQUEST_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int result = grantResults[i];

                // Only the POST_NOTIFICATIONS entry is reported, as true when granted and false
                // otherwise.
                if(permission.equals(Manifest.permission.POST_NOTIFICATIONS)) {
                    NotificationManager.onNotificationConfirmed(result == PackageManager.PERMISSION_GRANTED);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the first, before billing resumes.
        NotificationManager.dismissNotification(getApplicationContext());

        if(sBillingInterface != null) {
            sBillingInterface.onResume();
        }
    }

    @Override
    public void onTrimMemory(int level) {

        // Only the critical level asks PlatformManager to free memory. Low and moderate are just
        // reported and logged, and any other level, such as the background ones, is ignored.
        switch (level) {
            case TRIM_MEMORY_RUNNING_CRITICAL:
                AnalyticsManager.sendEvent("memory_event", "memory_low", "critical");
                Log.w(Constants.LOG_TAG, "Memory Event: TRIM_MEMORY_RUNNING_CRITICAL");
                PlatformManager.onTrimMemory();
                break;
            case TRIM_MEMORY_RUNNING_LOW:
                AnalyticsManager.sendEvent("memory_event", "memory_low", "low");
                Log.w(Constants.LOG_TAG, "Memory Event: TRIM_MEMORY_RUNNING_LOW");
                break;
            case TRIM_MEMORY_RUNNING_MODERATE:
                AnalyticsManager.sendEvent("memory_event", "memory_low", "moderate");
                Log.w(Constants.LOG_TAG, "Memory Event: TRIM_MEMORY_RUNNING_MODERATE");
                break;
        }
    }
}
