// Stand-in for the Google Mobile Ads mediation API type MediationBannerAdCallback: named as a type only.
package com.google.android.gms.ads.mediation;

public interface MediationBannerAdCallback {}
