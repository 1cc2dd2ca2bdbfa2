/*
 * Declares an empty public class with no fields or methods.
 */
package com.evvetra.system.monitor_tool;

public class EdanPMsTool {
}
