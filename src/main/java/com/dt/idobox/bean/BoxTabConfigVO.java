/*
 * The parsed shape is data.zenvivelConfigSwitch.dm_sort; any missing level stays null.
 */
package com.dt.idobox.bean;

/** The switch config (service/customConfig.do?code=zenvivelConfigSwitch). */
public class BoxTabConfigVO {
	public Data data;

	public static class Data {
		public Switch zenvivelConfigSwitch;
	}

	public static class Switch {
		/**
		 * 0 when absent.
		 */
		public int dm_sort;
	}
}
