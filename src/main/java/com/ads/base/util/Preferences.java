/*
 * Reads and writes ints, longs, booleans and strings in one private preferences file, opened again
 * from the given context on each call. Every put uses apply, so the write reaches disk in the
 * background while a later get in the same process already sees the new value.
 */
package com.ads.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the library's own shared preferences file.
 */
public class Preferences
{
	private static final String NAME = "ads_base_prefs";

	/**
	 * The file name is fixed, so any context of this app reaches the same file, and MODE_PRIVATE
	 * keeps it to this app.
	 */
	private static SharedPreferences get(Context context)
	{
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * def comes back when the key is absent; a key stored under another type makes the getter
	 * throw ClassCastException, as do the other getters here.
	 */
	public static int getInt(Context context, String key, int def)
	{
		return get(context).getInt(key, def);
	}

	public static void putInt(Context context, String key, int value)
	{
		get(context).edit().putInt(key, value).apply();
	}

	public static long getLong(Context context, String key, long def)
	{
		return get(context).getLong(key, def);
	}

	public static void putLong(Context context, String key, long value)
	{
		get(context).edit().putLong(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key, boolean def)
	{
		return get(context).getBoolean(key, def);
	}

	public static void putBoolean(Context context, String key, boolean value)
	{
		get(context).edit().putBoolean(key, value).apply();
	}

	public static String getString(Context context, String key, String def)
	{
		return get(context).getString(key, def);
	}

	public static void putString(Context context, String key, String value)
	{
		get(context).edit().putString(key, value).apply();
	}
}
