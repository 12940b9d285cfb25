/*
 * Holds two mutable static defaults, a version number and placeholder text.
 */
package com.zenvivel.base;

public final class BaseInfo {
	public static int version = 2;
	public static String defaultText = "(unknown)";
}
