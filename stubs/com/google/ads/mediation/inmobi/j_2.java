// Stand-in for the InMobi adapter type j_2 (the token builder): only the members this project calls.
package com.google.ads.mediation.inmobi;

import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

public final class j_2 {
  private j_2() {}

  /** The extras plus the partner name, and a token of them as "key=value" pairs joined by '&'. */
  public static i_2 a(Object context, Map<String, String> extras, String partner) {
    Map<String, String> applied = new TreeMap<>(extras);
    applied.put("partner", partner);
    StringJoiner token = new StringJoiner("&");
    applied.forEach((key, value) -> token.add(key + "=" + value));
    return new i_2(applied, token.toString());
  }
}
