// Stand-in for the Google Mobile Ads mediation API type MediationInterstitialAdCallback: named as a type only.
package com.google.android.gms.ads.mediation;

public interface MediationInterstitialAdCallback {}
