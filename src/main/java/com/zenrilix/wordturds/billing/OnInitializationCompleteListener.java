/*
 * Callback reporting, through a single flag, whether billing setup succeeded.
 */
package com.zenrilix.wordturds.billing;

public interface OnInitializationCompleteListener
{
	void onInitializationComplete(boolean success);
}
