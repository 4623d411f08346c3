package com.ads.base.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class DeviceInfo
{
	/**
	 * The installed package's version code, or 0 when the package can't be read.
	 */
	public static int getVersionCode(Context context)
	{
		try
		{
			// Flags 0 asks for no extra package details, since only versionCode is read.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return 0;
		}
	}

	/**
	 * The device's ANDROID_ID, or "" when it has none.
	 */
	public static String getDeviceId(Context context)
	{
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Null becomes "" so callers can concatenate or compare without a check.
		return id == null ? "" : id;
	}
}
