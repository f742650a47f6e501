// Stand-in for the InMobi adapter type f2.b_2 (the interstitial ad base): holds the configuration and runs the load.
package f2;

import com.google.ads.mediation.inmobi.c_2;
import com.google.ads.mediation.inmobi.l_2;
import com.google.ads.mediation.inmobi.k_2;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

public abstract class b_2 {
  protected final MediationInterstitialAdConfiguration b;
  private final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
      callback;
  private final k_2 initializer;
  private final c_2 factory;

  public b_2(
      MediationInterstitialAdConfiguration configuration,
      MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback,
      k_2 initializer, c_2 factory) {
    b = configuration;
    this.callback = callback;
    this.initializer = initializer;
    this.factory = factory;
  }

  /** The bidder's part: applies the token result and the bid response to the new ad. */
  protected abstract void b(l_2 ad);

  /** Initialises the SDK, makes the ad, lets the bidder load it and reports it to the callback. */
  public void load() {
    initializer.a(b.getContext());
    l_2 ad = factory.b();
    b(ad);
    callback.onSuccess(ad);
  }
}
