// Stand-in for the InMobi adapter type k_2 (the SDK initializer): only the members this project calls.
package com.google.ads.mediation.inmobi;

public class k_2 {
  /** Initialises the ad SDK for the context before a load; the desktop has nothing to set up. */
  public void a(Object context) {}
}
