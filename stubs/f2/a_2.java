// Stand-in for the InMobi adapter type f2.a_2 (the banner ad base): holds the configuration and runs the load.
package f2;

import com.google.ads.mediation.inmobi.c_2;
import com.google.ads.mediation.inmobi.f_2;
import com.google.ads.mediation.inmobi.k_2;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

public abstract class a_2 {
  protected final MediationBannerAdConfiguration a;
  private final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback;
  private final k_2 initializer;
  private final c_2 factory;

  public a_2(
      MediationBannerAdConfiguration configuration,
      MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback,
      k_2 initializer, c_2 factory) {
    a = configuration;
    this.callback = callback;
    this.initializer = initializer;
    this.factory = factory;
  }

  /** The bidder's part: applies the token result and the bid response to the new ad. */
  public abstract void c(f_2 ad);

  /** Initialises the SDK, makes the ad, lets the bidder load it and reports it to the callback. */
  public void load() {
    initializer.a(a.getContext());
    f_2 ad = factory.a();
    c(ad);
    callback.onSuccess(ad);
  }
}
