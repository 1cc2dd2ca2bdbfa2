/*
 * Callback interface whose single method takes one string result.
 */
package com.evvetra.system.utils.socket;

/**
 * 类型声明。
 */
public interface IResult {
	public void result(String tCPInfo);
}
