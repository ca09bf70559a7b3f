/*
 * Lists the in-app products with each one's store SKU and its consumable and free flags; the five
 * coin packs are consumable, the two managed coin packs and the ad-free product are not, and none
 * is marked free.
 */
package com.zenrilix.wordturds.billing;

public enum Feature
{
	SMALL_COIN_PRODUCT("com.zenrilix.wordturds.small_coin_add", true, false),
	MEDIUM_COIN_PRODUCT("com.zenrilix.wordturds.medium_coin_add", true, false),
	LARGE_COIN_PRODUCT("com.zenrilix.wordturds.large_coin_add", true, false),
	HUGE_COIN_PRODUCT("com.zenrilix.wordturds.huge_coin_add", true, false),
	MASSIVE_COIN_PRODUCT("com.zenrilix.wordturds.massive_coin_add", true, false),
	HUGE_COIN_MANAGED_PRODUCT("com.zenrilix.wordturds.huge_coin_add_managed", false, false),
	MASSIVE_COIN_MANAGED_PRODUCT("com.zenrilix.wordturds.massive_coin_add_managed", false, false),
	AD_FREE_PRODUCT("com.zenrilix.wordturds.ad_free", false, false);

	/**
	 * Linear scan in declaration order; an unknown SKU, or null, yields null rather than an
	 * exception.
	 */
	public static Feature getFeature(String inSku)
	{
		Feature feature = null;

		for (Feature f : Feature.values()) {
			if (f.getSku().equals(inSku)) {
				feature = f;
				break;
			}
		}

		return feature;
	}

	private final boolean consumable;
	private final boolean free;
	private final String sku;

	Feature(String inSku, boolean inConsumable, boolean inFree) {
		this.sku = inSku;
		this.consumable = inConsumable;
		this.free = inFree;
	}

	/**
	 * A null argument gives false instead of throwing.
	 */
	public boolean equalsSku(String inSku)
	{
		return inSku != null && sku.equals(inSku);
	}

	public String getSku()
	{
		return sku;
	}

	public boolean isConsumable()
	{
		return consumable;
	}

	public boolean isFree()
	{
		return free;
	}
}
