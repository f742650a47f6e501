/*
 * main() calls load() on each bidder in turn. Each bidder gets its own configuration, but all of
 * them share one context object and the same k_2 and c_2 instances. Each also gets a callback from
 * print() labelled with its format.
 */
package examples;

import com.google.ads.mediation.inmobi.c_2;
import com.google.ads.mediation.inmobi.k_2;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import inmobi.InMobiBannerBidder;
import inmobi.InMobiInterstitialBidder;
import inmobi.InMobiNativeBidder;
import inmobi.InMobiRewardedBidder;
import java.util.Map;

/**
 * Does the ads SDK's part for the four InMobi bidders: builds each configuration with a bid
 * response and extras, loads the bidder and prints the token, extras and response its ad got.
 */
public class AdBiddingExample {
  public static void main(String[] args) {
    Object context = new Object();
    k_2 initializer = new k_2();
    c_2 factory = new c_2();
    // Map.of makes an immutable one-entry extras map, so any attempt to change it throws
    // UnsupportedOperationException.
    new InMobiBannerBidder(
        new MediationBannerAdConfiguration(context, "banner bid 0.40", Map.of("keywords", "cards")),
        print("banner"), initializer, factory).load();
    new InMobiInterstitialBidder(
        new MediationInterstitialAdConfiguration(context, "interstitial bid 1.10",
            Map.of("age", "30")),
        print("interstitial"), initializer, factory).load();
    new InMobiNativeBidder(
        new MediationNativeAdConfiguration(context, "native bid 0.75", Map.of("area", "HN")),
        print("native"), initializer, factory).load();
    new InMobiRewardedBidder(
        new MediationRewardedAdConfiguration(context, "rewarded bid 2.00",
            Map.of("reward", "coins")),
        print("rewarded"), initializer, factory).load();
  }

  /**
   * Generic so that one helper fits each bidder's ad and callback types. The lambda implements the
   * callback's single abstract method and prints the label followed by the ad's string form.
   */
  private static <A, C> MediationAdLoadCallback<A, C> print(String kind) {
    return ad -> System.out.println(kind + ": " + ad);
  }
}
