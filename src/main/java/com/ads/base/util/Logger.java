/*
 * Logging entry points whose bodies are empty, so every call does nothing whatever its tag or
 * message, and the DEBUG flag is the constant false.
 */
package com.ads.base.util;

public class Logger {
    public static final boolean DEBUG = false;

    public static void logVerbose(String tag, Object msg)
    {
    }

    public static void logDebug(String tag, Object msg)
    {
    }

    public static void logInfo(String tag, Object msg)
    {
    }

    public static void logWarning(String tag, Object msg)
    {
    }

    public static void logError(String tag, Object msg)
    {
    }

    public static void log(Object obj)
    {
    }
}
