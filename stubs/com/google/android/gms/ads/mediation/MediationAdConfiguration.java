// Stand-in: the getters the four Google Mobile Ads mediation ad configurations share (what the InMobi bidders call).
package com.google.android.gms.ads.mediation;

import java.util.Map;

public class MediationAdConfiguration {
  private final Object context;
  private final String bidResponse;
  private final Map<String, String> mediationExtras;

  public MediationAdConfiguration(
      Object context, String bidResponse, Map<String, String> mediationExtras) {
    this.context = context;
    this.bidResponse = bidResponse;
    this.mediationExtras = mediationExtras;
  }

  public Object getContext() {
    return context;
  }

  public String getBidResponse() {
    return bidResponse;
  }

  public Map<String, String> getMediationExtras() {
    return mediationExtras;
  }
}
