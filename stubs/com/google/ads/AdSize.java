/*
 * Stand-in for the ad SDK (no ad network here): only what the app calls. Not the vendor's code.
 */
package com.google.ads;

/** The size of an ad slot; the app asks only for the standard banner. */
public class AdSize {
	/**
	 * It carries no width or height here, unlike the SDK's 320 × 50 banner.
	 */
	public static final AdSize BANNER = new AdSize();
}
