/*
 * Reads a server reply from a stream into one string and inspects its JSON envelope, whose
 * "responseHeader" status (or errcode) marks success, not-modified or session timeout, plus
 * lookups for a lastModified time, a session token and a top-level sid. Each check parses the
 * string afresh and turns failures into false, -1 or null after printing the stack trace. A last
 * helper picks a localized text from a language-keyed JSON object.
 */
package com.zenvivel.commons.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerResponseParser {

	public static String readFromStream(final InputStream in) {
		if (in == null) {
			return null;
		}
		String content = null;
		StringBuilder res = new StringBuilder();
		BufferedReader reader;
		// The reader uses the platform default charset, and readLine strips line endings, so lines
		// are joined with no separator.
		reader = new BufferedReader(new InputStreamReader(in));
		try {
			while ((content = reader.readLine()) != null) {
				res.append(content);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return res.toString();
	}

	public static boolean isNewDataAvailable(final String content) {
		if (content == null || "".equals(content)) {
			return false;
		}
		int status = 0;
		try {
			status = new JSONObject(content).getJSONObject("responseHeader").getInt("status");

		} catch (Exception e) {
			// Some responses carry the code under "errcode" instead of "status"
			try {
				// Example: {"responseHeader":{"errcode":200}} has no integer status, so the first
				// lookup fails and this one returns true.
				status = new JSONObject(content).getJSONObject("responseHeader").getInt("errcode");

			} catch (JSONException ex) {
				e.printStackTrace();
				return false;
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
			return status == 200;
		}
        return status == 200;
	}

	public static boolean isValidResponseContent(final String content) {
		if (content == null || "".equals(content)) {
			return false;
		}
		int status = 0;
		try {
			status = new JSONObject(content).getJSONObject("responseHeader").getInt("status");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return false;
		}
		return status == 200;
	}

	public static boolean is304Response(final String content) {
		if (content == null || content.trim().length() == 0)
			return false;
		int status = 0;
		try {
			// Only 304 counts here; a 200 reply gives false, so this is not the negation of
			// isValidResponseContent.
			status = new JSONObject(content).getJSONObject("responseHeader").getInt("status");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return status == 304;
	}

	public static boolean isSessionTimeOut(final String content) {
		if (content == null || "".equals(content))
			return false;
		try {
			// Status is read as text; "ok" means no timeout, and only the exact text "403" means a
			// timeout.
			String status = new JSONObject(content).getJSONObject("responseHeader").getString("status");
			if (status.equals("ok")) {
				return false;
			} else
				return status.equals("403");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static long getJsonContentTimestamp(final String content) {
		if (content == null || "".equals(content))
			return -1L;
		try {
			// -1 tells callers that the timestamp is absent or the content could not be parsed.
			return new JSONObject(content).getJSONObject("responseHeader").getLong("lastModified");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return -1L;
	}

	public static String getSession(final String content) {
		if (content == null || "".equals(content))
			return null;
		try {
			return new JSONObject(content).getJSONObject("response").getString("session");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getSID(final String content) {
		if (content == null || "".equals(content))
			return null;
		try {
			// Unlike the session, sid is read from the top level of the object, not from
			// "response".
			return new JSONObject(content).getString("sid");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String decodeJsonLanguageString(final String s) {
		String ret = null;
		// Text that does not start with "{", including null, is returned unchanged.
		if (s != null && s.startsWith("{")) {
			try {
				// The key is the bare language code; with a French default locale,
				// {"en":"Hi","fr":"Salut"} yields "Salut".
				ret = new JSONObject(s).getString(getLanguage());
			} catch (Exception e) {
				// No entry for the current language: fall back to "zh" or "en", else the raw string
				try {
					JSONObject json = new JSONObject(s);

					if ("zh_TW".equals(getLanguage()) || "zh_CN".equals(getLanguage())) {
						ret = json.getString("zh");
					} else {
						ret = json.getString("en");
					}
				} catch (Exception e2) {
					// If the fallback key is missing too, the raw JSON text itself is returned.
					ret = s;
				}
			}
		} else {
			ret = s;
		}
		return ret;
	}
}
