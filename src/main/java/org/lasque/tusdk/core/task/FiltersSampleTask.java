/*
 * Renders filter preview samples from a raw bitmap resource and caches them in a per-version
 * folder under the app cache. start() must run first: it fills appCacheDir and the sample root
 * path, then calls startAsync. asyncBuildFiltersTemp reads both, loads the input image and hands
 * off to the base build. A temporary filter group, when set, replaces the base filter name list
 * until resetQueues clears it.
 */
package org.lasque.tusdk.core.task;

import java.io.File;
import java.util.List;

import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.core.gpuimage.extend.FiltersConfig;
import org.lasque.tusdk.core.utils.FileHelper;

/**
 * 滤镜预览渲染队列
 */
public class FiltersSampleTask extends FiltersTaskBase
{
	
	/** 日志TAG */
	public static final String TAG = "FiltersSampleTask";
	
	/** 临时滤镜组 */
	private List<String> tempFilterGroup;
	
	/** 图册版本(用于区分缓存目录) */
	private float version;
	
	/** 应用缓存路径 */
	private File appCacheDir;
	
	/** 输入图片RAW文件名 */
	private String inputImageRawName;
	
    /**
     * 滤镜预览渲染队列
     *
     * @param version  图册版本(用于区分缓存目录)
     */
    public FiltersSampleTask(float version)
    {
    	this.version = version;
    }
    
    /**
     * 异步构建滤镜预览图
     */
    @Override
    protected void asyncBuildFiltersTemp()
    {
    	// If this version's folder is missing, the whole sample cache is deleted, which also
    	// removes other versions' folders, and then only the current one is recreated.
    	if (!this.getSampleRootPath().exists()) 
    	{
			FileHelper.delete(appCacheDir);
			this.getSampleRootPath().mkdirs();
		}
    	
    	// The input image has to be set before the base build runs, because that build renders
    	// from it.
    	this.setInputImage(TuSdkContext.getRawBitmap(this.getInputImageRawName()));
    	
    	super.asyncBuildFiltersTemp();
    }
    
    /**
     * 获取滤镜列表(优先返回临时滤镜组)
     */
    @Override
    public List<String> getFilerNames()
    {
    	// A temporary group set through setTempFilterGroup takes priority over the base list.
    	if (this.tempFilterGroup != null) return this.tempFilterGroup;
    	
    	return super.getFilerNames();
    }
	
	/**
	 * 获取输入图片RAW文件名
	 */
	public String getInputImageRawName()
	{
		// With no name set, or after it is set to null, the built-in default sample name is used.
		if (this.inputImageRawName == null)
		{
			// 默认示例图片
			this.inputImageRawName = "lsq_style_default_camera_filter_sample";
		}
		return this.inputImageRawName;
	}

	/**
	 * 返回图册版本
	 * 
	 * @return the version
	 */
	public float getVersion()
	{
		return version;
	}
	
	/**
     * 重置队列信息
     */
    @Override
    public void resetQueues()
    {
    	// Clearing the temporary group first means later calls to getFilerNames fall back to the
    	// base list.
    	this.tempFilterGroup = null;
    	super.resetQueues();
    }

	/**
	 * 设置输入图片RAW文件名
	 */
	public void setInputImageRawName(String inputImageRawName)
	{
		this.inputImageRawName = inputImageRawName;
	}
	
	/**
	 * 设置临时滤镜组
	 * 
	 * @param tempFilterGroup the tempFilterGroup to set
	 */
	public FiltersSampleTask setTempFilterGroup(List<String> tempFilterGroup)
	{
		this.tempFilterGroup = FiltersConfig.shared.verifyNames(tempFilterGroup);
		return this;
	}

    /**
     * 启动滤镜图册异步构建
     */
    @Override
    public void start()
    {
    	// Once the task has completed, it is not started again.
    	if (this.mTaskCompleted) return;
    	
    	this.appCacheDir = TuSdkContext.getAppCacheDir("lasFilterSamples", false);
    	// The folder name is the float as text, so version 1.5f gives a folder named "1.5".
    	this.setSampleRootPath(new File(this.appCacheDir, this.version + ""));
    	this.startAsync();
    }
}
