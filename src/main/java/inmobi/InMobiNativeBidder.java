package inmobi;

import androidx.annotation.NonNull;

import com.google.ads.mediation.inmobi.c_2;
import com.google.ads.mediation.inmobi.i_2;
import com.google.ads.mediation.inmobi.j_2;
import com.google.ads.mediation.inmobi.k_2;
import com.google.ads.mediation.inmobi.o_2;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

/**
 * Direct bidding native ad fetcher for InMobi.
 *
 */
public class InMobiNativeBidder extends f2.c_2 {

  /**
   * This is identical to the partner string in the other three bidders. It is handed to j_2.a
   * together with the context and mediation extras.
   */
  private static final String PARTNER_NAME = "c_google";
  /**
   * Constructs an InMobi native mediation ad renderer.
   *
   * @param mediationAdConfiguration contains the information needed to load an InMobi ad.
   * @param callback the callback that fires on ad load success or failure.
   */
  public InMobiNativeBidder(
      @NonNull MediationNativeAdConfiguration mediationAdConfiguration,
      @NonNull
          MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback>
              callback,
      @NonNull k_2 inmobiInitializer, @NonNull c_2 factory) {
    super(mediationAdConfiguration, callback, inmobiInitializer, factory);
  }

  @Override
  public void c(o_2 inMobiNativeAd) {
    // Token values b() and a() go to n and o, then the bid response goes to j.
    i_2 tokenResult =
        j_2.a(
            a.getContext(),
            a.getMediationExtras(),
            PARTNER_NAME);
    inMobiNativeAd.n(tokenResult.b());
    inMobiNativeAd.o(tokenResult.a());
    // getBytes uses the platform default charset, so non-ASCII content in the bid response depends
    // on the device encoding.
    inMobiNativeAd.j(
        a.getBidResponse().getBytes());
  }
}
