// Stand-in for the Google Mobile Ads mediation API type MediationAdLoadCallback: only the members this project calls.
package com.google.android.gms.ads.mediation;

/** Told the loaded ad of type A; C names the ad's event callback type. */
public interface MediationAdLoadCallback<A, C> {
  void onSuccess(A ad);
}
