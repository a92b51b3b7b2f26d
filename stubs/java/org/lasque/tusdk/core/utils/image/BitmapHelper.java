/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.core.utils.image.BitmapHelper, bitmap helpers: read, crop, turn, save, encode.
 */
package org.lasque.tusdk.core.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapHelper
{
	/** The picture in the file, null when it is missing or not a picture. */
	public static Bitmap getBitmap(File file)
	{
		if (file == null || !file.isFile()) return null;
		return BitmapFactory.decodeFile(file.getPath());
	}

	/**
	 * The largest centred part of the picture with the given width-to-height ratio.
	 *
	 * @param ratio width / height, 1 for a square
	 */
	public static Bitmap imageCorp(Bitmap bitmap, float ratio)
	{
		if (bitmap == null || ratio <= 0) return bitmap;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int cropWidth = width;
		int cropHeight = Math.round(width / ratio);
		if (cropHeight > height)
		{
			cropHeight = height;
			cropWidth = Math.round(height * ratio);
		}
		if (cropWidth == width && cropHeight == height) return bitmap;
		return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
	}

	/**
	 * Saves the picture to the file, as PNG when its name ends in .png, else as JPEG.
	 *
	 * @param quality JPEG quality, 0 to 100
	 * @return whether it was written
	 */
	public static boolean saveBitmap(File file, Bitmap bitmap, int quality)
	{
		if (file == null || bitmap == null) return false;
		File parent = file.getParentFile();
		if (parent != null) parent.mkdirs();
		Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(file);
			return bitmap.compress(format, quality, out);
		}
		catch (IOException e)
		{
			return false;
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	/** The orientation the picture file's EXIF data gives; Up when there is none. */
	public static ImageOrientation getImageOrientation(String path)
	{
		if (path == null) return ImageOrientation.Up;
		int orientation;
		try
		{
			orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
		}
		catch (IOException e)
		{
			return ImageOrientation.Up;
		}
		switch (orientation)
		{
		case ExifInterface.ORIENTATION_ROTATE_180:
			return ImageOrientation.Down;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return ImageOrientation.Left;
		case ExifInterface.ORIENTATION_ROTATE_90:
			return ImageOrientation.Right;
		case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
			return ImageOrientation.UpMirrored;
		case ExifInterface.ORIENTATION_FLIP_VERTICAL:
			return ImageOrientation.DownMirrored;
		case ExifInterface.ORIENTATION_TRANSPOSE:
			return ImageOrientation.LeftMirrored;
		case ExifInterface.ORIENTATION_TRANSVERSE:
			return ImageOrientation.RightMirrored;
		default:
			return ImageOrientation.Up;
		}
	}

	/** The picture turned upright for the given orientation. */
	public static Bitmap imageRotaing(Bitmap bitmap, ImageOrientation orientation)
	{
		if (bitmap == null || orientation == null || orientation == ImageOrientation.Up) return bitmap;
		Matrix matrix = new Matrix();
		switch (orientation)
		{
		case Down:
			matrix.postRotate(180);
			break;
		case Left:
			matrix.postRotate(270);
			break;
		case Right:
			matrix.postRotate(90);
			break;
		case UpMirrored:
			matrix.postScale(-1, 1);
			break;
		case DownMirrored:
			matrix.postScale(1, -1);
			break;
		case LeftMirrored:
			matrix.postRotate(90);
			matrix.postScale(-1, 1);
			break;
		case RightMirrored:
			matrix.postRotate(270);
			matrix.postScale(-1, 1);
			break;
		default:
			return bitmap;
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** The picture as JPEG bytes; null for no picture. */
	public static byte[] bitmap2byteArray(Bitmap bitmap, int quality)
	{
		if (bitmap == null) return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}
}
