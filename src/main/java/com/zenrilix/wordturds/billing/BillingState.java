/*
 * Persists billing data in the default shared preferences: purchase flags under keys made from
 * each SKU by encrypt's reversed hex form, and price and currency under the plain SKU plus a
 * suffix. initialize must run before any other method, since the preferences field is null until
 * then. Writes use apply, so later reads see them at once while the disk write happens in the
 * background.
 */
package com.zenrilix.wordturds.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AndroidRuntimeException;

import java.util.HashMap;

public class BillingState
{
	private static SharedPreferences preferences;
	/**
	 * Raw map from Feature to its hex-form preference key; initialize fills one entry per Feature.
	 */
	private static HashMap skuKeys = new HashMap();

	private static String defaultCurrency = "USD";
	private static String defaultPrice;

	/**
	 * Any failure becomes an unchecked exception that stops initialize.
	 */
	private static String encryptKey(String inString)
	{
		String outString = "";
		try {
			outString = SimpleObfuscation.encrypt(inString);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AndroidRuntimeException("Could not encrypt preference key");
		}
		return outString;
	}

	public static String getFeatureCurrency(Feature inFeature)
	{
		return preferences.getString(inFeature.getSku() + "_currency", defaultCurrency);
	}

	/**
	 * Without a stored price this returns the empty string set by initialize.
	 */
	public static String getFeaturePrice(Feature inFeature)
	{
		return preferences.getString(inFeature.getSku() + "_price", defaultPrice);
	}

	public static void initialize(Context inContext)
	{
		preferences = PreferenceManager.getDefaultSharedPreferences(inContext);

		defaultPrice = "";

		for (Feature feature : Feature.values())
			skuKeys.put(feature, encryptKey(feature.getSku()));
	}

	/**
	 * True when any of the three non-consumable products is owned; consumable coin packs never
	 * count.
	 */
	public static boolean isAppUpgraded()
	{
		return isFeaturePurchased(Feature.AD_FREE_PRODUCT)
				|| isFeaturePurchased(Feature.HUGE_COIN_MANAGED_PRODUCT)
				|| isFeaturePurchased(Feature.MASSIVE_COIN_MANAGED_PRODUCT);
	}

	public static boolean isFeaturePurchased(Feature inFeature)
	{
		return preferences.getBoolean((String) skuKeys.get(inFeature), false);
	}

	/**
	 * Reads the persisted init flag, written only by setInitialized; it is unrelated to whether
	 * initialize has run in this process.
	 */
	public static boolean isInitialized()
	{
		return preferences.getBoolean("init", false);
	}

	public static void setFeatureCurrency(Feature inFeature, String inCurrency)
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(inFeature.getSku() + "_currency", inCurrency);
		editor.apply();
	}

	public static void setFeaturePrice(Feature inFeature, String inPrice)
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(inFeature.getSku() + "_price", inPrice);
		editor.apply();
	}

	/**
	 * Clearing removes the key instead of storing false; reads default to false, so both mean not
	 * purchased.
	 */
	public static void setFeaturePurchased(Feature inFeature, boolean inPurchased)
	{
		SharedPreferences.Editor editor = preferences.edit();

		if (inPurchased)
			editor.putBoolean((String) skuKeys.get(inFeature), true);
		else
			editor.remove((String) skuKeys.get(inFeature));

		editor.apply();
	}

	public static void setInitialized()
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("init", true);
		editor.apply();
	}
}
