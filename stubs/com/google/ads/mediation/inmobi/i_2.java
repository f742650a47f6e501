// Stand-in for the InMobi adapter type i_2 (the token result): only the members this project calls.
package com.google.ads.mediation.inmobi;

import java.util.Map;

/** a(): the extras to apply to the ad; b(): the partner token. */
public record i_2(Map<String, String> a, String b) {}
