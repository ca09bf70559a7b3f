package com.zenrilix.wordturds.data;

/**
 * The outcome of a purchase as the game hears it; its ordinal is what reaches native code.
 */
public enum IapResponseState {
    IapResponseStateSuccess,
    IapResponseStateCancelled,
    IapResponseStateFailure
}
