// Stand-in for the InMobi adapter type o_2 (the native ad): only the members this project calls.
package com.google.ads.mediation.inmobi;

import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import java.util.Map;

public class o_2 extends UnifiedNativeAdMapper {
  private String token;
  private Map<String, String> extras;
  private String response;

  public void n(String token) {
    this.token = token;
  }

  public void o(Map<String, String> extras) {
    this.extras = extras;
  }

  /** Loads the ad from the bid response bytes, decoded with the charset that encoded them. */
  public void j(byte[] bidResponse) {
    response = new String(bidResponse);
  }

  @Override
  public String toString() {
    return "token=" + token + " extras=" + extras + " response=" + response;
  }
}
