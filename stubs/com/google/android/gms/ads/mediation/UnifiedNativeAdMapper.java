// Stand-in for the Google Mobile Ads mediation API type UnifiedNativeAdMapper: named as a type only.
package com.google.android.gms.ads.mediation;

public abstract class UnifiedNativeAdMapper {}
