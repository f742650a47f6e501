package inmobi;

import androidx.annotation.NonNull;

import com.google.ads.mediation.inmobi.c_2;
import com.google.ads.mediation.inmobi.f_2;
import com.google.ads.mediation.inmobi.i_2;
import com.google.ads.mediation.inmobi.j_2;
import com.google.ads.mediation.inmobi.k_2;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

import f2.a_2;

/**
 * Direct bidding banner ad fetcher for InMobi.
 *
 */
public class InMobiBannerBidder extends a_2 {

  /**
   * This is the same value in all four InMobi bidders. It is passed with the context and mediation
   * extras to j_2.a.
   */
  private static final String PARTNER_NAME = "c_google";

  /**
   * Constructs an InMobi banner mediation ad renderer.
   *
   * @param mediationAdConfiguration contains the information needed to load an InMobi ad.
   * @param callback the callback that fires on ad load success or failure.
   */
  public InMobiBannerBidder(
      @NonNull MediationBannerAdConfiguration mediationAdConfiguration,
      @NonNull
          MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
              callback,
      @NonNull k_2 inmobiInitializer, @NonNull c_2 factory) {
    super(mediationAdConfiguration, callback, inmobiInitializer, factory);
  }

  @Override
  public void c(f_2 inMobiBannerAd) {
    // Both token values are applied to the ad before the bid response.
    i_2 tokenResult =
        j_2.a(
            a.getContext(),
            a.getMediationExtras(),
            PARTNER_NAME);
    inMobiBannerAd.f(tokenResult.b());
    inMobiBannerAd.g(tokenResult.a());
    // getBytes uses the platform default charset, so the bytes depend on the device encoding for
    // non-ASCII responses.
    inMobiBannerAd.c(
        a.getBidResponse().getBytes());
  }
}
