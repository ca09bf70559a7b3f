/*
 * Checks AdManager's interstitial and rewarded ads. Showing an ad reports to the game through a
 * callback and loads a new ad. A missing or unshowable ad reports to the game at once. Ad requests
 * carry the non-personalized flag only when ad consent is missing. The tests reach into
 * AdManager's static interstitialAd and rewardAd fields to put back an ad that was already shown
 * or to clear one.
 */
package com.zenrilix.wordturds.advertising;

import com.zenrilix.wordturds.GameTestSupport;
import com.zenrilix.wordturds.R;
import com.zenrilix.wordturds.WordTurdsActivity;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 5: the ads that the game shows through AdManager. */
public class AdManagerTest extends GameTestSupport {
    @Test
    public void aShownInterstitialTellsTheGameAndIsReloaded() {
        startGame();
        ShadowLog.clear();
        assertTrue(AdManager.isInterstitialAdReady());
        // The shown ad is kept so it can be compared with the reloaded one and later put back.
        InterstitialAd shown = AdManager.interstitialAd;

        AdManager.showFullScreenAd();
        // Until the reload answers, no ad is ready, so the game is told at once again.
        assertFalse(AdManager.isInterstitialAdReady());
        AdManager.showFullScreenAd();
        idle();

        // Each show produced one close callback, and after idle the reload has replaced the shown
        // instance.
        assertEquals(List.of("onInterstitialAdClosed()", "onInterstitialAdClosed()"), log("Game"));
        assertNotSame(shown, AdManager.interstitialAd);

        // An ad that fails to show tells the game that it closed, too.
        ShadowLog.clear();
        // Putting back an ad that was already shown makes the next show fail. The failure is
        // reported as a close right away, without idle.
        AdManager.interstitialAd = shown;
        AdManager.showFullScreenAd();
        assertEquals(List.of("onInterstitialAdClosed()"), log("Game"));
    }

    @Test
    public void aRewardedAdGrantsItsRewardAndIsReloaded() {
        startGame();
        ShadowLog.clear();
        assertTrue(AdManager.isRewardAdAvailable());
        RewardedAd shown = AdManager.rewardAd;

        AdManager.showRewardAd();
        idle();
        assertEquals(List.of("onShowRewardAdResult()"), log("Game"));
        assertNotSame(shown, AdManager.rewardAd);

        // An ad that was already shown fails to show again: the game is told and a new one loads.
        AdManager.rewardAd = shown;
        AdManager.showRewardAd();
        idle();
        // The log was not cleared, so the failure line follows the earlier result.
        assertEquals(List.of("onShowRewardAdResult()", "onShowRewardAdFailure()"), log("Game"));
        assertNotSame(shown, AdManager.rewardAd);
    }

    @Test
    public void withNoAdLoadedTheGameIsToldAtOnce() {
        startGame();
        ShadowLog.clear();
        // Nulling both fields is how the test stands for no ad being loaded.
        AdManager.interstitialAd = null;
        AdManager.rewardAd = null;

        AdManager.showFullScreenAd();
        AdManager.showRewardAd();
        assertEquals(List.of("onInterstitialAdClosed()", "onShowRewardAdFailure()"), log("Game"));
        assertFalse(AdManager.isRewardAdAvailable());

        idle();
        // After idle the interstitial has reloaded but the rewarded ad has not, so a rewarded show
        // with nothing loaded starts no load.
        assertNotNull(AdManager.interstitialAd);
        assertNull(AdManager.rewardAd);
        AdManager.interstitialAd = null;
        // Asking whether an interstitial is ready with none loaded starts a load, which has
        // finished by the next idle.
        assertFalse(AdManager.isInterstitialAdReady());
        idle();
        assertTrue(AdManager.isInterstitialAdReady());
    }

    @Test
    public void withAdConsentRequestsArePersonalized() {
        WordTurdsActivity activity = startGame().get();

        // With consent there is no AdMob extras bundle, so extras returns null for all three
        // requests.
        assertNull(extras(((AdView) activity.findViewById(R.id.banner_ad)).getAdRequest()));
        assertNull(extras(AdManager.interstitialAd.getAdRequest()));
        assertNull(extras(AdManager.rewardAd.getAdRequest()));
    }

    @Test
    public void withoutAdConsentRequestsAreNotPersonalized() {
        // A German locale puts the user inside the GDPR. The consent dialog is left unanswered, so
        // every request carries npa set to 1.
        Locale.setDefault(Locale.GERMANY);
        WordTurdsActivity activity = startGame().get();

        assertEquals("1", extras(((AdView) activity.findViewById(R.id.banner_ad)).getAdRequest()));
        assertEquals("1", extras(AdManager.interstitialAd.getAdRequest()));
        assertEquals("1", extras(AdManager.rewardAd.getAdRequest()));
    }

    private static String extras(AdRequest request) {
        // The helper returns null when the request has no AdMob extras bundle, and otherwise the
        // bundle's npa value.
        return request.getNetworkExtrasBundle(AdMobAdapter.class) == null
                ? null : request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa");
    }
}
