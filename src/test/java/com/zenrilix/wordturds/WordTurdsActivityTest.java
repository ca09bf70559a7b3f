/*
 * Starts WordTurdsActivity and checks what it sets up and passes on. It covers billing, GDPR and
 * the engine view, and a banner ad whose size depends on the screen and which is absent once the
 * ad-free product is owned. It also checks that the back key, orientation changes and critical
 * memory trims are forwarded to the game, and that lifecycle calls and activity results reach the
 * billing interface. Calls into the game are read as lines logged under Game.
 */
package com.zenrilix.wordturds;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zenrilix.wordturds.advertising.AdManager;
import com.zenrilix.wordturds.billing.BillingInterface;
import com.zenrilix.wordturds.billing.BillingState;
import com.zenrilix.wordturds.billing.Feature;
import com.zenrilix.wordturds.billing.google_v2.GoogleBillingV2;
import com.zenrilix.wordturds.gdprmanager.GdprManager;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 1: starting the game, and what the activity's lifecycle hands on. */
public class WordTurdsActivityTest extends GameTestSupport {
    @Test
    public void startShowsTheEngineViewWithTheBannerAtTheBottom() {
        WordTurdsActivity activity = startGame().get();

        // After start, both billing state and GdprManager are initialized, and the store
        // implementation on this build is GoogleBillingV2.
        assertTrue(BillingState.isInitialized());
        assertTrue(WordTurdsActivity.sBillingInterface instanceof GoogleBillingV2);
        assertTrue(GdprManager.isInitialized());
        AdView banner = activity.findViewById(R.id.banner_ad);
        assertTrue(activity.getGLSurfaceView() instanceof Cocos2dxGLSurfaceView);
        // The banner and the GL view share one parent, where the banner is placed by its
        // FrameLayout gravity.
        assertSame(activity.getGLSurfaceView().getParent(), banner.getParent());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        assertSame(AdSize.BANNER, banner.getAdSize());
        assertNotNull(banner.getAdRequest());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        float density = activity.getResources().getDisplayMetrics().density;
        // Pixel sizes are the dp size times density, truncated to an int. For example, a density
        // of 1.5 gives 480 by 75.
        assertEquals((int) (320 * density), params.width);
        assertEquals((int) (50 * density), params.height);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
    }

    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp")
    public void aTabletGetsTheFullBanner() {
        WordTurdsActivity activity = startGame().get();

        AdView banner = activity.findViewById(R.id.banner_ad);
        assertSame(AdSize.FULL_BANNER, banner.getAdSize());
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (468 * density), banner.getLayoutParams().width);
        assertEquals((int) (60 * density), banner.getLayoutParams().height);
    }

    @Test
    public void anUpgradedAppHasNoBannerNorInterstitialButStillRewardedAds() {
        // The ad-free purchase is set before startGame, so the activity already sees it during
        // create.
        BillingState.setFeaturePurchased(Feature.AD_FREE_PRODUCT, true);
        WordTurdsActivity activity = startGame().get();

        assertNull(activity.findViewById(R.id.banner_ad));
        assertFalse(AdManager.isInterstitialAdReady());
        idle();
        // The check is repeated after idle, which shows that no interstitial load finishes later
        // either.
        assertFalse(AdManager.isInterstitialAdReady());
        // Rewarded ads stay available even when the app is ad-free.
        assertTrue(AdManager.isRewardAdAvailable());
    }

    @Test
    public void backKeyGoesToTheEngineViewAndTheActivityStays() {
        WordTurdsActivity activity = startGame().get();
        ShadowLog.clear();

        activity.onBackPressed();
        idle();

        assertFalse(activity.isFinishing());
        // The back key reaches the engine as two calls with key code 4, KEYCODE_BACK, and the
        // activity does not finish.
        assertEquals(List.of("nativeKeyEvent(4, 1)", "nativeKeyEvent(4, 0)"), log("Game"));
    }

    @Test
    public void orientationReachesTheGameOnTheGlThread() {
        WordTurdsActivity activity = startGame().get();
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        ShadowLog.clear();

        activity.onConfigurationChanged(landscape);
        // Nothing reaches the game before idle, because the change is queued for the GL thread,
        // which runs when the looper idles.
        assertTrue(log("Game").isEmpty());
        idle();
        // Landscape arrives in the game as onOrientationChanged(1).
        assertEquals(List.of("onOrientationChanged(1)"), log("Game"));

        landscape.orientation = Configuration.ORIENTATION_UNDEFINED;
        activity.onConfigurationChanged(landscape);
        idle();
        // An undefined orientation adds no call, so only the earlier line remains.
        assertEquals(1, log("Game").size());
    }

    @Test
    public void onlyACriticalTrimReachesTheGame() {
        WordTurdsActivity activity = startGame().get();
        ShadowLog.clear();

        // Low and moderate trims are only logged under WordTurds and never reach the game.
        activity.onTrimMemory(WordTurdsActivity.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(WordTurdsActivity.TRIM_MEMORY_RUNNING_MODERATE);
        assertTrue(log("Game").isEmpty());
        assertEquals(List.of("Memory Event: TRIM_MEMORY_RUNNING_LOW", "Memory Event: TRIM_MEMORY_RUNNING_MODERATE"), log("WordTurds"));

        activity.onTrimMemory(WordTurdsActivity.TRIM_MEMORY_RUNNING_CRITICAL);
        assertEquals(List.of("onTrimMemory()"), log("Game"));
    }

    @Test
    public void lifecycleAndActivityResultsReachBilling() {
        ActivityController<WordTurdsActivity> controller = startGame();
        List<String> calls = new ArrayList<>();
        // A dynamic proxy records each method name it receives. Methods returning boolean get true
        // and all others get null, so billing appears to handle everything.
        WordTurdsActivity.sBillingInterface = (BillingInterface) Proxy.newProxyInstance(
                BillingInterface.class.getClassLoader(), new Class<?>[] {BillingInterface.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.getReturnType() == boolean.class ? true : null;
                });

        controller.get().onActivityResult(7, 0, null);
        // stop adds nothing to the list, which shows that it is not forwarded to billing.
        controller.pause().resume().stop().destroy();

        assertEquals(List.of("handleActivityResult", "onPause", "onResume", "onDestroy"), calls);
    }

    @Test
    public void anActivityFinishedDuringCreateIsDestroyedWithoutBilling() {
        ActivityController<WordTurdsActivity> controller = Robolectric.buildActivity(WordTurdsActivity.class);
        // The activity is finished before create runs.
        controller.get().finish();

        controller.create().destroy();
        // Being created and destroyed while finished never sets a billing interface.
        assertNull(WordTurdsActivity.sBillingInterface);
    }
}
