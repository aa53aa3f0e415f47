/*
 * Stand-in for the ad SDK's banner view. There is no ad network here, so every request ends
 * without an ad: loadAd tells the listener NO_FILL and the app falls back to its own banner.
 * Not the vendor's code.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {
	private AdListener adListener;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		if (adListener != null) {
			// Fires at once, inside loadAd; the SDK calls back only after its request ends.
			adListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}

	public void destroy() {
		adListener = null;
	}
}
