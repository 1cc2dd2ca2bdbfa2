/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.evvetra.system.view;

public class BGABadgeInit {
}
