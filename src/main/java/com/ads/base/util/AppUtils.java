/*
 * Static helpers for an Android app: regex checks for phone numbers, digit strings and email
 * addresses, network and package queries, clipboard and text styling, size and date formatting,
 * and a query builder that appends a random nonce, a timestamp and an uppercase SHA-1 hex
 * signature. getPhoneId caches the device id in Preferences under PHONE_LOCAL_KEY the first time
 * it finds one, so later calls and createUniqueId reuse the stored value. isExternalStorageReady
 * builds a StorageInfo, which reads the system mount table in its constructor, before asking it
 * for free space. The class keeps no mutable fields of its own.
 */
package com.ads.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils
{
	/**
	 * Preference key under which getPhoneId stores the encoded device id; changing it makes
	 * existing installs lose the cached id and fetch it again.
	 */
	private static final String PHONE_LOCAL_KEY = "phone_local";
	public static boolean isPhoneNumber(String number)
	{
		// Exactly 11 digits with a leading 1, so "10000000000" matches while a 10- or 12-digit
		// string does not; a null number throws from matcher.
		Pattern p = Pattern.compile("^1[0-9]{10}$");  
        Matcher m = p.matcher(number);  
        return m.matches();  
	}
	
	public static boolean isDigitsOnly(String number)
	{
		// The star also accepts the empty string, so "" returns true, while "12a" returns false.
		Pattern p = Pattern.compile("^[0-9]*$");  
        Matcher m = p.matcher(number);  
        return m.matches();  
	}

	public static boolean isEmail(String email)
	{
		Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		Matcher m = p.matcher(email);
		return m.matches();
	}

	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// Also returns false when there is no active network at all.
		return info != null && info.isAvailable();
	}

    public static String createSign(String[] params) {
        // A null timestamp makes createSignedQuery stamp the current time in milliseconds.
        return createSignedQuery(params, null);
    }

	/**
	 * Builds "p0p1&p2&...once=true&rand=<32 digits>&timestamp=<t>&sign=<SHA-1 hex>". Every
	 * parameter but the first gets a trailing '&', so the first must already end with a separator
	 * or it runs into the second. The signed string is the same pieces joined with no '&'. Returns
	 * "" if hashing or encoding fails.
	 */
	public static String createSignedQuery(String[] params, String timeStamp)
	{
		String signParamsStr = "";
		String paramsStr = "";
		int index = 0;
		for(String str : params)
		{
			// The signed string takes every parameter as it is; only the query string gets '&'
			// separators.
			signParamsStr += str;
			if (index == 0)
			{
				paramsStr += str;
			}
			else
			{
				paramsStr += str + "&";
			}
			index++;
		}

        signParamsStr += "once=true";
        paramsStr += "once=true&";

        String randStr = "rand=";
        // Appends 32 decimal digits as the nonce, each taken from Math.random scaled into 0 to 9.
        for (int i = 0; i < 32; i++)
        {
            randStr += (int)(Math.random() * 10);
        };
        signParamsStr += randStr;
        paramsStr += randStr + "&";

        String stampStr;
        // A null or empty timeStamp falls back to the current epoch milliseconds; any other value
        // is used verbatim, so a caller can reproduce a signature for a known time.
        if(timeStamp == null || timeStamp.equalsIgnoreCase(""))
        {
            stampStr = "timestamp=" + System.currentTimeMillis();      //得到的是单位毫秒
        }
        else
        {
            stampStr = "timestamp=" + timeStamp;
        }
        signParamsStr += stampStr;
		paramsStr += stampStr + "&";
		paramsStr += "sign=";
		MessageDigest md = null;
		String signStr = "";
		try
		{
			// Algorithm names are matched without regard to case, so "sha1" selects SHA-1 and the
			// 20-byte digest becomes 40 hex characters.
			md = MessageDigest.getInstance("sha1");
			byte[] bytes = signParamsStr.getBytes("utf-8");
			md.update(bytes);
			signStr = bytesToHexUpper(md.digest());
			paramsStr += signStr;
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
			paramsStr = ""; //加密失败
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			paramsStr = ""; //加密失败
		}
        return  paramsStr;
	}

	private static String bytesToHexUpper(byte[] bytes)
	{
		String signStr = "";
		String temp = null;
		for (int i=0; i < bytes.length; i++)
		{
			// Masking with 0xFF turns a negative byte such as -1 into "ff" instead of a
			// sign-extended "ffffffff"; a one-character result such as "a" gets a leading 0 so
			// that each byte always takes two characters.
			temp = Integer.toHexString(bytes[i] & 0xFF);
			if (temp.length()==1)
			{
				//得到一位的进行补0操作
				signStr += "0";
			}
			signStr += temp;
		}
		signStr = signStr.toUpperCase();
		return signStr;
	}
	
	public static SpannableStringBuilder highlightCharacters(String text, List<Integer> indexList)
	{
	    // A null indexList or a null element throws inside the try and is only printed, so the
	    // builder comes back with whatever spans were set before that point.
	    SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		try
		{
		    for(Integer index : indexList)
		    {
		        // An index out of range is skipped; the valid indexes after it are still marked red.
		        if(index < text.length() && index >= 0)
		            ssb.setSpan(new ForegroundColorSpan(Color.RED),index,index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    }
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return ssb;
	}

	//请求网络是否是Wifi网络连接
	public static boolean isWifiConnected(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// True only when an active network exists and its type is Wi-Fi.
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
		{
			return true;
		}
		return false;
	}

	public static boolean isPackageInstalled(Context context, String packageName)
	{
		PackageManager pm = context.getPackageManager();
		// Collects the name of every installed package, so the check is an exact, case-sensitive
		// match; a null packageName finds no match.
		List<PackageInfo> packageInfo = pm.getInstalledPackages(0);
		List<String> packageNames = new ArrayList<String>();
		if (packageInfo != null)
		{
			for (int i = 0; i < packageInfo.size(); i++)
			{
				packageNames.add(packageInfo.get(i).packageName);
			}
		}

		return packageNames.contains(packageName);
	}

	public static boolean isExternalStorageReady(Context context)
	{
		boolean mExternalStorageAvailable;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			// We can read and write the media
			mExternalStorageAvailable = true;

			// Constructing StorageInfo reads the mount table first; getExternalAvailableMb then
			// runs StatFs on the external directory and does not catch its errors, so these reach
			// the caller.
			StorageInfo storageInfo = new StorageInfo();
			// Needs at least 20 MB free: 5000 free blocks of 4096 bytes are 20,480,000 bytes,
			// which round down to 19 MB, so the storage counts as not ready.
			if (storageInfo.getExternalAvailableMb() < 20)
				mExternalStorageAvailable = false;
		}
		else
		{
			// Something else is wrong. It may be one of many other states, but
			// all we need
			// to know is we can neither read nor write
			mExternalStorageAvailable = false;
		}

		return mExternalStorageAvailable;
	}

	public static void copyToClipboard(Context context, String content)
	{
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			ClipboardManager cmb = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(content);
		}
		else
		{
			ClipboardManager cmb = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(content);
		}
	}

	public static String formatSize(int size)
	{
		// Zero gives an empty string rather than "0M"; the suffixes treat size as megabytes.
		if (size == 0)
		{
			return "";
		}

		String string;
		// Integer division keeps anything below 1024 as whole megabytes, so 1000 gives "1000M",
		// while 1536 becomes 1.5 and prints "1.5G" with one decimal in the default locale.
		if (size / 1024 < 1)
		{
			string = size + "M";
		}
		else
		{
			float value = size / 1024.0f;
			string = String.format("%.1f", value) + "G";
		}
		return string;
	}

	public String formatDate(String date)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		// The string must hold epoch milliseconds, since Long.valueOf throws NumberFormatException
		// for anything else; the date is formatted in the default time zone.
		return sdf.format(Long.valueOf(date));
	}

	public static boolean isValidXmlChar(char character) {
		// Accepts tab, line feed, carriage return, 0x20 to 0xD7FF and 0xE000 to 0xFFFD, so other
		// control characters, surrogate halves, 0xFFFE and 0xFFFF are rejected.
		return (
				(character == 0x9) ||
						(character == 0xA) ||
						(character == 0xD) ||
						((character >= 0x20) && (character <= 0xD7FF)) ||
						((character >= 0xE000) && (character <= 0xFFFD)) ||
						((character >= 0x10000) && (character <= 0x10FFFF))
		);
	}

	public static String getPhoneId(Context context)
	{
		String id = "";
		// A stored value is decoded with Codec and returned without asking DeviceInfo again.
		String str = Preferences.getString(context, PHONE_LOCAL_KEY, "");
		if (!TextUtils.isEmpty(str))
		{
			id = Codec.decodeString(str);
		}
		else
		{
			id = DeviceInfo.getDeviceId(context);
			// An empty device id is returned but not cached, so the next call asks DeviceInfo
			// again.
			if (!TextUtils.isEmpty(id))
			{
				Preferences.putString(context, PHONE_LOCAL_KEY,
						Codec.encodeBytes(id.getBytes()));
			}
		}

		return id;
	}

	public static String createUniqueId(Context context)
	{
		final StringBuffer sb = new StringBuffer();
		// Prefixing the current milliseconds makes the input to Codec.digestHex differ between
		// calls made at different times on the same device.
		sb.append(System.currentTimeMillis())
		.append(getPhoneId(context));
		return Codec.digestHex(sb.toString().getBytes());
	}

	public static long getBeijingTimeMillis()
	{
		GregorianCalendar d = new GregorianCalendar();
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");  
		d.setTimeZone(tz);
		return d.getTimeInMillis();
	}

	public static String getLanguage(Context context)
	{
		return context.getResources().getConfiguration().locale.getLanguage();
	}

    public static String getSelfMarketUrl(Context context)
    {
        String packageName = context.getPackageName();

        PackageManager packageManager = context.getApplicationContext().getPackageManager();

        // Checks whether any installed activity can open the market scheme; if none can, the web
        // store address is returned so the link still opens in a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + packageName));
        if (intent.resolveActivity(packageManager) != null)
        {//Market（Google Play）已安装
            return "market://details?id=" + packageName;
        }
        else
        {
            return "https://play.google.com/store/apps/details?id=" + packageName;
        }
    }

    public static String getMarketUrl(Context context, String packageName)
    {
        PackageManager packageManager = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + packageName));
        // Makes the same market-or-web choice as getSelfMarketUrl, but for any given package name.
        if (intent.resolveActivity(packageManager) != null)
        {//Market（Google Play）已安装
            return "market://details?id=" + packageName;
        }
        else
        {
            return "https://play.google.com/store/apps/details?id=" + packageName;
        }
    }

    public static void setupActivity(Activity activity)
    {
    }

    public static Intent getFacebookIntent(Context context)
    {
        String FACEBOOK_URL = "https://www.facebook.com/SamplePage/";
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        Uri uri = Uri.parse(FACEBOOK_URL);
        try {
            // The app-scheme link is used only when this package is installed and enabled; when it
            // is absent, NameNotFoundException is ignored and the web URI is kept.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=" + FACEBOOK_URL);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

}
