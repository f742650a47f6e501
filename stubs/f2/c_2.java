// Stand-in for the InMobi adapter type f2.c_2 (the native ad base): holds the configuration and runs the load.
package f2;

import com.google.ads.mediation.inmobi.o_2;
import com.google.ads.mediation.inmobi.k_2;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;

public abstract class c_2 {
  protected final MediationNativeAdConfiguration a;
  private final MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> callback;
  private final k_2 initializer;
  private final com.google.ads.mediation.inmobi.c_2 factory;

  public c_2(
      MediationNativeAdConfiguration configuration,
      MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> callback,
      k_2 initializer, com.google.ads.mediation.inmobi.c_2 factory) {
    a = configuration;
    this.callback = callback;
    this.initializer = initializer;
    this.factory = factory;
  }

  /** The bidder's part: applies the token result and the bid response to the new ad. */
  public abstract void c(o_2 ad);

  /** Initialises the SDK, makes the ad, lets the bidder load it and reports it to the callback. */
  public void load() {
    initializer.a(a.getContext());
    o_2 ad = factory.c();
    c(ad);
    callback.onSuccess(ad);
  }
}
