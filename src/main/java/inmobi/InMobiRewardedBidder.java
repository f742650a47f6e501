package inmobi;

import androidx.annotation.NonNull;

import com.google.ads.mediation.inmobi.c_2;
import com.google.ads.mediation.inmobi.i_2;
import com.google.ads.mediation.inmobi.j_2;
import com.google.ads.mediation.inmobi.k_2;
import com.google.ads.mediation.inmobi.l_2;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

import f2.e_2;

/**
 * Direct bidding rewarded ad fetcher for InMobi.
 *
 */
public class InMobiRewardedBidder extends e_2 {

  /**
   * This is the same partner string as the banner, interstitial and native bidders. It is passed
   * to j_2.a with the context and mediation extras.
   */
  private static final String PARTNER_NAME = "c_google";
  /**
   * Constructs an InMobi rewarded mediation ad renderer.
   *
   * @param mediationAdConfiguration contains the information needed to load an InMobi ad.
   * @param callback the callback that fires on ad load success or failure.
   */
  public InMobiRewardedBidder(
      @NonNull MediationRewardedAdConfiguration mediationAdConfiguration,
      @NonNull
          MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
              callback,
      @NonNull k_2 inmobiInitializer, @NonNull c_2 factory) {
    super(mediationAdConfiguration, callback, inmobiInitializer, factory);
  }

  @Override
  protected void b(l_2 inMobiRewardedAd) {
    // This follows the interstitial bidder's order: both token values first, then the bid response
    // bytes.
    i_2 tokenResult =
        j_2.a(
            b.getContext(),
            b.getMediationExtras(),
            PARTNER_NAME);
    inMobiRewardedAd.d(tokenResult.b());
    inMobiRewardedAd.e(tokenResult.a());
    // getBytes encodes with the platform default charset, so non-ASCII response content depends on
    // the device encoding.
    inMobiRewardedAd.c(
        b.getBidResponse().getBytes());
  }
}
