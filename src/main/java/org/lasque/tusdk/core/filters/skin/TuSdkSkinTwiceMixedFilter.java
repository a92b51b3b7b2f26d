/*
 * Smooths skin in a GPU image. Both sampling passes run the same shaders. The fragment stage keeps
 * each pixel unchanged unless its RGB passes a chain of skin-colour tests; a passing pixel is
 * replaced by an edge-preserving weighted average of nine samples spaced along that pass's texel
 * offset. Four floats steer this: the blur size sets the sample spacing, the blur weight weights
 * the centre sample, the distance factor sets how fast colour difference cuts a neighbour's
 * weight, and the threshold sets the minimum red minus green. Parameter changes update the fields
 * at once and push uniforms through runOnDraw, which needs onInitUniformLocation to have found the
 * locations first.
 */
package org.lasque.tusdk.core.filters.skin;

import android.opengl.GLES20;

import java.util.ArrayList;

import org.lasque.tusdk.core.gpuimage.GPUImageTwoPassTextureSamplingFilter;
import org.lasque.tusdk.core.gpuimage.extend.FilterParameter;

/**
 * 基于二次多项式混合模型的肤色检测，并对肤色区域做双边滤波磨皮
 */
public class TuSdkSkinTwiceMixedFilter extends GPUImageTwoPassTextureSamplingFilter
		implements FilterParameter.FilterParameterInterface
{
	/**
	 * Built only on the first getParameter call, from the field values at that time; setParameter
	 * can replace it.
	 */
	private FilterParameter mParameter;
	private float mBlurSize;
	/**
	 * Weight of the centre sample in the bilateral sum; the eight neighbours carry fixed Gaussian
	 * weights 0.05, 0.09, 0.12 and 0.15 on each side.
	 */
	private float mBlurWeight;
	/**
	 * Minimum r minus g for a pixel to count as skin. For example, colour (0.8, 0.5, 0.4) has r
	 * minus g of 0.3, which passes 0.066. Its Sum is 1.7, T is about 0.061 and SumS is about
	 * 0.0012, so the chroma test passes. Then g times Sum is 0.85, which lies between Min (about
	 * 0.776) and Max (about 1.000), so the pixel is blurred.
	 */
	private float mSkinColorThreshold;
	/**
	 * Scales the RGBA distance from the centre colour, capped at 1. With 4, a neighbour 0.1 away
	 * keeps 60% of its Gaussian weight (0.15 becomes 0.09), and any neighbour 0.25 or more away
	 * contributes nothing.
	 */
	private float mDistanceNormalizationFactor;

	public TuSdkSkinTwiceMixedFilter()
	{
		// Defaults: blur size 4, blur weight 0.5, distance factor 4, skin threshold 0.066. The
		// constructor takes the factor before the threshold.
		this(4f, 0.5f, 4f, 0.066f);
	}

	public TuSdkSkinTwiceMixedFilter(float blurSize, float blurWeight, float distanceNormalizationFactor,
			float skinColorThreshold)
	{
		// The vertex shader writes nine coordinates at -4 to +4 steps of (texelWidthOffset,
		// texelHeightOffset), so index 4 is the pixel itself and the others lie on one line
		// through it.
		super(VERTEX_SHADER, SHADER, VERTEX_SHADER, SHADER);
		mBlurSize = blurSize;
		mBlurWeight = blurWeight;
		mSkinColorThreshold = skinColorThreshold;
		mDistanceNormalizationFactor = distanceNormalizationFactor;
	}

	/**
	 * One location per program. These stay 0 until onInitUniformLocation fills them, so the apply
	 * methods must not run before it.
	 */
	int distanceNormalizationLocationOne;
	int distanceNormalizationLocationTwo;
	int skinColorThresholdLocationOne;
	int skinColorThresholdLocationTwo;
	int blurWeightLocationOne;
	int blurWeightLocationTwo;

	/** 判别因子 */
	final void applyDistanceNormalizationFactor()
	{
		// Both programs get the same value, so the two passes use identical colour cut-offs.
		filterOne.setFloat(distanceNormalizationLocationOne, mDistanceNormalizationFactor);
		filterTwo.setFloat(distanceNormalizationLocationTwo, mDistanceNormalizationFactor);
	}

	private void applyArgs(ArrayList<FilterParameter.FilterArg> args)
	{
		if (args != null)
		{
			for (FilterParameter.FilterArg arg : args)
			{
				// Keys match case-insensitively and unknown keys are skipped. The field changes
				// now, but the GL upload waits for runOnDraw.
				if (arg.getKey().equalsIgnoreCase("BlurSize"))
				{
					mBlurSize = arg.getValue();
					runOnDraw(new Runnable()
					{
						@Override
						public void run()
						{
							// Blur size has no uniform of its own and reaches the shaders only
							// through the texel offset ratios. Rebuilding the offsets therefore
							// also resends the other three uniforms.
							initTexelOffsets();
						}
					});
				}
				else if (arg.getKey().equalsIgnoreCase("BlurWeight"))
				{
					mBlurWeight = arg.getValue();
					runOnDraw(new Runnable()
					{
						@Override
						public void run()
						{
							applyBlurWeight();
						}
					});
				}
				else if (arg.getKey().equalsIgnoreCase("SkinColorThreshold"))
				{
					mSkinColorThreshold = arg.getValue();
					runOnDraw(new Runnable()
					{
						@Override
						public void run()
						{
							applySkinColorThreshold();
						}
					});
				}
				else if (arg.getKey().equalsIgnoreCase("DistanceNormalizationFactor"))
				{
					mDistanceNormalizationFactor = arg.getValue();
					runOnDraw(new Runnable()
					{
						@Override
						public void run()
						{
							applyDistanceNormalizationFactor();
						}
					});
				}

			}
		}
	}

	/** 颜色分离阈值 */
	final void applySkinColorThreshold()
	{
		// The threshold goes to both programs, so a pixel gets the same skin decision in each
		// pass.
		filterOne.setFloat(skinColorThresholdLocationOne, mSkinColorThreshold);
		filterTwo.setFloat(skinColorThresholdLocationTwo, mSkinColorThreshold);
	}

	/** 权重值 */
	final void applyBlurWeight()
	{
		// The centre weight also goes to both programs, keeping the two passes' averages
		// comparable.
		filterOne.setFloat(blurWeightLocationOne, mBlurWeight);
		filterTwo.setFloat(blurWeightLocationTwo, mBlurWeight);
	}

	/** 横向模糊比例 */
	@Override
	public float getHorizontalTexelOffsetRatio()
	{
		// Returns the same value as the vertical ratio, so the sample spacing is equal in both
		// directions.
		return mBlurSize;
	}

	/** 滤镜参数 */
	@Override
	public FilterParameter getParameter()
	{
		if (mParameter == null)
		{
			// Each arg is built from the current field value plus two bounds, which the parameter
			// object interprets.
			mParameter = new FilterParameter();
			mParameter.appendFloatArg("BlurSize", mBlurSize, 0, 10);
			mParameter.appendFloatArg("BlurWeight", mBlurWeight, 1, 0);
			mParameter.appendFloatArg("SkinColorThreshold", mSkinColorThreshold, 0.66f, 0);
			mParameter.appendFloatArg("DistanceNormalizationFactor", mDistanceNormalizationFactor, 10f, 0);
		}

		return mParameter;
	}

	/** 竖向模糊比例 */
	@Override
	public float getVerticalTexelOffsetRatio()
	{
		return mBlurSize;
	}

	@Override
	protected void initTexelOffsets()
	{
		// The super call sets the offsets first. The three uniforms are then resent, so both
		// programs hold the current values after any offset rebuild.
		super.initTexelOffsets();
		applyDistanceNormalizationFactor();
		applySkinColorThreshold();
		applyBlurWeight();
	}

	@Override
	protected void onInitUniformLocation()
	{
		// Runs the super lookups first, then finds the three shared uniform names in each program
		// separately, because locations differ per linked program.
		super.onInitUniformLocation();
		distanceNormalizationLocationOne = GLES20.glGetUniformLocation(filterOne.getProgram(),
				"distanceNormalizationFactor");
		distanceNormalizationLocationTwo = GLES20.glGetUniformLocation(filterTwo.getProgram(),
				"distanceNormalizationFactor");
		skinColorThresholdLocationOne = GLES20.glGetUniformLocation(filterOne.getProgram(), "skinColorThreshold");
		skinColorThresholdLocationTwo = GLES20.glGetUniformLocation(filterTwo.getProgram(), "skinColorThreshold");
		blurWeightLocationOne = GLES20.glGetUniformLocation(filterOne.getProgram(), "blurWeight");
		blurWeightLocationTwo = GLES20.glGetUniformLocation(filterTwo.getProgram(), "blurWeight");
	}

	/** 设置参数 */
	@Override
	public void setParameter(FilterParameter parameter)
	{
		// Only accepts a parameter that equals this filter's own parameter object. A null one, or
		// one that differs, is ignored without notice.
		if (parameter == null || !getParameter().equals(parameter)) return;
		mParameter = parameter;
		// Every arg is applied, not just the changed ones, so all four values are reloaded.
		applyArgs(mParameter.getArgs());
	}

	/** 提交参数 */
	@Override
	public void submitParameter()
	{
		// Only the args the parameter reports as changed are reapplied; the rest keep their
		// uniforms.
		applyArgs(getParameter().changedArgs());
	}

	/** 9 点高斯采样坐标的顶点着色器 */
	private static final String VERTEX_SHADER = "attribute vec4 position;"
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

	/**
	 * Bilateral returns the weighted sum divided by the total weight, where the total is
	 * blurWeight plus each neighbour's scaled Gaussian weight, so the result stays within the
	 * range of the sampled colours. In main, the nested ifs must all pass: r minus g at least the
	 * threshold, g above b, a chroma spread of at least 0.0004 times Sum squared, and g times Sum
	 * strictly between the two quadratic bounds in r and Sum.
	 */
	private static final String SHADER = "uniform sampler2D inputImageTexture;const lowp int GAUSSIAN_SAMPLES = 9;varying highp vec2 textureCoordinate;varying highp vec2 blurCoordinates[GAUSSIAN_SAMPLES];uniform mediump float distanceNormalizationFactor;uniform mediump float blurWeight;uniform mediump float skinColorThreshold;//双边滤波磨皮\nlowp vec4 Bilateral() {"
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
			+ "\tgaussianWeightTotal += gaussianWeight;" + "\tsum += sampleColor * gaussianWeight;"
			+ "\treturn sum / gaussianWeightTotal;" + "}" + "void main()"
			+ "{    lowp vec4 texture = texture2D(inputImageTexture, textureCoordinate); "
			+ "\t//基于二次多项式混合模型的肤色检测\n" + "\t lowp vec3 color = texture.rgb;"
			+ "    if (color.r - color.g >= skinColorThreshold)" + "\t{"
			+ "   \tif (color.g > color.b)\t{" + "   \t\tlowp float Max;" + "   \t\tlowp float Min;"
			+ "   \t\tlowp float Sum = color.r + color.g + color.b;" + "   \t\tlowp float T1 = color.r - 0.33 * Sum;"
			+ "   \t\tlowp float T2 = color.g - 0.33 * Sum;" + "   \t\tlowp float T = T1 * T1 + T2 * T2;"
			+ "   \t\tlowp float SumS = 0.0004 * Sum * Sum;" + "   \t\tif (T >= SumS)\t{"
			+ "   \t\t\tT1 = color.g * Sum;"
			+ "   \t\t\tMin = -0.776 * color.r * color.r + 0.5601 * color.r * Sum + 0.1766 * Sum * Sum;"
			+ "   \t\t\tif (T1 > Min)\t{"
			+ "   \t\t\t\tMax = -1.3767 * color.r * color.r +  1.0743 * color.r * Sum + 0.1452 * Sum * Sum;"
			+ "   \t\t\t\tif (T1 < Max) {\t\t\t\t\t\t//双边滤波磨皮\n"
			+ "\t\t\t\t\t\ttexture = Bilateral();" + "   \t\t\t\t}" + "   \t\t\t}" + "   \t\t}"
			+ "   \t}   }" + "    gl_FragColor = texture;}";

}
