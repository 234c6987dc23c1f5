package com.bellalia.fixturechile2015;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the interstitial ad shown on every InterstitialFq-th opened link.
 */
public class FmbmInterstitial {

	public InterstitialAd interstitial;

	public FmbmInterstitial(Activity activity) {
		refresh(activity);
	}

	/**
	 * Shows the ad if one is loaded. Returns false, showing nothing, otherwise.
	 */
	public boolean displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
			return true;
		}
		return false;
	}

	/**
	 * Loads the next ad.
	 */
	public void refresh(Activity activity) {
		interstitial = new InterstitialAd(activity);
		interstitial.loadAd(new AdRequest.Builder().build());
	}
}
