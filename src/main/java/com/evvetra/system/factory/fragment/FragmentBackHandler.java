/*
 * Contract for fragments that react to the back button, reporting back through a boolean result.
 */
package com.evvetra.system.factory.fragment;

public interface FragmentBackHandler {
    boolean onBackPressed();
}
