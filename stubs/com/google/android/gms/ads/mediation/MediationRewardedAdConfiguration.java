// Stand-in for the Google Mobile Ads mediation API type MediationRewardedAdConfiguration: only the members this project calls.
package com.google.android.gms.ads.mediation;

import java.util.Map;

public class MediationRewardedAdConfiguration extends MediationAdConfiguration {
  public MediationRewardedAdConfiguration(
      Object context, String bidResponse, Map<String, String> mediationExtras) {
    super(context, bidResponse, mediationExtras);
  }
}
