/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.core.utils.FileHelper, file helpers.
 */
package org.lasque.tusdk.core.utils;

import java.io.File;

public class FileHelper
{
	/** Deletes a file, or a folder with everything in it. True when it is gone. */
	public static boolean delete(File file)
	{
		if (file == null || !file.exists()) return true;
		File[] children = file.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				delete(child);
			}
		}
		return file.delete();
	}
}
