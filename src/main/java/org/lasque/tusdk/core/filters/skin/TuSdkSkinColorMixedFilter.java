/*
 * Smooths skin in an image on the GPU: each pixel whose RGB passes either of two skin tests is
 * replaced by an edge-preserving weighted average of nine samples along a line, and every other
 * pixel is left unchanged. Both passes of the two-pass base class compile the same vertex and
 * fragment shader, so the same test and average run once per pass, with the sample spacing taken
 * from texelWidthOffset and texelHeightOffset. Tuning values live in Java fields and reach both GL
 * programs only through the update methods, which need the uniform locations looked up in onInit.
 * A FilterParameter built lazily from those fields lets callers change them; each change is stored
 * at once and uploaded through the draw queue.
 */
package org.lasque.tusdk.core.filters.skin;

import android.opengl.GLES20;

import java.util.ArrayList;

import org.lasque.tusdk.core.gpuimage.GPUImageTwoPassTextureSamplingFilter;
import org.lasque.tusdk.core.gpuimage.extend.FilterParameter;

public class TuSdkSkinColorMixedFilter extends GPUImageTwoPassTextureSamplingFilter implements FilterParameter.FilterParameterInterface 
{

	/**
	 * Sample spacing multiplier, returned by both texel offset ratio getters; a BlurSize change
	 * queues initTexelOffsets so the new value is used. The default constructor uses 6.
	 */
	private float blurSize;
	/**
	 * Location of distanceNormalizationFactor in the first and second pass programs. Each pass is
	 * its own GL program, so every uniform here has two locations, both filled in onInit.
	 */
	private int distanceNormalizationLocationOne;
    private int distanceNormalizationLocationTwo;
    /**
     * Scales the RGBA distance between a neighbour and the centre before it is clamped to 1, and a
     * neighbour's weight falls linearly to zero as that scaled distance reaches 1. With the
     * default 4, any neighbour at colour distance 0.25 or more gets weight zero, so larger values
     * keep more edges sharp.
     */
    private float distanceNormalizationFactor;

    private int blurWeightLocationOne;
    private int blurWeightLocationTwo;
    /**
     * Weight of the centre sample in the bilateral average. Neighbour base weights are 0.05, 0.09,
     * 0.12 and 0.15 on each side, so with the default 0.5 and nine equal samples the total is 0.5
     * + 0.82 = 1.32. The sum is divided by the actual total, so the result stays a weighted mean.
     */
    private float blurWeight;

    private int skinColorThresholdRGBLocationOne;
    private int skinColorThresholdRGBLocationTwo;
    /**
     * Threshold for the RGB skin test, which passes when red is above 0.3725, green above 0.1568,
     * blue above 0.0784 and both |r-b| and |r-g| exceed this value. It also passes for a bright
     * pixel (r > 0.7843, g > 0.8235, b > 0.6666) with blue lowest and |r-b| at most this value.
     */
    private float skinColorThresholdRGB;
    
    private int skinColorThresholdQuadraticMixtureLocationOne;
    private int skinColorThresholdQuadraticMixtureLocationTwo;
    /**
     * Minimum r - g for the quadratic skin test, which also needs g > b, a spread T1²+T2² of at
     * least 0.0004·Sum², and g·Sum between two quadratics in r and Sum. Example with the default
     * 0.066: (0.8, 0.5, 0.4) gives Sum 1.7, spread 0.0589 ≥ 0.0012, and g·Sum 0.85 lies between
     * 0.775 and 0.9996, so the pixel is smoothed.
     */
    private float skinColorThresholdQuadraticMixture;

    // Used by both passes
    private static final String VERTEX_SHADER = " attribute vec4 position;"
                + " attribute vec4 inputTextureCoordinate;"
                + " const int GAUSSIAN_SAMPLES = 9;"
                
                + " uniform float texelWidthOffset;"
                + " uniform float texelHeightOffset;"

                + " varying vec2 textureCoordinate;"
                + " varying vec2 blurCoordinates[GAUSSIAN_SAMPLES];"
                
                + " void main() {\n"
                + "     gl_Position = position;\n"
                + "     textureCoordinate = inputTextureCoordinate.xy;\n"

                + "     // Calculate the positions for the blur\n"
                + "     int multiplier = 0;"
                + "     vec2 blurStep;"
                + "     vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);"
                
                + "     for (int i = 0; i < GAUSSIAN_SAMPLES; i++)"
                + "     {"
                + "         multiplier = (i - ((GAUSSIAN_SAMPLES - 1) / 2));"
                + "         // Blur in x (horizontal)\n"
                + "         blurStep = float(multiplier) * singleStepOffset;"
                + "         blurCoordinates[i] = inputTextureCoordinate.xy + blurStep;"
                + "     }"
                + " }";

    // Used by both passes
    private static final String FRAGMENT_SHADER = "uniform sampler2D inputImageTexture;"
    		
    		  + " const highp int GAUSSIAN_SAMPLES = 9;"
    		        
    	        + " varying highp vec2 textureCoordinate;"
    	        + " varying highp vec2 blurCoordinates[GAUSSIAN_SAMPLES];"

    	        //skin
    	        + " uniform highp float distanceNormalizationFactor;"
    	        + " uniform highp float blurWeight;"
    	        + " uniform highp float skinColorThresholdRGB;"
    	        + " uniform highp float skinColorThresholdQuadraticMixture;"
                //双边滤波磨皮
                + "highp vec4 Bilateral() {"
    			+"	highp vec4 sampleColor; "
    			+"	highp float distanceFromCentralColor; "
    			+"	highp float gaussianWeight;"
    			//写入中心色
    			+"	highp vec4 centralColor = texture2D(inputImageTexture, blurCoordinates[4]);"
    			
    			//设置一个变量用于累积高斯权重
    			+"	highp float gaussianWeightTotal = blurWeight;"
    			+"	highp vec4 sum = centralColor * blurWeight;"

    			+"	sampleColor = texture2D(inputImageTexture, blurCoordinates[0]);"
    			+"	distanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);"
    			+"	gaussianWeight = 0.05 * (1.0 - distanceFromCentralColor);"
    			+"	gaussianWeightTotal += gaussianWeight;"
    			+"	sum += sampleColor * gaussianWeight;"

    			+"	sampleColor = texture2D(inputImageTexture, blurCoordinates[1]);"
    			+"	distanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);"
    			+"	gaussianWeight = 0.09 * (1.0 - distanceFromCentralColor);"
    			+"	gaussianWeightTotal += gaussianWeight;"
    			+"	sum += sampleColor * gaussianWeight;"

    			+"	sampleColor = texture2D(inputImageTexture, blurCoordinates[2]);"
    			+"	distanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);"
    			+"	gaussianWeight = 0.12 * (1.0 - distanceFromCentralColor);"
    			+"	gaussianWeightTotal += gaussianWeight;"
    			+"	sum += sampleColor * gaussianWeight;"

    			+"	sampleColor = texture2D(inputImageTexture, blurCoordinates[3]);"
    			+"	distanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);"
    			+"	gaussianWeight = 0.15 * (1.0 - distanceFromCentralColor);"
    			+"	gaussianWeightTotal += gaussianWeight;"
    			+"	sum += sampleColor * gaussianWeight;"

    			+"	sampleColor = texture2D(inputImageTexture, blurCoordinates[5]);"
    			+"	distanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);"
    			+"	gaussianWeight = 0.15 * (1.0 - distanceFromCentralColor);"
    			+"	gaussianWeightTotal += gaussianWeight;"
    			+"	sum += sampleColor * gaussianWeight;"

    			+"	sampleColor = texture2D(inputImageTexture, blurCoordinates[6]);"
    			+"	distanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);"
    			+"	gaussianWeight = 0.12 * (1.0 - distanceFromCentralColor);"
    			+"	gaussianWeightTotal += gaussianWeight;"
    			+"	sum += sampleColor * gaussianWeight;"

    			+"	sampleColor = texture2D(inputImageTexture, blurCoordinates[7]);"
    			+"	distanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);"
    			+"	gaussianWeight = 0.09 * (1.0 - distanceFromCentralColor);"
    			+"	gaussianWeightTotal += gaussianWeight;"
    			+"	sum += sampleColor * gaussianWeight;"

    			+"	sampleColor = texture2D(inputImageTexture, blurCoordinates[8]);"
    			+"	distanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);"
    			+"	gaussianWeight = 0.05 * (1.0 - distanceFromCentralColor);"
    			+"	gaussianWeightTotal += gaussianWeight;"
    			+"	sum += sampleColor * gaussianWeight;"
    			+"	return sum / gaussianWeightTotal;"
    			+"}"
    			
    			+"vec3 Brightness(vec3 color){"
    			+"	float bfi = 0.1 * 1.0;"
    			+"	if (bfi != 0.0) {"
    			+"		float ri = color.r + bfi;"
    			+"		float gi = color.g + bfi;"
    			+"		float bi = color.b + bfi;"
    			+"		color.r = ri > 1.0 ? 1.0 : (ri < 0.0 ? 0.0 : ri);"
    			+"		color.g = gi > 1.0 ? 1.0 : (gi < 0.0 ? 0.0 : gi);"
    			+"		color.b = bi > 1.0 ? 1.0 : (bi < 0.0 ? 0.0 : bi);"
    			+"	}"
    			+"	return color;"
    			+"}"
    			
    			+"bool IsSkinColorByRGBHight(vec3 color){"
    			+"	bool isSkinColor = false;"
    			+"	"
    			+"	highp float Max; "
    			+"	highp float Min; "
    			+"	highp float absRG = color.r - color.g; "
    			+"	if (absRG < 0.0){ "
    			+"		absRG = 0.0 - absRG; "
    			+"	} "
    			+"	if (color.r > 0.3725 && color.g > 0.1568 && color.b > 0.0784 && "
    			+"		color.r > color.b && color.r > color.g && "
    			+"		absRG > skinColorThresholdRGB) {"
    			+"		if (color.b >= color.g) { "
    			+"			Max = color.b; "
    			+"			Min = color.g; "
    			+"		} else { "
    			+"			Max = color.g; "
    			+"			Min = color.b; "
    			+"		} "
    			+"		if (color.r > Max) { "
    			+"			Max = color.r; "
    			+"		} else if (color.r < Min) { "
    			+"			Min = color.r; "
    			+"		} "
    			+"		if (Max - Min > skinColorThresholdRGB) {"
    			+"			isSkinColor = true;"
    			+"		} "
    			+"	}"
    			+"	return isSkinColor;"
    			+"}"
    			
    			+"bool IsSkinColorByRGBLow(vec3 color){"
    			+"	bool isSkinColor = false;"
    			+"	"
    			+"	lowp float absRB = color.r - color.b; "
    			+"	if (absRB < 0.0) {"
    			+"		absRB = 0.0 - absRB;"
    			+"	}"
    			+"	lowp float absRG = color.r - color.g; "
    			+"	if (absRG < 0.0) {"
    			+"		absRG = 0.0 - absRG;"
    			+"	}"
    			+"	if ((color.r > 0.3725 && color.g > 0.1568 && color.b > 0.0784 && absRB > skinColorThresholdRGB && absRG > skinColorThresholdRGB) ||"
    			+"		(color.r > 0.7843 && color.g > 0.8235 && color.b > 0.6666 && color.r > color.b && color.g > color.b && absRB <= skinColorThresholdRGB)) { "
    			+"			isSkinColor = true;"
    			+"	}"
    			+"	return isSkinColor;"
    			+"}"
    			
    			+"bool IsSkinColorByQuadraticMixed(vec3 color){"
    			+"	bool isSkinColor = false;"
    			+"	"
    			+"	highp float Max; "
    			+"	highp float Min; "
    			+"	if (color.r - color.g >= skinColorThresholdQuadraticMixture) {"
    			+"		if (color.g > color.b)"
    			+"	{"		
    			+"			highp float Sum = color.r + color.g + color.b;"
    			+"			highp float T1 = color.r - 0.3333 * Sum;"
    			+"			highp float T2 = color.g - 0.3333 * Sum;"
    			+"			highp float T = T1 * T1 + T2 * T2;"
    			+"			highp float SumS = 0.0004 * Sum * Sum;"
    			+"			if (T >= SumS)"
    			+"	{"				
    			+"				T1 = color.g * Sum;"
    			+"				Min = -0.776 * color.r * color.r + 0.5601 * color.r * Sum + 0.1766 * Sum * Sum;"
    			+"				if (T1 > Min)"
    			+"	{"					 
    			+"					Max = -1.3767 * color.r * color.r +  1.0743 * color.r * Sum + 0.1452 * Sum * Sum;"
    			+"					if (T1 < Max) {"
    			+"						isSkinColor = true;"
    			+"					}"
    			+"				}"
    			+"			}"
    			+"		}"
    			+"	}"
    			+"	return isSkinColor;"
    			+"}"

				 + " void main()"
                 + " {"
                 +  " highp vec4 texture = texture2D(inputImageTexture, textureCoordinate); "
                 + " highp vec3 color = texture.rgb;"
                     + " if (IsSkinColorByQuadraticMixed(color) || IsSkinColorByRGBLow(color)) {"
                     	+"			texture = Bilateral();"
                     +"}"
                 + " gl_FragColor = texture;"
                 + " }";
	
	public TuSdkSkinColorMixedFilter() 
	{
		// Arguments follow the second constructor's order: blur size, centre weight, distance
		// factor, RGB threshold, quadratic threshold.
		this(6,0.5f,4,0.066f,0.066f);
	}
	
	public TuSdkSkinColorMixedFilter(float blurSize, float blurWeight, float distanceNormalizationFactor,float skinColorThresholdRGB,float skinColorThresholdQuadraticMixture) 
	{
		// The vertex shader builds nine coordinates at multiplier i - 4, so i = 0 is -4 steps, i =
		// 8 is +4 and index 4 is the pixel itself, which the fragment shader reads as the centre
		// colour. Only pixels passing the quadratic or RGB test get the average.
		super(VERTEX_SHADER, FRAGMENT_SHADER, VERTEX_SHADER, FRAGMENT_SHADER);
		
		// Only stores values here; nothing reaches GL until onInit, because the uniform locations
		// are not known yet.
		this.blurSize = blurSize;
		this.blurWeight=blurWeight;
		this.skinColorThresholdRGB = skinColorThresholdRGB;
		this.skinColorThresholdQuadraticMixture = skinColorThresholdQuadraticMixture;
        this.distanceNormalizationFactor = distanceNormalizationFactor;
		
	}
	
	@Override
	public void onOutputSizeChanged(final int width, final int height)
	{
		// Re-uploads every uniform after the base class has handled the new size, keeping both
		// programs in step with the fields.
		super.onOutputSizeChanged(width, height);
		updateDistanceNormalizationFactor();
		updateSkinColorThresholds();
		updateBlurWeight();
	}
	
	// 更新过滤器在该像素区域内进行采样时的归一化
    final void updateDistanceNormalizationFactor() 
    {
        // Each pass filter gets the location taken from its own program; swapping the One and Two
        // locations would address the wrong program.
        filterOne.setFloat(distanceNormalizationLocationOne, distanceNormalizationFactor);
        filterTwo.setFloat(distanceNormalizationLocationTwo, distanceNormalizationFactor);
    }
	
	final void updateSkinColorThresholds() 
    {
        // The two thresholds go to separate uniforms, but the parameter interface has only one
        // key, which sets both.
        filterOne.setFloat(skinColorThresholdRGBLocationOne, skinColorThresholdRGB);
        filterTwo.setFloat(skinColorThresholdRGBLocationTwo, skinColorThresholdRGB);
        filterOne.setFloat(skinColorThresholdQuadraticMixtureLocationOne, skinColorThresholdQuadraticMixture);
        filterTwo.setFloat(skinColorThresholdQuadraticMixtureLocationTwo, skinColorThresholdQuadraticMixture);
    }
	
	//更新模糊权重
	final void updateBlurWeight() 
    {
        filterOne.setFloat(blurWeightLocationOne, blurWeight);
        filterTwo.setFloat(blurWeightLocationTwo, blurWeight);
    }
	
	@Override
	public float getHorizontalTexelOffsetRatio()
	{
		// Both axes return blurSize, so both passes are scaled by the same ratio.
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
		// Runs after super.onInit so that both programs returned by getProgram can be queried by
		// uniform name.
		distanceNormalizationLocationOne = GLES20.glGetUniformLocation(filterOne.getProgram(), "distanceNormalizationFactor");
		distanceNormalizationLocationTwo = GLES20.glGetUniformLocation(filterTwo.getProgram(), "distanceNormalizationFactor");
		
		skinColorThresholdRGBLocationOne = GLES20.glGetUniformLocation(filterOne.getProgram(), "skinColorThresholdRGB");
		skinColorThresholdRGBLocationTwo = GLES20.glGetUniformLocation(filterTwo.getProgram(), "skinColorThresholdRGB");
		
		skinColorThresholdQuadraticMixtureLocationOne = GLES20.glGetUniformLocation(filterOne.getProgram(), "skinColorThresholdQuadraticMixture");
		skinColorThresholdQuadraticMixtureLocationTwo = GLES20.glGetUniformLocation(filterTwo.getProgram(), "skinColorThresholdQuadraticMixture");
		
		blurWeightLocationOne = GLES20.glGetUniformLocation(filterOne.getProgram(), "blurWeight");
		blurWeightLocationTwo = GLES20.glGetUniformLocation(filterTwo.getProgram(), "blurWeight");
		
		initialized = true;
		
		// Uploads the constructor values now that the locations are known; before this point the
		// fields have no effect on drawing.
		updateDistanceNormalizationFactor();
		updateSkinColorThresholds();
		updateBlurWeight();
	}
	
	/**
	 * Built once by getParameter, replaced by setParameter, and read by submitParameter for its
	 * changed arguments.
	 */
	private FilterParameter parameter;

	@Override
	public FilterParameter getParameter() 
	{
		if(parameter == null)
		{
			// Built from the current field values only on first use. Its keys must match the
			// strings tested in applyFilterArgs, where they are compared case-insensitively.
			parameter = new FilterParameter();
			
			// 模糊尺寸
			parameter.appendFloatArg("BlurSize", blurSize, 0.0f, 10.0f);
			
			parameter.appendFloatArg("BlurWeight", blurWeight, 1.0f, 0.0f);
			
			parameter.appendFloatArg("SkinColorThresholdRGB", skinColorThresholdRGB, 0.66f, 0.0f);
			
			// No key is added for the quadratic threshold; it changes only together with
			// SkinColorThresholdRGB.
			parameter.appendFloatArg("DistanceNormalizationFactor", distanceNormalizationFactor, 10.0f, 0.0f);
		}
		return parameter;
	}
	
	@Override
	public void setParameter(FilterParameter parameter) 
	{
		// A null parameter, or one not equal to the current one by FilterParameter.equals, is
		// dropped without notice and leaves every field unchanged.
		if(parameter == null || !getParameter().equals(parameter))
		{
			return;
		}
		// Adopts the caller's object and applies every argument in it, not just the changed ones.
		this.parameter = parameter;
		applyFilterArgs(this.parameter.getArgs());
	}
	
	@Override
	public void submitParameter()
	{
		// Applies only changedArgs, so values nobody touched are not queued again.
		applyFilterArgs(getParameter().changedArgs());
	}
	
	/**
	 * Each recognised key updates its field at once on the calling thread and queues the GL upload
	 * with runOnDraw, so the uniform changes at the next draw. Keys match case-insensitively, and
	 * unknown keys are skipped.
	 */
	private void applyFilterArgs(ArrayList<FilterParameter.FilterArg> args)
	{
		if (args == null) return;

		for (FilterParameter.FilterArg arg : args) 
		{
			if (arg.getKey().equalsIgnoreCase("BlurSize")) 
			{
				// BlurSize has no uniform of its own; the queued initTexelOffsets redoes the
				// offsets with the ratio the getters now return.
				this.blurSize = arg.getValue();
				runOnDraw(new Runnable() 
				{
					@Override
					public void run() {
						initTexelOffsets();
					}
				});
			} 
			else if (arg.getKey().equalsIgnoreCase("BlurWeight")) 
			{
				this.blurWeight = arg.getValue();
				runOnDraw(new Runnable() 
				{
					@Override
					public void run() 
					{
						updateBlurWeight();
					}
				});
			}
			else if (arg.getKey().equalsIgnoreCase("SkinColorThresholdRGB")) 
			{
				this.skinColorThresholdRGB = arg.getValue();
				runOnDraw(new Runnable() 
				{
					@Override
					public void run() 
					{
						updateSkinColorThresholds();
					}
				});
				// The same argument value also becomes the quadratic threshold, so one setting
				// drives both skin tests; each of the two queued tasks uploads both thresholds.
				this.skinColorThresholdQuadraticMixture = arg.getValue();
				runOnDraw(new Runnable() 
				{
					@Override
					public void run() 
					{
						updateSkinColorThresholds();
					}
				});
			}
			else if (arg.getKey().equalsIgnoreCase("DistanceNormalizationFactor")) 
			{
				// Applied the same way as the other keys: field now, both program uniforms on the
				// next draw.
				this.distanceNormalizationFactor = arg.getValue();
				runOnDraw(new Runnable() 
				{
					@Override
					public void run() 
					{
						updateDistanceNormalizationFactor();
					}
				});
			}
			
		}
	}

}
