/*
 * Stand-in for the Flurry analytics SDK, which no registry serves: it records nothing and sends
 * nothing.
 */
package com.flurry.android;

import java.util.Map;

public class FlurryAgent {
	public static void onEvent(String eventId, Map<String, String> parameters) {
	}
}
