package com.ads.base.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Base64 for values kept in preferences, and MD5 hex digests.
 */
public class Codec
{
	public static String encodeBytes(byte[] data)
	{
		// NO_WRAP gives one line with no trailing newline, so the text can be stored as a single
		// preference value and compared exactly.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * Reverses encodeBytes; text that is not Base64 gives "".
	 */
	public static String decodeString(String encoded)
	{
		try
		{
			// The bytes are read back as UTF-8, so only text that was encoded as UTF-8 comes back
			// unchanged.
			return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
		}
		catch (IllegalArgumentException e)
		{
			return "";
		}
	}

	/**
	 * Lowercase hex of the MD5 digest, 32 characters.
	 */
	public static String digestHex(byte[] data)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
			{
				// The mask gives 0..255 and %02x pads to two digits, so 16 digest bytes make 32
				// characters; e.g. 10 gives "0a".
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			return "";
		}
	}
}
