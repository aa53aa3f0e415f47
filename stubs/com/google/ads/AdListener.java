/*
 * Stand-in for the ad SDK (no ad network here): only what the app calls. Not the vendor's code.
 */
package com.google.ads;

/** Told how an ad request ended and what the user did with the ad. */
public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
