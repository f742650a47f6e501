// Stand-in for the InMobi adapter type l_2 (the interstitial and rewarded ad): only the members this project calls.
package com.google.ads.mediation.inmobi;

import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import java.util.Map;

public class l_2 implements MediationInterstitialAd, MediationRewardedAd {
  private String token;
  private Map<String, String> extras;
  private String response;

  public void d(String token) {
    this.token = token;
  }

  public void e(Map<String, String> extras) {
    this.extras = extras;
  }

  /** Loads the ad from the bid response bytes, decoded with the charset that encoded them. */
  public void c(byte[] bidResponse) {
    response = new String(bidResponse);
  }

  @Override
  public String toString() {
    return "token=" + token + " extras=" + extras + " response=" + response;
  }
}
