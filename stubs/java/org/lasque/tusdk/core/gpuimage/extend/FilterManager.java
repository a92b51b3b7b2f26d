/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.core.gpuimage.extend.FilterManager, which knows the filter group and builds
 * the tasks that render one sample per filter.
 */
package org.lasque.tusdk.core.gpuimage.extend;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.lasque.tusdk.core.task.FiltersSampleTask;
import org.lasque.tusdk.core.task.FiltersTaskBase;

public class FilterManager
{
	public static FilterManager shared = new FilterManager();

	private String sampleRawName;
	private float sampleVersion;
	private List<String> filterCodes = new ArrayList<String>();

	/**
	 * Configures the filter group and its sample picture.
	 *
	 * @param rawName the sample picture in res/raw
	 * @param version names the samples' cache folder
	 * @param codes the filter codes, in the order shown
	 */
	public void configSampleTask(String rawName, float version, String[] codes)
	{
		this.sampleRawName = rawName;
		this.sampleVersion = version;
		this.filterCodes = new ArrayList<String>(Arrays.asList(codes));
		FiltersConfig.shared.addCodes(filterCodes);
	}

	/**
	 * A task rendering one sample per filter.
	 *
	 * @param image the picture to render; null renders the configured sample picture
	 * @param group the filters to render; null renders the configured group
	 */
	public FiltersTaskBase getSamplesTask(Bitmap image, List<String> group)
	{
		if (image == null)
		{
			FiltersSampleTask task = new FiltersSampleTask(sampleVersion);
			task.setInputImageRawName(sampleRawName);
			task.setFilerNames(filterCodes);
			if (group != null) task.setTempFilterGroup(group);
			return task;
		}
		FiltersTaskBase task = new FiltersTaskBase();
		task.setInputImage(image);
		task.setFilerNames(group == null ? filterCodes : FiltersConfig.shared.verifyNames(group));
		return task;
	}
}
