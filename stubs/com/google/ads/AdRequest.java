/*
 * Stand-in for the ad SDK (no ad network here): only what the app calls. Not the vendor's code.
 */
package com.google.ads;

/** One request for an ad. */
public class AdRequest {
	/** Why no ad came back. */
	public enum ErrorCode {
		NO_FILL, NETWORK_ERROR, INTERNAL_ERROR, INVALID_REQUEST
	}
}
