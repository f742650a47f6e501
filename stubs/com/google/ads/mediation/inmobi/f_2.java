// Stand-in for the InMobi adapter type f_2 (the banner ad): only the members this project calls.
package com.google.ads.mediation.inmobi;

import com.google.android.gms.ads.mediation.MediationBannerAd;
import java.util.Map;

public class f_2 implements MediationBannerAd {
  private String token;
  private Map<String, String> extras;
  private String response;

  public void f(String token) {
    this.token = token;
  }

  public void g(Map<String, String> extras) {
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
