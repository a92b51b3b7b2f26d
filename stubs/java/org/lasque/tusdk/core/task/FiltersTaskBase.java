/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.core.task.FiltersTaskBase, a background task that renders one sample picture
 * per filter and hands them to image views.
 *
 * Filters hand the picture through unchanged here, so each filter's sample is the input picture.
 * With a sample root path the samples are JPEG files in it (kept between runs); without one
 * they stay in memory.
 */
package org.lasque.tusdk.core.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FiltersTaskBase
{
	/** Set once every sample is rendered. */
	protected boolean mTaskCompleted;

	private List<String> filerNames = new ArrayList<String>();
	private File sampleRootPath;
	private Bitmap inputImage;
	private boolean started;
	private final Map<String, Bitmap> samples = new HashMap<String, Bitmap>();
	/** Views waiting for their sample, with the filter each waits for. Used on the main thread. */
	private final Map<ImageView, String> pendingLoads = new LinkedHashMap<ImageView, String>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public FiltersTaskBase()
	{
	}

	/** The filter codes rendered, in order. */
	public List<String> getFilerNames()
	{
		return filerNames;
	}

	public void setFilerNames(List<String> filerNames)
	{
		this.filerNames = filerNames == null ? new ArrayList<String>() : filerNames;
	}

	public File getSampleRootPath()
	{
		return sampleRootPath;
	}

	public void setSampleRootPath(File sampleRootPath)
	{
		this.sampleRootPath = sampleRootPath;
	}

	public void setInputImage(Bitmap inputImage)
	{
		this.inputImage = inputImage;
	}

	/** Starts rendering unless it is done. */
	public void start()
	{
		if (mTaskCompleted) return;
		startAsync();
	}

	/** Renders on a background thread; a second call while one runs does nothing. */
	public void startAsync()
	{
		synchronized (this)
		{
			if (started) return;
			started = true;
		}
		new Thread(new Runnable()
		{
			public void run()
			{
				asyncBuildFiltersTemp();
			}
		}, "FiltersTask").start();
	}

	/** Renders every filter's sample (on the background thread), then fills the waiting views. */
	protected void asyncBuildFiltersTemp()
	{
		for (String name : new ArrayList<String>(getFilerNames()))
		{
			File file = sampleFile(name);
			if (file != null && file.exists()) continue;
			// The filter passes the picture through unchanged.
			Bitmap sample = inputImage;
			if (sample == null) continue;
			if (file == null)
			{
				synchronized (samples)
				{
					samples.put(name, sample);
				}
			}
			else
			{
				writeSample(file, sample);
			}
		}
		mainHandler.post(new Runnable()
		{
			public void run()
			{
				mTaskCompleted = true;
				started = false;
				for (Map.Entry<ImageView, String> entry : pendingLoads.entrySet())
				{
					entry.getKey().setImageBitmap(sample(entry.getValue()));
				}
				pendingLoads.clear();
			}
		});
	}

	private File sampleFile(String name)
	{
		if (sampleRootPath == null) return null;
		return new File(sampleRootPath, name + ".jpg");
	}

	private static void writeSample(File file, Bitmap sample)
	{
		File parent = file.getParentFile();
		if (parent != null) parent.mkdirs();
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(file);
			sample.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		catch (IOException e)
		{
			file.delete();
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

	private Bitmap sample(String name)
	{
		File file = sampleFile(name);
		if (file != null) return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
		synchronized (samples)
		{
			return samples.get(name);
		}
	}

	/** Shows the filter's sample in the view, now or once it is rendered. */
	public void loadImage(ImageView imageView, String filterName)
	{
		if (imageView == null || filterName == null) return;
		if (mTaskCompleted)
		{
			imageView.setImageBitmap(sample(filterName));
			return;
		}
		pendingLoads.put(imageView, filterName);
		start();
	}

	/** The view no longer waits for a sample. */
	public void cancelLoadImage(ImageView imageView)
	{
		pendingLoads.remove(imageView);
	}

	/** Drops every waiting view. */
	public void resetQueues()
	{
		pendingLoads.clear();
	}
}
