/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.core.gpuimage.GPUImageFilter, the base of every filter.
 *
 * Plain stand-in: there is no GL pipeline behind it. A filter keeps its shader text, output size
 * and queued draw tasks, but a picture passes through it unchanged: no program is compiled, so
 * uniform writes have nothing to land on and drawing leaves the input as it is.
 */
package org.lasque.tusdk.core.gpuimage;

import java.nio.FloatBuffer;
import java.util.LinkedList;

public class GPUImageFilter
{
	/** Pass-through vertex shader. */
	public static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 position;attribute vec4 inputTextureCoordinate;varying vec2 textureCoordinate;void main(){gl_Position = position;textureCoordinate = inputTextureCoordinate.xy;}";
	/** Pass-through fragment shader. */
	public static final String NO_FILTER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;uniform sampler2D inputImageTexture;void main(){gl_FragColor = texture2D(inputImageTexture, textureCoordinate);}";

	private final LinkedList<Runnable> runOnDraw = new LinkedList<Runnable>();
	private final String vertexShader;
	private final String fragmentShader;

	protected int mOutputWidth;
	protected int mOutputHeight;
	protected boolean initialized;

	public GPUImageFilter()
	{
		this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
	}

	public GPUImageFilter(String vertexShader, String fragmentShader)
	{
		this.vertexShader = vertexShader;
		this.fragmentShader = fragmentShader;
	}

	/** Sets the filter up; no program is compiled, so its id stays 0. */
	public void onInit()
	{
		initialized = true;
	}

	public boolean isInitialized()
	{
		return initialized;
	}

	/** The GL program id: 0, no program is compiled. */
	public int getProgram()
	{
		return 0;
	}

	public void onOutputSizeChanged(int width, int height)
	{
		mOutputWidth = width;
		mOutputHeight = height;
	}

	/** Runs the queued tasks; the picture itself passes through unchanged. */
	public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer)
	{
		runPendingOnDrawTasks();
	}

	/** Writes a float uniform; without a program there is none to write. */
	public void setFloat(int location, float floatValue)
	{
	}

	/** Writes a vec2 uniform; without a program there is none to write. */
	public void setPoint(int location, float[] point)
	{
	}

	/** Queues a task for the next draw. */
	protected void runOnDraw(Runnable runnable)
	{
		synchronized (runOnDraw)
		{
			runOnDraw.addLast(runnable);
		}
	}

	protected void runPendingOnDrawTasks()
	{
		while (true)
		{
			Runnable task;
			synchronized (runOnDraw)
			{
				if (runOnDraw.isEmpty()) return;
				task = runOnDraw.removeFirst();
			}
			task.run();
		}
	}
}
