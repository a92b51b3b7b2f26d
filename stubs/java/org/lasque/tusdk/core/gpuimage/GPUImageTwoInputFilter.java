/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.core.gpuimage.GPUImageTwoInputFilter, a filter that reads a second texture.
 * Plain stand-in: it keeps the second input but, like every filter here, hands the picture
 * through unchanged.
 */
package org.lasque.tusdk.core.gpuimage;

import java.nio.FloatBuffer;

public class GPUImageTwoInputFilter extends GPUImageFilter
{
	private int texture2Id;
	private FloatBuffer texture2Buffer;

	public GPUImageTwoInputFilter(String vertexShader, String fragmentShader)
	{
		super(vertexShader, fragmentShader);
	}

	/** The second input and its texture coordinates. */
	public void setInputTexture2Id(int textureId, FloatBuffer textureBuffer)
	{
		this.texture2Id = textureId;
		this.texture2Buffer = textureBuffer;
	}
}
