/*
 * Chooses the billing implementation from Constants.VERSION and returns a new instance on each
 * call.
 */
package com.zenrilix.wordturds.billing;

import com.zenrilix.wordturds.Constants;
import com.zenrilix.wordturds.billing.amazon.AmazonBilling;
import com.zenrilix.wordturds.billing.google_v2.GoogleBillingV2;
import com.zenrilix.wordturds.billing.slideme.SlideMeBilling;

public class BillingFactory
{
	public static BillingInterface makeBillingInterface()
	{
		BillingInterface bi;

		switch (Constants.VERSION) {
			case SLIDEME:
				bi = new SlideMeBilling();
				break;
			case AMAZON:
				bi = new AmazonBilling();
				break;
			// Every value other than SLIDEME and AMAZON gets the Google billing class.
			default:
				bi = new GoogleBillingV2();
		}
		return bi;
	}
}
