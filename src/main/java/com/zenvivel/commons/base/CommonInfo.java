/*
 * Holds two mutable static defaults, a version number and placeholder text.
 */
package com.zenvivel.commons.base;

public final class CommonInfo {
	public static int version = 2;
	public static String defaultText = "(unknown)";
}
