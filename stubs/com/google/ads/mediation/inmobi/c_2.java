// Stand-in for the InMobi adapter type c_2 (the ad factory): only the members this project calls.
package com.google.ads.mediation.inmobi;

public class c_2 {
  /** A banner ad. */
  public f_2 a() {
    return new f_2();
  }

  /** An interstitial or rewarded (full-screen) ad. */
  public l_2 b() {
    return new l_2();
  }

  /** A native ad. */
  public o_2 c() {
    return new o_2();
  }
}
