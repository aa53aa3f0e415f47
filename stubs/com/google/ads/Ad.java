/*
 * Stand-in for the ad SDK (no ad network here): only what the app calls. Not the vendor's code.
 */
package com.google.ads;

/** Something that shows ads; handed back to the AdListener. */
public interface Ad {
}
