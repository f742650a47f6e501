/*
 * Builds a banner, interstitial, native and rewarded InMobi bidder from configurations that share
 * one context and one extras map. Each is loaded with the same k_2 and c_2. The test then checks,
 * in load order, that each ad's text shows its token, its applied extras and its bid response.
 */
package inmobi;

import static org.junit.Assert.assertEquals;

import com.google.ads.mediation.inmobi.c_2;
import com.google.ads.mediation.inmobi.k_2;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class BiddersTest {
  private final List<Object> loaded = new ArrayList<>();

  private <A, C> MediationAdLoadCallback<A, C> keep() {
    // Each callback appends whatever ad it is given to loaded. The index checks below assume each
    // load reports before the next bidder is built.
    return loaded::add;
  }

  @Test
  public void eachBidderGivesItsAdTokenExtrasAndBidResponse() {
    Object context = new Object();
    // Map.of gives no iteration order. The expected token still lists keys sorted, with "age"
    // before "area", and ends with partner, which is what j_2.a's TreeMap produces:
    // "age=30&area=HN&partner=c_google".
    Map<String, String> extras = Map.of("area", "HN", "age", "30");
    k_2 init = new k_2();
    c_2 factory = new c_2();
    new InMobiBannerBidder(new MediationBannerAdConfiguration(context, "banner bid", extras),
        keep(), init, factory).load();
    new InMobiInterstitialBidder(
        new MediationInterstitialAdConfiguration(context, "interstitial bid", extras),
        keep(), init, factory).load();
    new InMobiNativeBidder(new MediationNativeAdConfiguration(context, "native bid", extras),
        keep(), init, factory).load();
    new InMobiRewardedBidder(new MediationRewardedAdConfiguration(context, "rewarded bid", extras),
        keep(), init, factory).load();
    String[] kinds = {"banner", "interstitial", "native", "rewarded"};
    assertEquals(kinds.length, loaded.size());
    for (int i = 0; i < kinds.length; i++) {
      // The kind name is the failure message. The response part must equal the configuration's bid
      // string, for example "banner bid".
      assertEquals(kinds[i], "token=age=30&area=HN&partner=c_google"
          + " extras={age=30, area=HN, partner=c_google} response=" + kinds[i] + " bid",
          loaded.get(i).toString());
    }
  }
}
