/*
 * Smooths skin on the GPU by running the same vertex and fragment shader pair as both passes of a
 * two-pass texture-sampling filter. The vertex shader builds nine sample coordinates spaced from
 * -4 to +4 texel steps around each pixel. The fragment shader keeps a pixel unless its RGB values
 * pass a skin-colour test, and in that case replaces it with a bilateral average of the nine
 * samples. Four tunables live in fields: onInit looks up their uniform locations in both programs
 * and uploads them, and later changes arrive through the FilterParameter methods, which update the
 * fields and queue the GL uploads with runOnDraw.
 */
package org.lasque.tusdk.core.filters.skin;

import android.opengl.GLES20;

import java.util.ArrayList;

import org.lasque.tusdk.core.gpuimage.GPUImageTwoPassTextureSamplingFilter;
import org.lasque.tusdk.core.gpuimage.extend.FilterParameter;

/**
 * TuSdk 磨皮（双边滤波），在RGB空间判断肤色
 * 
 */
public class TuSdkSkinRGBSpaceFilter extends GPUImageTwoPassTextureSamplingFilter implements FilterParameter.FilterParameterInterface
{
	/** 模糊程度*/
	private float blurSize;
	/** 模糊权重 */
	private float blurWeight;
	/** 膚色阈值*/
	private float skinColorThreshold;
	/** 归一化因子 */
	private float distanceNormalizationFactor;
	/** 归一化因子 位置 - 第一次绘制过程*/
	int distanceNormalizationLocationOne;
	/** 归一化因子 位置 - 第二次绘制过程*/
	int distanceNormalizationLocationTwo;
	/** 膚色阈值 位置 - 第一次绘制过程*/
	int skinColorThresholdLocationOne;
	/** 膚色阈值 位置 - 第二次绘制过程*/
	int skinColorThresholdLocationTwo;
	/** 模糊权重 位置 - 第一次绘制过程*/
	int blurWeightLocationOne;
	/** 模糊权重 位置 - 第二次绘制过程*/
	int blurWeightLocationTwo;
	
	/**
	 * Built lazily by getParameter and replaced by setParameter; submitParameter applies the
	 * changed args of this object.
	 */
	private FilterParameter parameter;
	
	public TuSdkSkinRGBSpaceFilter()
	{
		// Defaults are blur size 4, centre weight 0.5, distance factor 4 and skin threshold 0.066;
		// the last two arguments come in the order distance factor, then threshold.
		this(4.0f, 0.5f, 4.0f, 0.066f);
	}
	
	public TuSdkSkinRGBSpaceFilter(float blurSize, float blurWeight,
			float distanceNormalizationFactor, float skinColorThreshold)
	{
		// Both passes get the identical shader pair, so the second pass repeats the skin test and
		// the bilateral average on the output of the first pass.
		super(Gaussian_Vertex_Shader, Bilateral_Fragment_Shader, Gaussian_Vertex_Shader, Bilateral_Fragment_Shader);
		
		this.blurSize = blurSize;
		// Weight of the centre sample in the bilateral average; because the weight total starts
		// from it, a positive value keeps the divisor above zero.
		this.blurWeight = blurWeight;
		// In the fragment shader a pixel counts as skin when red > 0.3725, green > 0.1568, blue >
		// 0.0784, red exceeds both other channels, and both |red - green| and red minus the
		// smaller of green and blue exceed this threshold; other pixels pass through unchanged.
		this.skinColorThreshold = skinColorThreshold;
		// Each neighbour weighs a fixed 0.05 to 0.15 times (1 - min(colourDistance * factor, 1)),
		// so with factor 4 a neighbour 0.1 away at base 0.15 gets 0.15 * 0.6 = 0.09, and one 0.25
		// or more away gets 0.
		this.distanceNormalizationFactor = distanceNormalizationFactor;
	}
  
	/**
	 * Writes the field to the matching uniform in both programs; it relies on the locations that
	 * onInit looks up, so it belongs after initialisation.
	 */
	final void updateDistanceNormalizationFactor()
	{
		filterOne.setFloat(distanceNormalizationLocationOne, distanceNormalizationFactor);
		filterTwo.setFloat(distanceNormalizationLocationTwo, distanceNormalizationFactor);
	}
	
	final void updateSkinColorThreshold()
	{
		filterOne.setFloat(skinColorThresholdLocationOne, skinColorThreshold);
		filterTwo.setFloat(skinColorThresholdLocationTwo, skinColorThreshold);
	}
	
	final void updateBlurWeight()
	{
		filterOne.setFloat(blurWeightLocationOne, blurWeight);
		filterTwo.setFloat(blurWeightLocationTwo, blurWeight);
	}
	
	/**
	 * blurSize serves as the texel offset ratio for both directions; applyArgs calls
	 * initTexelOffsets after changing it so the sample spacing follows the new value.
	 */
	@Override
	public float getHorizontalTexelOffsetRatio()
	{
		return blurSize;
	}

	@Override
	public float getVerticalTexelOffsetRatio()
	{
		return blurSize;
	}

	@Override
	public void onInit()
	{
		super.onInit();
		
		// A uniform name absent from a program yields location -1, and GL silently ignores uniform
		// writes to that location.
		distanceNormalizationLocationOne = GLES20.glGetUniformLocation(filterOne.getProgram(), "distanceNormalizationFactor");
		distanceNormalizationLocationTwo = GLES20.glGetUniformLocation(filterTwo.getProgram(), "distanceNormalizationFactor");
        skinColorThresholdLocationOne = GLES20.glGetUniformLocation(filterOne.getProgram(), "skinColorThreshold");
        skinColorThresholdLocationTwo = GLES20.glGetUniformLocation(filterTwo.getProgram(), "skinColorThreshold");
        blurWeightLocationOne = GLES20.glGetUniformLocation(filterOne.getProgram(), "blurWeight");
        blurWeightLocationTwo = GLES20.glGetUniformLocation(filterTwo.getProgram(), "blurWeight");
        // Marks the filter ready before the three uploads below push the current field values into
        // both programs.
        initialized = true;
        updateDistanceNormalizationFactor();
        updateSkinColorThreshold();
        updateBlurWeight();
	}

	@Override
	public void onOutputSizeChanged(final int width, final int height)
	{
		super.onOutputSizeChanged(width, height);
		
        // Re-uploads the uniforms after the base class handles the new size, so both passes keep
        // the current field values.
        updateDistanceNormalizationFactor();
        updateSkinColorThreshold();
        updateBlurWeight();
	}
	
	/**
	 * Matches keys case-insensitively and ignores unknown keys or a null list; each match updates
	 * its field at once and queues the GL work with runOnDraw so it runs during drawing, not on
	 * the caller's thread.
	 */
	private void applyArgs(ArrayList<FilterParameter.FilterArg> args)
	{
		if (args == null) return;
		
		for (FilterParameter.FilterArg arg : args)
		{
			if (arg.getKey().equalsIgnoreCase("BlurSize"))
			{
				this.blurSize = arg.getValue();
				// A new blur size changes the sample spacing, so the texel offsets are recomputed
				// instead of a uniform being uploaded.
				runOnDraw(new Runnable()
				{
					public void run()
					{
						initTexelOffsets();
					}
				});
			}
			else if (arg.getKey().equalsIgnoreCase("BlurWeight"))
			{
				this.blurWeight = arg.getValue();
				runOnDraw(new Runnable()
				{
					public void run()
					{
						updateBlurWeight();
					}
				});
			}
			else if (arg.getKey().equalsIgnoreCase("SkinColorThreshold"))
			{
				this.skinColorThreshold = arg.getValue();
				runOnDraw(new Runnable()
				{
					public void run()
					{
						updateSkinColorThreshold();
					}
				});
			}
			else if (arg.getKey().equalsIgnoreCase("DistanceNormalizationFactor"))
			{
				this.distanceNormalizationFactor = arg.getValue();
				runOnDraw(new Runnable()
				{
					public void run()
					{
						updateDistanceNormalizationFactor();
					}
				});
			}
		}
	} 
	
	@Override
	public FilterParameter getParameter()
	{
		// Built once from the field values at the first call; later field changes from applyArgs
		// are not written back into it.
		if (parameter == null)
		{
			parameter = new FilterParameter();
			// Each arg gets its name, its current value and two bound values; the names must match
			// the keys that applyArgs compares against.
			parameter.appendFloatArg("BlurSize", blurSize, 0.0f, 10.0f);
			parameter.appendFloatArg("BlurWeight", blurWeight, 1.0f, 0.0f);
			parameter.appendFloatArg("SkinColorThreshold", skinColorThreshold, 0.66f, 0.0f);
			parameter.appendFloatArg("DistanceNormalizationFactor", distanceNormalizationFactor, 10.0f, 0.0f);
		}
		
		return parameter;
	}

	@Override
	public void setParameter(FilterParameter parameter)
	{
		// Only a parameter equal to the cached one by FilterParameter.equals is accepted; a null
		// or unequal parameter leaves the filter as it was.
		if (parameter == null || !getParameter().equals(parameter)) return;
		this.parameter = parameter;
		
		// Applies every arg, changed or not, unlike submitParameter.
		this.applyArgs(this.parameter.getArgs());
	}
	
	@Override
	public void submitParameter()
	{
		// Applies only the args reported as changed, so untouched values cause no GL work.
		this.applyArgs(getParameter().changedArgs());
	}
	
	/** 高斯采样坐标 Shader -- 顶点着色器 */
	private static final String Gaussian_Vertex_Shader = "attribute vec4 position;"
			+ "attribute vec4 inputTextureCoordinate;"
			+ "const int GAUSSIAN_SAMPLES = 9;"
			+ "uniform float texelWidthOffset;"
			+ "uniform float texelHeightOffset;"
			+ "varying vec2 textureCoordinate;"
			+ "varying vec2 blurCoordinates[GAUSSIAN_SAMPLES];"
			+ "void main() {"
			+ "    gl_Position = position;"
			+ "    textureCoordinate = inputTextureCoordinate.xy;"
			+ "    // Calculate the positions for the blur\n"
			+ "    int multiplier = 0;"
			+ "    vec2 blurStep;"
			+ "    vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);"
			+ "    for (int i = 0; i < GAUSSIAN_SAMPLES; i++)"
			+ "    {"
			+ "        multiplier = (i - ((GAUSSIAN_SAMPLES - 1) / 2));"
			+ "        // Blur in x (horizontal)\n"
			+ "        blurStep = float(multiplier) * singleStepOffset;"
			+ "        blurCoordinates[i] = inputTextureCoordinate.xy + blurStep;"
			+ "    }"
			+ "}";
	
	/** 双边滤波磨皮 Shader -- 片元着色器 */
	private static final String Bilateral_Fragment_Shader = "uniform sampler2D inputImageTexture;"
			+ "const lowp int GAUSSIAN_SAMPLES = 9;" 
			+ "varying highp vec2 textureCoordinate;"
			+ "varying highp vec2 blurCoordinates[GAUSSIAN_SAMPLES];"
			+ "uniform mediump float distanceNormalizationFactor;" 
			+ "uniform mediump float skinColorThreshold;"
			+ "uniform mediump float blurWeight;"
			+ "//双边滤波磨皮\n"
			+ "lowp vec4 Bilateral() {"
			+ "\tlowp vec4 sampleColor; "
			+ "\tlowp float distanceFromCentralColor; "
			+ "\tlowp float gaussianWeight;"
			+ "\tlowp vec4 centralColor = texture2D(inputImageTexture, blurCoordinates[4]);"
			+ "\tlowp float gaussianWeightTotal = blurWeight;"
			+ "\tlowp vec4 sum = centralColor * blurWeight;"
			+ "\tsampleColor = texture2D(inputImageTexture, blurCoordinates[0]);"
			+ "\tdistanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);"
			+ "\tgaussianWeight = 0.05 * (1.0 - distanceFromCentralColor);"
			+ "\tgaussianWeightTotal += gaussianWeight;"
			+ "\tsum += sampleColor * gaussianWeight;"
			+ "\tsampleColor = texture2D(inputImageTexture, blurCoordinates[1]);"
			+ "\tdistanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);"
			+ "\tgaussianWeight = 0.09 * (1.0 - distanceFromCentralColor);"
			+ "\tgaussianWeightTotal += gaussianWeight;"
			+ "\tsum += sampleColor * gaussianWeight;"
			+ "\tsampleColor = texture2D(inputImageTexture, blurCoordinates[2]);"
			+ "\tdistanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);"
			+ "\tgaussianWeight = 0.12 * (1.0 - distanceFromCentralColor);"
			+ "\tgaussianWeightTotal += gaussianWeight;"
			+ "\tsum += sampleColor * gaussianWeight;"
			+ "\tsampleColor = texture2D(inputImageTexture, blurCoordinates[3]);"
			+ "\tdistanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);"
			+ "\tgaussianWeight = 0.15 * (1.0 - distanceFromCentralColor);"
			+ "\tgaussianWeightTotal += gaussianWeight;"
			+ "\tsum += sampleColor * gaussianWeight;"
			+ "\tsampleColor = texture2D(inputImageTexture, blurCoordinates[5]);"
			+ "\tdistanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);"
			+ "\tgaussianWeight = 0.15 * (1.0 - distanceFromCentralColor);"
			+ "\tgaussianWeightTotal += gaussianWeight;"
			+ "\tsum += sampleColor * gaussianWeight;"
			+ "\tsampleColor = texture2D(inputImageTexture, blurCoordinates[6]);"
			+ "\tdistanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);"
			+ "\tgaussianWeight = 0.12 * (1.0 - distanceFromCentralColor);"
			+ "\tgaussianWeightTotal += gaussianWeight;"
			+ "\tsum += sampleColor * gaussianWeight;"
			+ "\tsampleColor = texture2D(inputImageTexture, blurCoordinates[7]);"
			+ "\tdistanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);"
			+ "\tgaussianWeight = 0.09 * (1.0 - distanceFromCentralColor);"
			+ "\tgaussianWeightTotal += gaussianWeight;"
			+ "\tsum += sampleColor * gaussianWeight;"
			+ "\tsampleColor = texture2D(inputImageTexture, blurCoordinates[8]);"
			+ "\tdistanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);"
			+ "\tgaussianWeight = 0.05 * (1.0 - distanceFromCentralColor);"
			+ "\tgaussianWeightTotal += gaussianWeight;"
			+ "\tsum += sampleColor * gaussianWeight;"
			+ "\treturn sum / gaussianWeightTotal;"
			+ "}"
			+ "void main(){"
			+ "\t lowp float Max; "
			+ "  lowp float Min;"
			+ "\tlowp vec4 texture = texture2D(inputImageTexture, textureCoordinate); "
			+ "\t lowp vec3 color = texture.rgb; "
			+ "   lowp float abs = color.r - color.g;"
			+ "   if (abs < 0.0){    "
			+ "\tabs = 0.0 - abs;    "
			+ "}    "
			+ "if (color.r > 0.3725 && color.g > 0.1568 && color.b > 0.0784 && color.r > color.b && color.r > color.g && abs > skinColorThreshold) {    "
			+ "\tif (color.b >= color.g) {    "
			+ "\t\tMax = color.b;    "
			+ "\t\tMin = color.g;    "
			+ "\t} else {    "
			+ "\t\tMax = color.g;    "
			+ "\t\tMin = color.b;    "
			+ "\t}   "
			+ "\tif (color.r > Max) {   "
			+ "\t\tMax = color.r;    "
			+ "\t} else if (color.r < Min) {    "
			+ "\t\tMin = color.r;    "
			+ "\t}    "
			+ "\tif (Max - Min > skinColorThreshold) { "
			+ "\t\t\t//双边滤波磨皮\n"
			+ "\t\t\ttexture = Bilateral();   "
			+ "\t}    "
			+ "}"
			+ "\t//sum = vec4(smoothstep(0.0, 1.0, sum.rgb), 1.0);\n"
			+ "\tgl_FragColor = texture;" 
			+ "}";
}
