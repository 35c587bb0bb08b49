/*
 * Stand-in for the ad SDK, which no registry serves: only the members this app calls. It shows
 * no ads and sends nothing.
 */
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
	}
}
