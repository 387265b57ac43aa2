// Stand-in for Google Mobile Ads' AdMob adapter (an ad service, not rebuilt here): the class only
// keys the network extras of an AdRequest.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
