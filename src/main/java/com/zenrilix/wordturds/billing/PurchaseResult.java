/*
 * Outcomes a purchase reports to OnFeaturePurchasedListener: success, failure, already owned, or
 * cancelled by the user.
 */
package com.zenrilix.wordturds.billing;

public enum PurchaseResult
{
	SUCCESS,
	FAILURE,
	ALREADY_OWNED,
	USER_CANCELLED
}
