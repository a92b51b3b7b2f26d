/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.core.gpuimage.GPUImageFilterGroup, filters applied one after another.
 * Plain stand-in: like every filter here it hands the picture through unchanged; without GL
 * there are no frame buffers, so mFrameBuffers and mFrameBufferTextures stay null.
 */
package org.lasque.tusdk.core.gpuimage;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter
{
	private static final float[] CUBE = { -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f };
	private static final float[] TEXTURE = { 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f };
	private static final float[] TEXTURE_FLIPPED = { 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f };

	protected List<GPUImageFilter> mFilters;
	protected List<GPUImageFilter> mMergedFilters;
	protected int[] mFrameBuffers;
	protected int[] mFrameBufferTextures;
	protected FloatBuffer mGLCubeBuffer;
	protected FloatBuffer mGLTextureBuffer;
	protected FloatBuffer mGLTextureFlipBuffer;

	/** @param filters the filters, in order; null starts empty */
	public GPUImageFilterGroup(List<GPUImageFilter> filters)
	{
		mFilters = filters == null ? new ArrayList<GPUImageFilter>() : filters;
		updateMergedFilters();
		mGLCubeBuffer = buffer(CUBE);
		mGLTextureBuffer = buffer(TEXTURE);
		mGLTextureFlipBuffer = buffer(TEXTURE_FLIPPED);
	}

	private static FloatBuffer buffer(float[] values)
	{
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}

	public void addFilter(GPUImageFilter filter)
	{
		if (filter == null) return;
		mFilters.add(filter);
		updateMergedFilters();
	}

	/** Flattens nested groups into one list. */
	private void updateMergedFilters()
	{
		List<GPUImageFilter> merged = new ArrayList<GPUImageFilter>();
		for (GPUImageFilter filter : mFilters)
		{
			if (filter instanceof GPUImageFilterGroup)
			{
				merged.addAll(((GPUImageFilterGroup) filter).mMergedFilters);
			}
			else
			{
				merged.add(filter);
			}
		}
		mMergedFilters = merged;
	}

	@Override
	public void onInit()
	{
		super.onInit();
		for (GPUImageFilter filter : mFilters)
		{
			filter.onInit();
		}
	}

	@Override
	public void onOutputSizeChanged(int width, int height)
	{
		super.onOutputSizeChanged(width, height);
		for (GPUImageFilter filter : mFilters)
		{
			filter.onOutputSizeChanged(width, height);
		}
	}
}
