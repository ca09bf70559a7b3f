/*
 * Empty abstract class with no members or behavior of its own.
 */
package com.zenrilix.wordturds;

public abstract class EmptyBaseTwo {}
