package com.google.ads.mediation.admob;

/** Stand-in for the AdMob adapter: requests key their AdMob extras by this class. */
public class AdMobAdapter {
}
