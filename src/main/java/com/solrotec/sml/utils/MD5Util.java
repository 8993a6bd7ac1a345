package com.solrotec.sml.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * MD5 and request signing.
 */
public class MD5Util {

	/**
	 * 32 lowercase hex digits of the MD5 of the UTF-8 text.
	 */
	public static String MD5Encode(String origin) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(origin.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * MD5 of "key1=value1&key2=value2..." in key order, null values left out. Values that are not
	 * Strings are written as JSON.
	 */
	public static String sign(SortedMap<String, Object> map) {
		Gson gson = new Gson();
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			Object value = entry.getValue();
			if (value == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=')
					.append(value instanceof String ? (String) value : gson.toJson(value));
		}
		return MD5Encode(sb.toString());
	}

	public static String sign(String json) {
		return sign(jsonToMap(json));
	}

	/**
	 * The top-level fields of a JSON object: plain values as text, objects and arrays as JSON.
	 */
	public static TreeMap<String, Object> jsonToMap(String json) {
		TreeMap<String, Object> map = new TreeMap<String, Object>();
		for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
			JsonElement value = entry.getValue();
			if (!value.isJsonNull()) {
				map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
			}
		}
		return map;
	}
}
