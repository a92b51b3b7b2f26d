/*
 * Smooths skin in an image on the GPU with a two-pass filter. Its fragment shader replaces only
 * pixels that pass a quadratic skin-colour test with an edge-preserving weighted average of nine
 * samples spread along the pass's texel step, and leaves every other pixel unchanged. The
 * constructor hands the base class the same vertex and fragment shader pair for both passes,
 * filterOne and filterTwo, and stores the tuning values in fields. onInitUniformLocation looks up
 * each uniform in both programs, and initTexelOffsets then pushes the four uniform values. Later
 * edits arrive through getParameter, setParameter and submitParameter, which change the fields at
 * once and queue the GL uploads with runOnDraw.
 */
package org.lasque.tusdk.core.filters.skin;

import android.opengl.GLES20;

import java.util.ArrayList;

import org.lasque.tusdk.core.gpuimage.GPUImageTwoPassTextureSamplingFilter;
import org.lasque.tusdk.core.gpuimage.extend.FilterParameter;

/**
 * 使用二次多项式混合高斯分布模型的基于肤色检测的双边模糊磨皮滤镜
 * 
 */
public class TusdkSkinTwiceMixedSigmaFilter extends GPUImageTwoPassTextureSamplingFilter implements FilterParameter.FilterParameterInterface
{
    /**
     * Not a shader uniform: both getHorizontalTexelOffsetRatio and getVerticalTexelOffsetRatio
     * return it, so it is handed to the base class as the texel offset ratio of both passes, and
     * the vertex shader's sample offsets are multiples of that step.
     */
    private float blurSize;// 模糊尺寸 范围:0--20 正常:4
    /**
     * Uploaded as the blurWeight uniform and used as the centre sample's weight in Bilateral().
     * The eight neighbour weights are fixed constants (0.05, 0.09, 0.12, 0.15 on each side) that
     * sum to 0.82 before the colour-distance falloff. With the default 1.0 the centre therefore
     * holds at least 1/1.82 ≈ 55% of the result, and raising it keeps more of the original pixel.
     */
    private float blurWeight;// 模糊采样点的权重 范围：0-2 正常：1.0
    /**
     * A pixel is smoothed only if r − g ≥ this threshold, g > b, it is far enough from grey, and
     * g·Sum lies strictly between two quadratics in r and Sum. Example with the default 0.066:
     * (0.8, 0.6, 0.5) gives r − g = 0.2 and Sum = 1.9, so T ≈ 0.0307 ≥ 0.0004·Sum² ≈ 0.00144. Then
     * g·Sum = 1.14 falls between Min ≈ 0.992 and Max ≈ 1.276, so the pixel is smoothed. A
     * threshold above 0.2 would exclude it.
     */
    private float skinColorThreshold;// 基于二次多项式混合模型的肤色检测阈值 范围: 0.04 -- 0.08
    /**
     * Uniform locations, looked up in onInitUniformLocation. The One fields belong to filterOne's
     * program and the Two fields to filterTwo's, because each pass compiles its own copy of the
     * shaders and gets its own locations. The update methods write through them, so they must be
     * filled before any update runs.
     */
    int skinColorThresholdLocationOne;
    int skinColorThresholdLocationTwo;
    int blurWeightLocationOne;
    int blurWeightLocationTwo;
    /**
     * Scales the RGBA distance between a neighbour and the centre, which is then capped at 1; each
     * neighbour's constant weight is multiplied by one minus that value. With the default 4, a
     * neighbour at distance 0.1 keeps 0.6 of its weight (0.15 becomes 0.09). Any neighbour at
     * distance 0.25 or more drops out, which is what keeps edges sharp.
     */
    private float distanceNormalizationFactor;// 肤色检测衰减度 正常:4
    /**
     * Sets the Gaussian that the vertex shader uses only to place the eight outer samples; the
     * fragment shader's neighbour weights are constants and do not change with it. Each outer
     * sample sits at the weight-averaged position of the texel pair (2k − 1, 2k). With sigma 2 the
     * innermost pair gives (0.8825·1 + 0.6065·2)/(0.8825 + 0.6065) ≈ 1.41 steps, and the outermost
     * pair (7, 8) about 7.13 steps.
     */
    private float blurSigma;// 模糊采样sigma值
    int distanceNormalizationLocationOne;
    int distanceNormalizationLocationTwo;
    int blurSigmaLocationOne;
    int blurSigmaLocationTwo;
    
    /**
     * Defaults are blurSize 4, blurWeight 1.0, distanceNormalizationFactor 4.0, skinColorThreshold
     * 0.066 and sigma 2.0. The argument order differs from the field order:
     * distanceNormalizationFactor comes third and the threshold fourth.
     */
    public TusdkSkinTwiceMixedSigmaFilter()
    {
        this(4f,1.0f,4.0f,0.066f,2.0f);
    }

    /**
     * 使用二次多项式混合高斯分布模型的基于肤色检测的双边模糊磨皮滤镜
     * 
     * @param blurSize 模糊尺寸 范围:0--20 正常:4
     * @param blurWeight 模糊采样点的权重 范围：0-2 正常：1.0
     * @param distanceNormalizationFactor 肤色检测衰减度 正常:4
     * @param skinColorThreshold 肤色检测阈值 范围: 0.04 -- 0.08 正常 :0.066
     * @param sigma 模糊采样sigma值
     */
    public TusdkSkinTwiceMixedSigmaFilter(float blurSize, float blurWeight, float distanceNormalizationFactor, float skinColorThreshold,
                                float sigma)
    {
        // Both passes get the same vertex and fragment source. The vertex shader recomputes nine
        // Gaussian weights from blurSigma for every vertex and normalises them so that the centre
        // plus both sides sum to 1. It then writes blurCoordinates: index 4 is the pixel itself,
        // indices 3 down to 0 lie at negative multiples of the texel step, and 5 to 8 at positive
        // ones. The fragment shader reads blurCoordinates[4] as the centre colour, so the array's
        // order and the fixed weights in Bilateral() must stay symmetric around index 4.
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "const int GAUSSIAN_SAMPLES = 9;\n" +
                "const highp float PI_2 = 6.283185307179586;\n" +
                "uniform float texelWidthOffset;\n" +
                "uniform float texelHeightOffset;\n" +
                "uniform float blurSigma;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 blurCoordinates[GAUSSIAN_SAMPLES];\n" +
                "\n" +
                "void main()\n" +
                " {\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "    // Calculate the positions for the blur\n" +
                "    int multiplier = 0;\n" +
                "    vec2 blurStep;\n" +
                "    vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n" +
                "\t \n" +
                "\t// First, generate the normal Gaussian weights for a given sigma\n" +
                "\tfloat weights[GAUSSIAN_SAMPLES];\n" +
                "\thighp float sumOfWeights = 0.0;\n" +
                "\t\n" +
                "\tfor (int j = 0; j < GAUSSIAN_SAMPLES; j++)\n" +
                "\t{\n" +
                "\t\tweights[j] = (1.0 / sqrt(PI_2 * pow(blurSigma, 2.0)))" +
                "\t\t\t\t\t\t* exp(-pow(float(j), 2.0) / (2.0 * pow(blurSigma, 2.0)));\n" +
                "\t\t\n" +
                "\t\tif(j == 0)\n" +
                "\t\t{\n" +
                "\t\t\tsumOfWeights += weights[j];\n" +
                "\t\t}else{\n" +
                "\t\t\tsumOfWeights += 2.0 * weights[j];\n" +
                "\t\t}\n" +
                "\t}\n" +
                "\t\n" +
                "\t// Next, normalize these weights to prevent the clipping\n" +
                "\t// of the Gaussian curve at the end of the discrete samples from reducing luminance\n" +
                "\tfor (int m = 0; m < GAUSSIAN_SAMPLES; m++)\n" +
                "\t{\n" +
                "\t\tweights[m] = weights[m] / sumOfWeights;\n" +
                "\t}\n" +
                "\t\n" +
                "    for (int i = 0; i < GAUSSIAN_SAMPLES; i++)\n" +
                "    {\n" +
                "        multiplier = (i - ((GAUSSIAN_SAMPLES - 1) / 2));\n" +
                "        int start = multiplier * 2;\n" +
                "        float sign = 1.0;\n" +
                "        if(start < 0){ start = -start; sign = -1.0;};\n" +
                "        if(start == 0){\n" +
                "                \tblurCoordinates[i] = inputTextureCoordinate.xy;" +
                "        }else{\n" +
                "        \t\t\thighp float firstWeight = weights[start - 1];\n" +
                "        \t\t\thighp float secondWeight = weights[start];\n" +
                "        \t\t\thighp float optimizedWeight = firstWeight + secondWeight;\n" +
                "        \t\t\tfloat radius = (firstWeight * float(start - 1) + secondWeight * float(start)) / optimizedWeight;\n" +
                "        \t\t\tblurStep = sign * radius * singleStepOffset;\n" +
                "        \t\t\tblurCoordinates[i] = inputTextureCoordinate.xy + blurStep;\n" +
                "        \t\t}\n" +
                "       }\n" +
                "}\n",
                "uniform sampler2D inputImageTexture;" +
                        "const lowp int GAUSSIAN_SAMPLES = 9;" +
                        "varying highp vec2 textureCoordinate;" +
                        "varying highp vec2 blurCoordinates[GAUSSIAN_SAMPLES];" +
                        "uniform mediump float distanceNormalizationFactor;" +
                        "uniform mediump float blurWeight;" +
                        "uniform mediump float skinColorThreshold;" +
                        "//双边滤波磨皮\n" +
                        "lowp vec4 Bilateral() {" +
                        "\tlowp vec4 sampleColor; " +
                        "\tlowp float distanceFromCentralColor; " +
                        "\tlowp float gaussianWeight;" +
                        "\tlowp vec4 centralColor = texture2D(inputImageTexture, blurCoordinates[4]);" +
                        "\tlowp float gaussianWeightTotal = blurWeight;" +
                        "\tlowp vec4 sum = centralColor * blurWeight;" +
                        "\tsampleColor = texture2D(inputImageTexture, blurCoordinates[0]);" +
                        "\tdistanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);" +
                        "\tgaussianWeight = 0.05 * (1.0 - distanceFromCentralColor);" +
                        "\tgaussianWeightTotal += gaussianWeight;" +
                        "\tsum += sampleColor * gaussianWeight;" +
                        "\tsampleColor = texture2D(inputImageTexture, blurCoordinates[1]);" +
                        "\tdistanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);" +
                        "\tgaussianWeight = 0.09 * (1.0 - distanceFromCentralColor);" +
                        "\tgaussianWeightTotal += gaussianWeight;" +
                        "\tsum += sampleColor * gaussianWeight;" +
                        "\tsampleColor = texture2D(inputImageTexture, blurCoordinates[2]);" +
                        "\tdistanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);" +
                        "\tgaussianWeight = 0.12 * (1.0 - distanceFromCentralColor);" +
                        "\tgaussianWeightTotal += gaussianWeight;" +
                        "\tsum += sampleColor * gaussianWeight;" +
                        "\tsampleColor = texture2D(inputImageTexture, blurCoordinates[3]);" +
                        "\tdistanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);" +
                        "\tgaussianWeight = 0.15 * (1.0 - distanceFromCentralColor);" +
                        "\tgaussianWeightTotal += gaussianWeight;" +
                        "\tsum += sampleColor * gaussianWeight;" +
                        "\tsampleColor = texture2D(inputImageTexture, blurCoordinates[5]);" +
                        "\tdistanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);" +
                        "\tgaussianWeight = 0.15 * (1.0 - distanceFromCentralColor);" +
                        "\tgaussianWeightTotal += gaussianWeight;" +
                        "\tsum += sampleColor * gaussianWeight;" +
                        "\tsampleColor = texture2D(inputImageTexture, blurCoordinates[6]);" +
                        "\tdistanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);" +
                        "\tgaussianWeight = 0.12 * (1.0 - distanceFromCentralColor);" +
                        "\tgaussianWeightTotal += gaussianWeight;" +
                        "\tsum += sampleColor * gaussianWeight;" +
                        "\tsampleColor = texture2D(inputImageTexture, blurCoordinates[7]);" +
                        "\tdistanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);" +
                        "\tgaussianWeight = 0.09 * (1.0 - distanceFromCentralColor);" +
                        "\tgaussianWeightTotal += gaussianWeight;" +
                        "\tsum += sampleColor * gaussianWeight;" +
                        "\tsampleColor = texture2D(inputImageTexture, blurCoordinates[8]);" +
                        "\tdistanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);" +
                        "\tgaussianWeight = 0.05 * (1.0 - distanceFromCentralColor);" +
                        "\tgaussianWeightTotal += gaussianWeight;" +
                        "\tsum += sampleColor * gaussianWeight;" +
                        "\treturn sum / gaussianWeightTotal;" +
                        "}" +
                        "void main(){" +
                        "    lowp vec4 texture = texture2D(inputImageTexture, textureCoordinate); " +
                        "\t//基于二次多项式混合模型的肤色检测\n" +
                        "\t lowp vec3 color = texture.rgb;" +
                        "    if (color.r - color.g >= skinColorThreshold)" + "\t{" +
                        "   \tif (color.g > color.b)" + "\t{" +
                        "   \t\tlowp float Max;" +
                        "   \t\tlowp float Min;" +
                        "   \t\tlowp float Sum = color.r + color.g + color.b;" +
                        "   \t\tlowp float T1 = color.r - 0.33 * Sum;" +
                        "   \t\tlowp float T2 = color.g - 0.33 * Sum;" +
                        "   \t\tlowp float T = T1 * T1 + T2 * T2;" +
                        "   \t\tlowp float SumS = 0.0004 * Sum * Sum;" +
                        "   \t\tif (T >= SumS)" + "\t{" +
                        "   \t\t\tT1 = color.g * Sum;" +
                        "   \t\t\tMin = -0.776 * color.r * color.r + 0.5601 * color.r * Sum + 0.1766 * Sum * Sum;" +
                        "   \t\t\tif (T1 > Min)" + "\t{" +
                        "   \t\t\t\tMax = -1.3767 * color.r * color.r +  1.0743 * color.r * Sum + 0.1452 * Sum * Sum;" +
                        "   \t\t\t\tif (T1 < Max) {" +
                        "\t\t\t\t\t\t//双边滤波磨皮\n" +
                        "\t\t\t\t\t\ttexture = Bilateral();" +
                        "   \t\t\t\t}" +
                        "   \t\t\t}" +
                        "   \t\t}" +
                        "   \t}" +
                        "   }" +
                        "    gl_FragColor = texture;" +
                        "}",
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "const int GAUSSIAN_SAMPLES = 9;\n" +
                "const highp float PI_2 = 6.283185307179586;\n" +
                "uniform float texelWidthOffset;\n" +
                "uniform float texelHeightOffset;\n" +
                "uniform float blurSigma;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 blurCoordinates[GAUSSIAN_SAMPLES];\n" +
                "\n" +
                "void main()\n" +
                " {\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "    // Calculate the positions for the blur\n" +
                "    int multiplier = 0;\n" +
                "    vec2 blurStep;\n" +
                "    vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n" +
                "\t \n" +
                "\t// First, generate the normal Gaussian weights for a given sigma\n" +
                "\tfloat weights[GAUSSIAN_SAMPLES];\n" +
                "\thighp float sumOfWeights = 0.0;\n" +
                "\t\n" +
                "\tfor (int j = 0; j < GAUSSIAN_SAMPLES; j++)\n" +
                "\t{\n" +
                "\t\tweights[j] = (1.0 / sqrt(PI_2 * pow(blurSigma, 2.0)))" +
                "\t\t\t\t\t\t* exp(-pow(float(j), 2.0) / (2.0 * pow(blurSigma, 2.0)));\n" +
                "\t\t\n" +
                "\t\tif(j == 0)\n" +
                "\t\t{\n" +
                "\t\t\tsumOfWeights += weights[j];\n" +
                "\t\t}else{\n" +
                "\t\t\tsumOfWeights += 2.0 * weights[j];\n" +
                "\t\t}\n" +
                "\t}\n" +
                "\t\n" +
                "\t// Next, normalize these weights to prevent the clipping\n" +
                "\t// of the Gaussian curve at the end of the discrete samples from reducing luminance\n" +
                "\tfor (int m = 0; m < GAUSSIAN_SAMPLES; m++)\n" +
                "\t{\n" +
                "\t\tweights[m] = weights[m] / sumOfWeights;\n" +
                "\t}\n" +
                "\t\n" +
                "    for (int i = 0; i < GAUSSIAN_SAMPLES; i++)\n" +
                "    {\n" +
                "        multiplier = (i - ((GAUSSIAN_SAMPLES - 1) / 2));\n" +
                "        int start = multiplier * 2;\n" +
                "        float sign = 1.0;\n" +
                "        if(start < 0){ start = -start; sign = -1.0;};\n" +
                "        if(start == 0){\n" +
                "                \tblurCoordinates[i] = inputTextureCoordinate.xy;" +
                "        }else{\n" +
                "        \t\t\thighp float firstWeight = weights[start - 1];\n" +
                "        \t\t\thighp float secondWeight = weights[start];\n" +
                "        \t\t\thighp float optimizedWeight = firstWeight + secondWeight;\n" +
                "        \t\t\tfloat radius = (firstWeight * float(start - 1) + secondWeight * float(start)) / optimizedWeight;\n" +
                "        \t\t\tblurStep = sign * radius * singleStepOffset;\n" +
                "        \t\t\tblurCoordinates[i] = inputTextureCoordinate.xy + blurStep;\n" +
                "        \t\t}\n" +
                "       }\n" +
                "}\n",
                "uniform sampler2D inputImageTexture;" +
                        "const lowp int GAUSSIAN_SAMPLES = 9;" +
                        "varying highp vec2 textureCoordinate;" +
                        "varying highp vec2 blurCoordinates[GAUSSIAN_SAMPLES];" +
                        "uniform mediump float distanceNormalizationFactor;" +
                        "uniform mediump float blurWeight;" +
                        "uniform mediump float skinColorThreshold;" +
                        "//双边滤波磨皮\n" +
                        "lowp vec4 Bilateral() {" +
                        "\tlowp vec4 sampleColor; " +
                        "\tlowp float distanceFromCentralColor; " +
                        "\tlowp float gaussianWeight;" +
                        "\tlowp vec4 centralColor = texture2D(inputImageTexture, blurCoordinates[4]);" +
                        "\tlowp float gaussianWeightTotal = blurWeight;" +
                        "\tlowp vec4 sum = centralColor * blurWeight;" +
                        "\tsampleColor = texture2D(inputImageTexture, blurCoordinates[0]);" +
                        "\tdistanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);" +
                        "\tgaussianWeight = 0.05 * (1.0 - distanceFromCentralColor);" +
                        "\tgaussianWeightTotal += gaussianWeight;" +
                        "\tsum += sampleColor * gaussianWeight;" +
                        "\tsampleColor = texture2D(inputImageTexture, blurCoordinates[1]);" +
                        "\tdistanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);" +
                        "\tgaussianWeight = 0.09 * (1.0 - distanceFromCentralColor);" +
                        "\tgaussianWeightTotal += gaussianWeight;" +
                        "\tsum += sampleColor * gaussianWeight;" +
                        "\tsampleColor = texture2D(inputImageTexture, blurCoordinates[2]);" +
                        "\tdistanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);" +
                        "\tgaussianWeight = 0.12 * (1.0 - distanceFromCentralColor);" +
                        "\tgaussianWeightTotal += gaussianWeight;" +
                        "\tsum += sampleColor * gaussianWeight;" +
                        "\tsampleColor = texture2D(inputImageTexture, blurCoordinates[3]);" +
                        "\tdistanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);" +
                        "\tgaussianWeight = 0.15 * (1.0 - distanceFromCentralColor);" +
                        "\tgaussianWeightTotal += gaussianWeight;" +
                        "\tsum += sampleColor * gaussianWeight;" +
                        "\tsampleColor = texture2D(inputImageTexture, blurCoordinates[5]);" +
                        "\tdistanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);" +
                        "\tgaussianWeight = 0.15 * (1.0 - distanceFromCentralColor);" +
                        "\tgaussianWeightTotal += gaussianWeight;" +
                        "\tsum += sampleColor * gaussianWeight;" +
                        "\tsampleColor = texture2D(inputImageTexture, blurCoordinates[6]);" +
                        "\tdistanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);" +
                        "\tgaussianWeight = 0.12 * (1.0 - distanceFromCentralColor);" +
                        "\tgaussianWeightTotal += gaussianWeight;" +
                        "\tsum += sampleColor * gaussianWeight;" +
                        "\tsampleColor = texture2D(inputImageTexture, blurCoordinates[7]);" +
                        "\tdistanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);" +
                        "\tgaussianWeight = 0.09 * (1.0 - distanceFromCentralColor);" +
                        "\tgaussianWeightTotal += gaussianWeight;" +
                        "\tsum += sampleColor * gaussianWeight;" +
                        "\tsampleColor = texture2D(inputImageTexture, blurCoordinates[8]);" +
                        "\tdistanceFromCentralColor = min(distance(centralColor, sampleColor) * distanceNormalizationFactor, 1.0);" +
                        "\tgaussianWeight = 0.05 * (1.0 - distanceFromCentralColor);" +
                        "\tgaussianWeightTotal += gaussianWeight;" +
                        "\tsum += sampleColor * gaussianWeight;" +
                        "\treturn sum / gaussianWeightTotal;" +
                        "}" +
                        "void main(){" +
                        "    lowp vec4 texture = texture2D(inputImageTexture, textureCoordinate); " +
                        "\t//基于二次多项式混合模型的肤色检测\n" +
                        "\t lowp vec3 color = texture.rgb;" +
                        "    if (color.r - color.g >= skinColorThreshold)" + "\t{" +
                        "   \tif (color.g > color.b)" + "\t{" +
                        "   \t\tlowp float Max;" +
                        "   \t\tlowp float Min;" +
                        "   \t\tlowp float Sum = color.r + color.g + color.b;" +
                        "   \t\tlowp float T1 = color.r - 0.33 * Sum;" +
                        "   \t\tlowp float T2 = color.g - 0.33 * Sum;" +
                        "   \t\tlowp float T = T1 * T1 + T2 * T2;" +
                        "   \t\tlowp float SumS = 0.0004 * Sum * Sum;" +
                        "   \t\tif (T >= SumS)" + "\t{" +
                        "   \t\t\tT1 = color.g * Sum;" +
                        "   \t\t\tMin = -0.776 * color.r * color.r + 0.5601 * color.r * Sum + 0.1766 * Sum * Sum;" +
                        "   \t\t\tif (T1 > Min)" + "\t{" +
                        "   \t\t\t\tMax = -1.3767 * color.r * color.r +  1.0743 * color.r * Sum + 0.1452 * Sum * Sum;" +
                        "   \t\t\t\tif (T1 < Max) {" +
                        "\t\t\t\t\t\t//双边滤波磨皮\n" +
                        "\t\t\t\t\t\ttexture = Bilateral();" +
                        "   \t\t\t\t}" +
                        "   \t\t\t}" +
                        "   \t\t}" +
                        "   \t}" +
                        "   }" +
                        "    gl_FragColor = texture;" +
                        "}"
        );
        // Only the fields are set here and no GL call is made; the values reach the shaders when
        // initTexelOffsets runs the four update methods.
        this.blurSize = blurSize;
        this.blurWeight = blurWeight;
        this.skinColorThreshold = skinColorThreshold;
        this.distanceNormalizationFactor = distanceNormalizationFactor;
        this.blurSigma = sigma;
    }

    /**
     * Writes the current field into the matching uniform of both programs. It is only called from
     * initTexelOffsets and from runOnDraw tasks, never directly from the parameter setters.
     */
    final void updateDistanceNormalizationFactor(){
        filterOne.setFloat(distanceNormalizationLocationOne, distanceNormalizationFactor);
        filterTwo.setFloat(distanceNormalizationLocationTwo, distanceNormalizationFactor);
    }

    /**
     * Feeds the skin test's first condition, r − g ≥ skinColorThreshold, in both passes.
     */
    final void updateSkinColorThreshold(){
        filterOne.setFloat(skinColorThresholdLocationOne, skinColorThreshold);
        filterTwo.setFloat(skinColorThresholdLocationTwo, skinColorThreshold);
    }

    /**
     * Sets the centre weight of Bilateral() in both passes.
     */
    final void updateBlurWeight(){
        filterOne.setFloat(blurWeightLocationOne, blurWeight);
        filterTwo.setFloat(blurWeightLocationTwo, blurWeight);
    }

    /**
     * Reads through getBlurSigma, so a subclass overriding that getter changes what both vertex
     * shaders receive.
     */
    final void updateBlurSigma(){
        filterOne.setFloat(blurSigmaLocationOne, getBlurSigma());
        filterTwo.setFloat(blurSigmaLocationTwo, getBlurSigma());
    }

    public float getBlurSigma() {
        return blurSigma;
    }

    /**
     * Returns blurSize as the horizontal ratio; the vertical getter returns the same value, so
     * both passes use one size. applyFilterArgs reruns initTexelOffsets after BlurSize changes so
     * that the new ratio is applied.
     */
    @Override
    public float getHorizontalTexelOffsetRatio(){
        return blurSize;
    }

    /**
     * Copies each recognised key's value into its field at once and queues the matching upload
     * with runOnDraw. Keys are compared ignoring case, and unknown keys are skipped. If a key
     * appears twice, the field keeps the later value, and because each queued task reads the field
     * when it runs, both tasks upload that later value.
     */
    private void applyFilterArgs(ArrayList<FilterParameter.FilterArg> args)
    {
        // A null list leaves everything unchanged.
        if (args == null) return;

        for (FilterParameter.FilterArg arg : args)
        {
            if (arg.getKey().equalsIgnoreCase("BlurSize"))
            {
                this.blurSize = arg.getValue();
                // BlurSize has no uniform of its own, so this reruns the whole initTexelOffsets,
                // which also re-uploads the other four values.
                runOnDraw(new Runnable() {
                    @Override
                    public void run() {
                        initTexelOffsets();
                    }
                });
            }else if (arg.getKey().equalsIgnoreCase("BlurWeight"))
            {
                this.blurWeight = arg.getValue();
                runOnDraw(new Runnable() {
                    @Override
                    public void run() {
                        updateBlurWeight();
                    }
                });
            }else if (arg.getKey().equalsIgnoreCase("SkinColorThreshold"))
            {
                this.skinColorThreshold = arg.getValue();
                runOnDraw(new Runnable() {
                    @Override
                    public void run() {
                        updateSkinColorThreshold();
                    }
                });
            }else if (arg.getKey().equalsIgnoreCase("DistanceNormalizationFactor"))
            {
                this.distanceNormalizationFactor = arg.getValue();
                runOnDraw(new Runnable() {
                    @Override
                    public void run() {
                        updateDistanceNormalizationFactor();
                    }
                });
            }else if (arg.getKey().equalsIgnoreCase("BlurSigma"))
            {
                // BlurSigma goes through setBlurSigma, which does the same store-then-queue as the
                // other branches.
                setBlurSigma(arg.getValue());
            }
        }
    }

    /**
     * Cached parameter description, built by getParameter on first use and replaced by
     * setParameter.
     */
    private FilterParameter parameter;

    /**
     * 滤镜参数
     */
    @Override
    public FilterParameter getParameter()
    {
        // Built once from the field values at that moment, with each key's allowed range; later
        // changes to the fields do not rebuild it.
        if (parameter == null)
        {
            parameter = new FilterParameter();

            parameter.appendFloatArg("BlurSize", this.blurSize, 0, 20);
            parameter.appendFloatArg("BlurWeight", this.blurWeight, 0, 2.0f);
            parameter.appendFloatArg("SkinColorThreshold", this.skinColorThreshold, 0.04f, 0.08f);
            // The range 2 to 5 admits the default 4. With a factor of 2, a neighbour only drops
            // out at a colour distance of 0.5.
            parameter.appendFloatArg("DistanceNormalizationFactor", this.distanceNormalizationFactor, 2, 5);
            // The range starts at 1: at 0 blurSigma gives no finite weights in the vertex shader,
            // and much below 1 the outer weights underflow to 0 and their offsets divide 0 by 0.
            parameter.appendFloatArg("BlurSigma", this.blurSigma, 1, 10);
        }

        return parameter;
    }

    /**
     * Same value as the horizontal ratio.
     */
    @Override
    public float getVerticalTexelOffsetRatio(){
        return blurSize;
    }

    /**
     * Runs the base setup first and then pushes the four uniforms, so both programs are complete
     * afterwards. It relies on the locations from onInitUniformLocation.
     */
    @Override
    protected void initTexelOffsets() {
        super.initTexelOffsets();
        updateDistanceNormalizationFactor();
        updateSkinColorThreshold();
        updateBlurWeight();
        updateBlurSigma();
    }

    @Override
    protected void onInitUniformLocation() {
        // Base locations are looked up first; the eight here follow, two per uniform.
        super.onInitUniformLocation();
        // glGetUniformLocation returns -1 for a name the program does not use, and GL ignores
        // uniform writes to -1. The names here must therefore match the shader text, or that
        // uniform silently stops updating.
        distanceNormalizationLocationOne = GLES20.glGetUniformLocation(filterOne.getProgram(), "distanceNormalizationFactor");
        distanceNormalizationLocationTwo = GLES20.glGetUniformLocation(filterTwo.getProgram(), "distanceNormalizationFactor");
        skinColorThresholdLocationOne = GLES20.glGetUniformLocation(filterOne.getProgram(), "skinColorThreshold");
        skinColorThresholdLocationTwo = GLES20.glGetUniformLocation(filterTwo.getProgram(), "skinColorThreshold");
        blurWeightLocationOne = GLES20.glGetUniformLocation(filterOne.getProgram(), "blurWeight");
        blurWeightLocationTwo = GLES20.glGetUniformLocation(filterTwo.getProgram(), "blurWeight");
        blurSigmaLocationOne = GLES20.glGetUniformLocation(filterOne.getProgram(), "blurSigma");
        blurSigmaLocationTwo = GLES20.glGetUniformLocation(filterTwo.getProgram(), "blurSigma");
    }

    /**
     * Sets sigma on its own: the field changes now, and both vertex shaders receive it when the
     * queued runOnDraw task runs.
     */
    public void setBlurSigma(float blurSigma) {
        this.blurSigma = blurSigma;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                updateBlurSigma();
            }
        });
    }
    @Override
    public void setParameter(FilterParameter parameter)
    {
        // A parameter is only taken when it equals this filter's own one according to
        // FilterParameter.equals; null or any other parameter is ignored.
        if (parameter == null || !this.getParameter().equals(parameter)) return;

        this.parameter = parameter;
        // All args are applied, not just the changed ones, so every uniform is refreshed from the
        // new object.
        this.applyFilterArgs(this.parameter.getArgs());
    }

    @Override
    public void submitParameter()
    {
        // Applies only the args the parameter reports as changed, through the same
        // store-then-queue path.
        this.applyFilterArgs(this.getParameter().changedArgs());
    }
}
