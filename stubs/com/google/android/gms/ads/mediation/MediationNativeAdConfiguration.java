// Stand-in for the Google Mobile Ads mediation API type MediationNativeAdConfiguration: only the members this project calls.
package com.google.android.gms.ads.mediation;

import java.util.Map;

public class MediationNativeAdConfiguration extends MediationAdConfiguration {
  public MediationNativeAdConfiguration(
      Object context, String bidResponse, Map<String, String> mediationExtras) {
    super(context, bidResponse, mediationExtras);
  }
}
