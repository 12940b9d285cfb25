/*
 * Nested Serializable holders for data.DIYBOX_INFO.icon, so the parsed config can be kept in a
 * file and read back whole.
 */
package com.dt.idobox.bean;

import java.io.Serializable;

/** The toolbox button's own icon (IBOXDIR/proconfigdiyboxinfo). */
public class ProConfigDiyBoxInfoVO implements Serializable {
	private static final long serialVersionUID = 1L;
	public Data data;

	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		public DiyBoxInfo DIYBOX_INFO;
	}

	public static class DiyBoxInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String icon;
	}
}
