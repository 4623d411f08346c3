/*
 * Turns a string into a short base-36 key: the MD5 digest of its default-charset bytes is read as
 * a signed BigInteger, made non-negative and printed in radix 36. If MD5 is unavailable, the raw
 * string bytes are used instead.
 */
package com.ads.base.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils
{
    private static final String ALGORITHM = "MD5";
    private static final int RADIX = 36;

    public static String md5ToBase36(String value)
    {
        byte[] digest = md5Digest(value.getBytes());
        if (digest == null)
            digest = value.getBytes();
        return new BigInteger(digest).abs().toString(RADIX);
    }

    private static byte[] md5Digest(byte[] input)
    {
        byte[] digest = null;
        try
        {
            MessageDigest md5 = MessageDigest.getInstance(ALGORITHM);
            md5.update(input);
            digest = md5.digest();
        }
        catch (NoSuchAlgorithmException e)
        {
        }
        return digest;
    }

}
