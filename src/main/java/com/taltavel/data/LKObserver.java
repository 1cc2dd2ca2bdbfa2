/*
 * Callback that each sampler calls with one TimeData argument for every recorded sample.
 */
package com.taltavel.data;

public interface LKObserver {
	void update(Object... msg);
}
