/*
 * Store-independent billing contract returned by BillingFactory: it takes the activity's lifecycle
 * and activity-result calls, answers whether a Feature is owned, and reports setup and purchase
 * outcomes through the two listener interfaces.
 */
package com.zenrilix.wordturds.billing;

import android.app.Activity;
import android.content.Intent;

public interface BillingInterface
{
	boolean handleActivityResult(int requestCode, int resultCode, Intent data);

	void initialize(Activity parent);

	boolean isFeaturePurchased(Feature feature);

	void onDestroy();

	void onPause();

	void onResume();

	void purchaseFeature(Feature feature);

	void setOnInitializationCompleteListener(OnInitializationCompleteListener listener);

	void setOnPurchaseFeatureListener(OnFeaturePurchasedListener listener);
}
