/*
 * Carries a string key, a Bundle and a delay; the two-argument constructor leaves delay at 0.
 */
package com.veltenor.note.event;

import android.os.Bundle;

public class BundleEvent {

	public String key;
	public Bundle bundle;
	public long delay;

	public BundleEvent(String key, Bundle bundle) {
		this.key = key;
		this.bundle = bundle;
	}

	public BundleEvent(String key, Bundle bundle, long delay) {
		this.key = key;
		this.bundle = bundle;
		this.delay = delay;
	}
}
