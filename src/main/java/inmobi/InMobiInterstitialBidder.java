package inmobi;

import androidx.annotation.NonNull;

import com.google.ads.mediation.inmobi.c_2;
import com.google.ads.mediation.inmobi.i_2;
import com.google.ads.mediation.inmobi.j_2;
import com.google.ads.mediation.inmobi.k_2;
import com.google.ads.mediation.inmobi.l_2;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

import f2.b_2;

/**
 * Direct bidding interstitial ad fetcher for InMobi.
 *
 */
public class InMobiInterstitialBidder extends b_2 {

  /**
   * This is the same partner string as the banner, native and rewarded bidders. It is passed to
   * j_2.a along with the context and mediation extras.
   */
  private static final String PARTNER_NAME = "c_google";
  /**
   * Constructs an InMobi interstitial mediation ad renderer.
   *
   * @param mediationAdConfiguration contains the information needed to load an InMobi ad.
   * @param callback the callback that fires on ad load success or failure.
   */
  public InMobiInterstitialBidder(
      @NonNull MediationInterstitialAdConfiguration mediationAdConfiguration,
      @NonNull
          MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
              callback,
      @NonNull k_2 inmobiInitializer, @NonNull c_2 factory) {
    super(mediationAdConfiguration, callback, inmobiInitializer, factory);
  }

  @Override
  protected void b(l_2 inMobiInterstitialAd) {
    // The two token values are applied before the bid response bytes.
    i_2 tokenResult =
        j_2.a(
            b.getContext(),
            b.getMediationExtras(),
            PARTNER_NAME);
    inMobiInterstitialAd.d(tokenResult.b());
    inMobiInterstitialAd.e(tokenResult.a());
    // getBytes without a charset argument encodes with the platform default charset, so non-ASCII
    // responses depend on the device encoding.
    inMobiInterstitialAd.c(
        b.getBidResponse().getBytes());
  }
}
