/*
 * Holds at most one loaded interstitial and one loaded rewarded ad in static fields, and reports
 * outcomes to native code through three native methods. Each load builds a request, marked
 * non-personalized unless consent is recorded, then starts the SDK load on the UI thread. The load
 * callback classes fill the fields, and the full-screen callbacks clear them and reload after each
 * show or failed show. The constructor must run first, since it sets the unit ids that the loads
 * pass.
 */
package com.zenrilix.wordturds.advertising;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.zenrilix.wordturds.R;
import com.zenrilix.wordturds.WordTurdsActivity;
import com.zenrilix.wordturds.billing.BillingState;
import com.zenrilix.wordturds.gdprmanager.GdprManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.Arrays;

public class AdManager
{
	/**
	 * Null whenever no interstitial is ready; set by InterstitialLoadCallback, and cleared on a
	 * failed load, a dismissal or a failed show.
	 */
	static InterstitialAd interstitialAd;
	static RewardedAd rewardAd;

	private static String interstitialAdUnitId;
	private static String rewardAdUnitId;

	public static final String LEADERBOARD_MEDIATION_ID = "YOUR_BANNER_AD_UNIT_ID";
	public static final String BANNER_MEDIATION_ID = "YOUR_BANNER_AD_UNIT_ID";

	public static final String INTERSTITIAL_MEDIATION_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public static final String REWARD_MEDIATION_ID = "YOUR_REWARD_AD_UNIT_ID";

	/**
	 * A failed show takes the same path as a dismissal, so native code hears that the ad closed
	 * whether or not it appeared.
	 */
	static FullScreenContentCallback interstitialCallback =new FullScreenContentCallback() {
		@Override
		public void onAdDismissedFullScreenContent() {
			// The ad shows once, so it is dropped, and the native side learns that it has closed
			// before the next load starts.
			interstitialAd = null;
			notifyInterstitialClosed();
			loadInterstitialAd();
		}

		@Override
		public void onAdFailedToShowFullScreenContent(AdError adError) {
			interstitialAd = null;
			notifyInterstitialClosed();
			loadInterstitialAd();
		}
	};

	/**
	 * Both paths drop the ad, which shows once. Dismissal tells the native side nothing, because
	 * the reward itself is reported through handleRewardEarned. A failure to show is reported to
	 * the native side first.
	 */
	static FullScreenContentCallback rewardCallback =new FullScreenContentCallback() {
		@Override
		public void onAdDismissedFullScreenContent() {
			rewardAd = null;
			loadRewardAd();
		}

		@Override
		public void onAdFailedToShowFullScreenContent(AdError adError) {
			rewardAd = null;
			notifyRewardAdFailed();
			loadRewardAd();
		}
	};

	static void notifyInterstitialClosed()
	{
		onInterstitialAdClosed();
	}

	static void notifyRewardAdFailed()
	{
		onShowRewardAdFailure();
	}

	/**
	 * Handed to the SDK by the constructor; requests made from devices with these ids receive test
	 * ads.
	 */
	private String[] testDeviceIds = {
			"DD1394C801E435C46A9A892DDA1C708C",
			"F0CC9F16E2E81C8D95234C0FB3E23970",
			"4866B4E03B923F1A5D0B287950B53CA8",
			"CFA6956A152DB298F810D50F75D10036",
			"855878E234AFD46C02A728F9B4AB4EF1",
			"281C16619A51C571114540D2EFA7CB91",
			"4A7895972CC4DD1EF4767F94D1CAD1EE",
			"FB3DC93DCAE8445AAA5CBDB716B0BE4B",
			"C0D215A9FA273943F1680F5E23C63D81",
			"EBA76448431E189695DAAC037D027408",
			"3A7AB4B7D366C3024D70C2EEFDA2D81E"
	};

	public AdManager()
	{
		RequestConfiguration requestConfig = new RequestConfiguration.Builder()
				.setTestDeviceIds(Arrays.asList(testDeviceIds)).build();
		MobileAds.setRequestConfiguration(requestConfig);

		AdManager.interstitialAdUnitId = INTERSTITIAL_MEDIATION_ID;
		AdManager.rewardAdUnitId = REWARD_MEDIATION_ID;
	}

	public void destroy() {
	}

	/**
	 * Returns the smaller screen side in density-independent pixels, each side truncated to an int
	 * first; a 1080 by 1920 display at density 3.0 gives min(360, 640) = 360.
	 */
	public static int getShortestWidth(Activity inActivity)
	{
		DisplayMetrics displaymetrics = new DisplayMetrics();
		inActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		int screenWidth = displaymetrics.widthPixels;
		int screenHeight = displaymetrics.heightPixels;
		float density = displaymetrics.density;

		int shortestWidth = Math.min((int) (screenWidth/density), (int) (screenHeight/density));

		return shortestWidth;
	}

	/**
	 * Besides answering, a call that finds no ad starts a load when the app is not upgraded, so
	 * repeated polling starts one load per call until an ad arrives.
	 */
	public static boolean isInterstitialAdReady()
	{
		if (interstitialAd != null) {
			return true;
		} else {
			if (!BillingState.isAppUpgraded()) {
				loadInterstitialAd();
			}
			return false;
		}
	}

	/**
	 * Only reads the field; unlike isInterstitialAdReady, it never starts a load.
	 */
	public static boolean isRewardAdAvailable()
	{
		if (rewardAd == null) {
			return false;
		} else {
			return true;
		}
	}

	public static void loadInterstitialAd()
	{
		AdRequest.Builder builder = new AdRequest.Builder();

		// The npa extra set to 1 asks the AdMob adapter for non-personalized ads; it is added when
		// the consent manager is uninitialized, which skips the consent lookup, or when that
		// consent is absent.
		if (!GdprManager.isInitialized()
				|| !GdprManager.hasGivenConsentFor(
				WordTurdsActivity.sActivity.getString(R.string.permission_personalized_advertising))) {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		}

		AdRequest adRequest = builder.build();

		WordTurdsActivity.sActivity.runOnUiThread(() -> startInterstitialLoad(adRequest));
	}

	public static void loadRewardAd()
	{
		AdRequest.Builder builder = new AdRequest.Builder();

		if (!GdprManager.isInitialized() || !GdprManager.hasGivenConsentFor(
				WordTurdsActivity.sActivity.getString(R.string.permission_personalized_advertising))) {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		}

		AdRequest adRequest = builder.build();

		WordTurdsActivity.sActivity.runOnUiThread(() -> startRewardLoad(adRequest));
	}

	private static void startInterstitialLoad(AdRequest adRequest)
	{
		InterstitialAd.load(WordTurdsActivity.sActivity, interstitialAdUnitId,
							adRequest, new InterstitialLoadCallback());
	}

	private static void startRewardLoad(AdRequest adRequest)
	{
		RewardedAd.load(WordTurdsActivity.sActivity, rewardAdUnitId,
				adRequest, new RewardLoadCallback());
	}

	private static void showInterstitialNow()
	{
		interstitialAd.show(WordTurdsActivity.sActivity);
	}

	/**
	 * The reward's type and amount are ignored; native code is only told that a reward was earned.
	 */
	private static void handleRewardEarned(RewardItem reward)
	{
		onShowRewardAdResult();
	}

	private static void showRewardNow()
	{
		rewardAd.show(WordTurdsActivity.sActivity, AdManager::handleRewardEarned);
	}

	/**
	 * Uses the given activity for the consent string and calls loadAd directly on the caller's
	 * thread, unlike the full-screen loads, which post to the UI thread.
	 */
	public static void requestNewBannerAd(Activity inActivity, AdView adView)
	{
		AdRequest.Builder builder = new AdRequest.Builder();

		if (!GdprManager.isInitialized()
				|| !GdprManager.hasGivenConsentFor(
				inActivity.getString(R.string.permission_personalized_advertising))) {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		}

		AdRequest request = builder.build();
		adView.loadAd(request);
	}

	/**
	 * With no ad ready, native code at once receives the same closed notice a shown ad would send,
	 * and a load starts without the upgrade check that isInterstitialAdReady applies.
	 */
	public static void showFullScreenAd()
	{

		if (interstitialAd == null) {
			onInterstitialAdClosed();
			loadInterstitialAd();
		} else {
			WordTurdsActivity.sActivity.runOnUiThread(() -> showInterstitialNow());
		}
	}

	/**
	 * With no ad ready, failure is reported at once and, unlike showFullScreenAd, no load is
	 * started.
	 */
	public static void showRewardAd()
	{
		if (rewardAd != null) {
			WordTurdsActivity.sActivity.runOnUiThread(() -> showRewardNow());
		} else {
			onShowRewardAdFailure();
		}
	}

	/**
	 * Implemented in native code; SDK callbacks call these on the UI thread, the no-ad show paths
	 * on the caller's thread.
	 */
	private static native void onInterstitialAdClosed();
	private static native void onShowRewardAdResult();
	private static native void onShowRewardAdFailure();
}
