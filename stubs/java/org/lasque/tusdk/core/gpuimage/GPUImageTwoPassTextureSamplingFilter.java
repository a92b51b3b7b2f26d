/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.core.gpuimage.GPUImageTwoPassTextureSamplingFilter, two passes that sample
 * neighbouring texels. Plain stand-in: no program is compiled, so there are no uniform locations
 * to look up and no texel offsets to write; the picture passes through unchanged.
 */
package org.lasque.tusdk.core.gpuimage;

public class GPUImageTwoPassTextureSamplingFilter extends GPUImageFilterGroup
{
	protected GPUImageFilter filterOne;
	protected GPUImageFilter filterTwo;

	public GPUImageTwoPassTextureSamplingFilter(String firstVertexShader, String firstFragmentShader,
			String secondVertexShader, String secondFragmentShader)
	{
		super(null);
		filterOne = new GPUImageFilter(firstVertexShader, firstFragmentShader);
		filterTwo = new GPUImageFilter(secondVertexShader, secondFragmentShader);
		addFilter(filterOne);
		addFilter(filterTwo);
	}

	@Override
	public void onInit()
	{
		super.onInit();
		onInitUniformLocation();
		initTexelOffsets();
	}

	/** Looks up the passes' uniform locations; without programs there are none. */
	protected void onInitUniformLocation()
	{
	}

	/** Writes the texel offsets to both passes; without programs there is nothing to write. */
	protected void initTexelOffsets()
	{
	}

	@Override
	public void onOutputSizeChanged(int width, int height)
	{
		super.onOutputSizeChanged(width, height);
		initTexelOffsets();
	}

	public float getHorizontalTexelOffsetRatio()
	{
		return 1f;
	}

	public float getVerticalTexelOffsetRatio()
	{
		return 1f;
	}
}
