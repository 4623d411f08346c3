/*
 * File and stream helpers that create directories, locate external or internal storage paths, copy
 * a file or a bounded or unbounded stream through an 8 KB buffer, and recursively empty a
 * directory. copyFile opens both files and passes them to copyStream with a negative length, so
 * the whole source is copied, then closes both quietly even when copying fails.
 */
package com.ads.base.util;

import android.content.Context;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils
{

	public static final int BUFFER_SIZE = 8192;

	public static void ensureDirectory(String path)
	{
		File dir = new File(path);
		if (!dir.exists())
		{
			// mkdirs also creates any missing parent directories.
			dir.mkdirs();
		}
	}

	public static String getExternalStoragePath()
	{
		// Null when storage is not mounted, so callers must check before building paths from it.
		return isExternalStorageMounted() ? Environment
				.getExternalStorageDirectory().getAbsolutePath() : null;
	}

	public static boolean isExternalStorageMounted()
	{
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static String getStoragePath(Context context)
	{
		// Falls back to the app's private files directory when external storage is not mounted, so
		// a path is still returned.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()))
			return Environment.getExternalStorageDirectory().toString();
		else
			return context.getFilesDir().toString();
	}

	public static void copyFile(File srcFile, File destFile)
			throws IOException
	{
		// The input is opened before the try; if opening the output throws, the finally block
		// still closes the input, and closeQuietly skips the null output.
		FileInputStream input = new FileInputStream(srcFile);
		FileOutputStream output = null;
		try
		{
			output = new FileOutputStream(destFile);
			copyStream(input, output, -1);
		}
		finally
		{
			closeQuietly(input);
			closeQuietly(output);
		}
	}

	/**
	 *  close without exception
	 */
	private static void closeQuietly(Closeable closeable)
	{
		if (closeable != null)
		{
			try
			{
				closeable.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	public static void copyStream(InputStream input, OutputStream output,
			long totalLength) throws IOException
	{
		// A negative length copies until the end of the stream.
		if (totalLength < 0)
		{
			byte[] buffer = new byte[BUFFER_SIZE];
			int count = 0;
			while ((count = input.read(buffer)) != -1)
			{
				output.write(buffer, 0, count);
			}
		}
		else
		{
			byte[] buffer = new byte[BUFFER_SIZE];
			int count = 0;
			int wanted = Math.min((int) totalLength, BUFFER_SIZE);
			// With totalLength 10000, the first read asks for up to 8192 bytes, all of them are
			// written and 1808 remain; the next read may return more than 1808, but only 1808 are
			// written before the loop stops. If the input ends first, fewer bytes are written
			// without an error.
			while ((count = input.read(buffer, 0, wanted)) != -1)
			{
				if (totalLength > count)
				{
					output.write(buffer, 0, count);
					totalLength -= count;
				}
				else
				{
					output.write(buffer, 0, (int) totalLength);
					break;
				}
			}
		}
		// Flushes in both modes but leaves closing the streams to the caller.
		output.flush();
	}

	public static void deleteContents(File dir)
	{
		// listFiles returns null when dir is not a directory or cannot be read, and then nothing
		// is deleted; dir itself is always kept.
		File[] files = dir.listFiles();
		if (files != null)
		{
			for (File file : files)
			{
				if (file.isDirectory())
				{
					// The children go first, because delete removes a directory only once it is
					// empty.
					deleteContents(file);
					if (file.exists())
						file.delete();
				}
				else
					file.delete();
			}
		}
	}

}
