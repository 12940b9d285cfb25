/*
 * Holds shared constants: a token-validation endpoint, the request key for the token, app ID and
 * key pairs for three apps, and a result code.
 */
package com.pelverix.body;

public class TongYiConstant {
	
	public final static String HTTP_BASE_URL = "https://www.cmpassport.com/unisdk/rsapi/tokenValidate";
	
	public static final String KEY_TOKEN = "token";
	
	/**
	 * The ID and key fields are not final, so other code can reassign them at runtime.
	 */
	public static String APP_ID_COMPASS = "YOUR_APP_ID_COMPASS";
	public static String APP_KEY_COMPASS = "YOUR_APP_KEY_COMPASS";
	
	public static String APP_ID_CALCULATORS = "YOUR_APP_ID_CALCULATORS";	//计算器
	public static String APP_KEY_CALCULATORS = "YOUR_APP_KEY_CALCULATORS";
	
	public static String APP_ID_FLASH = "YOUR_APP_ID_FLASH";
	public static String APP_KEY_FLASH = "YOUR_APP_KEY_FLASH";

	public static final int RESULT = 0x111;
}
