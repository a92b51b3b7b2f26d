/*
 * Renders a focus effect where a circular region stays sharp and the rest of the image is
 * Gaussian-blurred. The constructor chains four filters: a pass-through copy, a horizontal 9-tap
 * blur, a vertical 9-tap blur and a two-input blend. onDraw feeds the pass-through output into the
 * blend's first input and the blur output into its second. Setters store values in fields and
 * queue uniform writes through runOnDraw, so the GL calls happen at the next draw, after onInit
 * has looked up the uniform locations. onInit and onOutputSizeChanged replay the setters, and
 * FilterParameter args keyed by name reach the same setters through applyArgs.
 */
package org.lasque.tusdk.core.filters.blur;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import org.lasque.tusdk.core.gpuimage.GPUImageFilter;
import org.lasque.tusdk.core.gpuimage.GPUImageFilterGroup;
import org.lasque.tusdk.core.gpuimage.GPUImageTwoInputFilter;
import org.lasque.tusdk.core.gpuimage.extend.FilterParameter;

public class TuSdkBokehBlurFilter extends GPUImageFilterGroup implements FilterParameter.FilterParameterInterface
{
	/**
	 * Child filters and the uniform locations read from their programs in onInit. The locations
	 * are only valid after onInit has run, which is why every uniform write is deferred through
	 * runOnDraw.
	 */
	GPUImageFilter horizontalBlurFilter;
	int firstPassWidthLocation;
	int firstPassHeightLocation;
	GPUImageFilter verticalBlurFilter;
	int secondPassWidthLocation;
	int secondPassHeightLocation;
	GPUImageFilter blendFilter;
	int excludeRadiusLocation;
	int excludePointLocation;
	int excludeBlurSizeLocation;
	int excludeAspectRatioLocation;
	
	/**
	 * Current effect values. All are in normalized texture units except includeBlurSize, which
	 * counts texels per tap. They are kept across re-initialization and replayed into the shaders
	 * by onInit and onOutputSizeChanged.
	 */
	float includeBlurSize;
	float excludeCircleRadius;
	PointF excludeCirclePoint;
	float excludeBlurSize;
	float excludeAspectRatio;	
	
	Boolean paramsReady = false;
	
    // While true, the aspect ratio is not recomputed from the output size
    private Boolean aspectRatioLocked = true;
	
	/**
	 * default constructor
	 */
	public TuSdkBokehBlurFilter()
    {
        // Defaults are one-texel blur steps and a circle centred on the image. Pixels within
        // 0.09375 of the centre are fully sharp, those beyond 0.1875 are fully blurred, and the
        // ratio of 1.0 leaves y unscaled.
        this(1.0f, 0.1875f, new PointF(0.5f, 0.5f), 0.09375f, 1.0f);
    }
	
	/**
	 * @param bluredRadiusInPixels 步控制了背景模糊的程度，越大越模糊
	 * @param circleRadius 清晰圆的半径
	 * @param circleCenter 清晰圆的中心点
	 * @param blurRadiusInPixels 清晰圆边缘模糊的程度，越大越模糊
	 * @param aspectRatio 比例
	 */
	public TuSdkBokehBlurFilter(float bluredRadiusInPixels, float circleRadius, PointF circleCenter, float blurRadiusInPixels, float aspectRatio)
	{
		// A null list leaves the group to be filled by the addFilter calls below, whose order
		// fixes the indices that onInit reads back.
		super(null);
		this.includeBlurSize = bluredRadiusInPixels;
	    this.excludeCircleRadius = circleRadius;
	    this.excludeCirclePoint = circleCenter;
	    this.excludeBlurSize = blurRadiusInPixels;
	    this.excludeAspectRatio = aspectRatio;
	    
	    // Pass-through first stage. Its output becomes the sharp input of the blend in onDraw.
	    GPUImageFilter nonBlurFilter = new GPUImageFilter();
	    this.addFilter(nonBlurFilter);
	    
	    // Both blur passes use these same shaders, and the direction comes only from the texel
	    // offsets set in setIncludeBlurSize. The nine weights sum to 1.0, so brightness is
	    // preserved, and alpha is taken from the unblurred centre sample.
	    horizontalBlurFilter = new GPUImageFilter("attribute vec4 position;attribute vec4 inputTextureCoordinate;const int GAUSSIAN_SAMPLES = 9;uniform float texelWidthOffset;uniform float texelHeightOffset;varying vec2 textureCoordinate;varying vec2 blurCoordinates[GAUSSIAN_SAMPLES];void main(){\tgl_Position = position;\ttextureCoordinate = inputTextureCoordinate.xy;\t// Calculate the positions for the blur\n\tint multiplier = 0;\tvec2 blurStep;   vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\tfor (int i = 0; i < GAUSSIAN_SAMPLES; i++)   {\t\tmultiplier = (i - ((GAUSSIAN_SAMPLES - 1) / 2));       // Blur in x (horizontal)\n       blurStep = float(multiplier) * singleStepOffset;\t\tblurCoordinates[i] = inputTextureCoordinate.xy + blurStep;\t}}",
	    		"uniform sampler2D inputImageTexture;const lowp int GAUSSIAN_SAMPLES = 9;varying highp vec2 textureCoordinate;varying highp vec2 blurCoordinates[GAUSSIAN_SAMPLES];void main(){\tlowp vec3 sum = vec3(0.0);   lowp vec4 fragColor=texture2D(inputImageTexture,textureCoordinate);    sum += texture2D(inputImageTexture, blurCoordinates[0]).rgb * 0.05;    sum += texture2D(inputImageTexture, blurCoordinates[1]).rgb * 0.09;    sum += texture2D(inputImageTexture, blurCoordinates[2]).rgb * 0.12;    sum += texture2D(inputImageTexture, blurCoordinates[3]).rgb * 0.15;    sum += texture2D(inputImageTexture, blurCoordinates[4]).rgb * 0.18;    sum += texture2D(inputImageTexture, blurCoordinates[5]).rgb * 0.15;    sum += texture2D(inputImageTexture, blurCoordinates[6]).rgb * 0.12;    sum += texture2D(inputImageTexture, blurCoordinates[7]).rgb * 0.09;    sum += texture2D(inputImageTexture, blurCoordinates[8]).rgb * 0.05;\tgl_FragColor = vec4(sum,fragColor.a);}");

        this.addFilter(horizontalBlurFilter);
	    
	    verticalBlurFilter = new GPUImageFilter("attribute vec4 position;attribute vec4 inputTextureCoordinate;const int GAUSSIAN_SAMPLES = 9;uniform float texelWidthOffset;uniform float texelHeightOffset;varying vec2 textureCoordinate;varying vec2 blurCoordinates[GAUSSIAN_SAMPLES];void main(){\tgl_Position = position;\ttextureCoordinate = inputTextureCoordinate.xy;\t// Calculate the positions for the blur\n\tint multiplier = 0;\tvec2 blurStep;   vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\tfor (int i = 0; i < GAUSSIAN_SAMPLES; i++)   {\t\tmultiplier = (i - ((GAUSSIAN_SAMPLES - 1) / 2));       // Blur in x (horizontal)\n       blurStep = float(multiplier) * singleStepOffset;\t\tblurCoordinates[i] = inputTextureCoordinate.xy + blurStep;\t}}",
	    		"uniform sampler2D inputImageTexture;const lowp int GAUSSIAN_SAMPLES = 9;varying highp vec2 textureCoordinate;varying highp vec2 blurCoordinates[GAUSSIAN_SAMPLES];void main(){\tlowp vec3 sum = vec3(0.0);   lowp vec4 fragColor=texture2D(inputImageTexture,textureCoordinate);    sum += texture2D(inputImageTexture, blurCoordinates[0]).rgb * 0.05;    sum += texture2D(inputImageTexture, blurCoordinates[1]).rgb * 0.09;    sum += texture2D(inputImageTexture, blurCoordinates[2]).rgb * 0.12;    sum += texture2D(inputImageTexture, blurCoordinates[3]).rgb * 0.15;    sum += texture2D(inputImageTexture, blurCoordinates[4]).rgb * 0.18;    sum += texture2D(inputImageTexture, blurCoordinates[5]).rgb * 0.15;    sum += texture2D(inputImageTexture, blurCoordinates[6]).rgb * 0.12;    sum += texture2D(inputImageTexture, blurCoordinates[7]).rgb * 0.09;    sum += texture2D(inputImageTexture, blurCoordinates[8]).rgb * 0.05;\tgl_FragColor = vec4(sum,fragColor.a);}");       
        this.addFilter(verticalBlurFilter);
	    
	    // Mixes sharp (input 1) and blurred (input 2) by smoothstep over the distance from the
	    // circle centre. With the defaults, a pixel 0.05 away gets weight 0 and stays sharp, one
	    // 0.2 away gets weight 1, and pixels between 0.09375 and 0.1875 fade. The y coordinate is
	    // first scaled about 0.5 by the aspect ratio: at 0.5625, y values of 0 and 1 map to
	    // 0.21875 and 0.78125.
	    blendFilter = new GPUImageTwoInputFilter("attribute vec4 position;attribute vec4 inputTextureCoordinate;attribute vec4 inputTextureCoordinate2;varying vec2 textureCoordinate;varying vec2 textureCoordinate2;void main(){    gl_Position = position;    textureCoordinate = inputTextureCoordinate.xy;    textureCoordinate2 = inputTextureCoordinate2.xy;}",
	    		"varying highp vec2 textureCoordinate;varying highp vec2 textureCoordinate2;uniform sampler2D inputImageTexture;uniform sampler2D inputImageTexture2; uniform lowp float excludeCircleRadius;uniform lowp vec2 excludeCirclePoint;uniform lowp float excludeBlurSize;uniform highp float excludeAspectRatio;void main(){\tlowp vec4 sharpImageColor = texture2D(inputImageTexture, textureCoordinate);\tlowp vec4 blurredImageColor = texture2D(inputImageTexture2, textureCoordinate2);\thighp vec2 textureCoordinateToUse = vec2(textureCoordinate2.x, (textureCoordinate2.y * excludeAspectRatio + 0.5 - 0.5 * excludeAspectRatio));\thighp float distanceFromCenter = distance(excludeCirclePoint, textureCoordinateToUse);\tgl_FragColor = mix(sharpImageColor, blurredImageColor, smoothstep(excludeCircleRadius - excludeBlurSize, excludeCircleRadius, distanceFromCenter));}");
	    this.addFilter(blendFilter);
	}
	
	/**
	 * control the background blur radius
	 */
	private void setIncludeBlurSize(float newValue)
	{
		includeBlurSize = newValue;
		
	    // Offsets are divided by the output size when the task runs, not when it is queued. A
	    // value of 1.0 on a 720-wide output steps 1/720 per tap, reaching four texels on each
	    // side. The zero component keeps each pass on one axis.
	    runOnDraw(new Runnable()
	    {
			public void run()
			{
				horizontalBlurFilter.setFloat(firstPassWidthLocation, includeBlurSize / mOutputWidth);
				horizontalBlurFilter.setFloat(firstPassHeightLocation, 0);

				verticalBlurFilter.setFloat(secondPassWidthLocation, 0);
				verticalBlurFilter.setFloat(secondPassHeightLocation, includeBlurSize / mOutputHeight);
			}
	    });
	}
	
	private void setExcludeCircleRadius(float newValue)
	{
		excludeCircleRadius = newValue;
	    
	    // The task reads the field when it runs, so if several updates are queued before a draw,
	    // each of them writes the latest value.
	    runOnDraw(new Runnable()
	    {
			public void run()
			{
				blendFilter.setFloat(excludeRadiusLocation, excludeCircleRadius);
			}	        
	    });
	}
	
	private void setExcludeCirclePoint(final PointF newValue)
	{
		excludeCirclePoint = newValue;
	    
	    runOnDraw(new Runnable()
	    {
			public void run()
			{
				// Unlike the other setters, this task reads the passed PointF itself, so changing
				// that object before the draw changes what gets uploaded.
				blendFilter.setPoint(excludePointLocation, new float[]{newValue.x, newValue.y});
			}	        
	    });
	}
	
	private void setExcludeBlurSize(float newValue)
	{
		excludeBlurSize = newValue;
	    
	    runOnDraw(new Runnable()
	    {
			public void run()
			{
				blendFilter.setFloat(excludeBlurSizeLocation, excludeBlurSize);
			}	        
	    });
	}
	
	private void setExcludeAspectRatio(float newValue)
	{
		excludeAspectRatio = newValue;
	    
	    runOnDraw(new Runnable()
	    {
			public void run()
			{
				blendFilter.setFloat(excludeAspectRatioLocation, excludeAspectRatio);
			}	        
	    });
	}
	
	/** current filter parameter */
	private FilterParameter cachedParameter;
	
	/**
	 * current filter parameter
	 * 
	 * @return FilterParameter
	 */
	@Override
	public FilterParameter getParameter()
	{
		// Built once from the values current at the first call. Later setter calls do not update
		// the cached args.
		if (cachedParameter == null)
		{
			cachedParameter = new FilterParameter();
	    	// Value ranges exposed for tuning. For example, includeBlurSize can reach 5 texels per
	    	// tap, and the edge softness can reach half the image.
	    	cachedParameter.appendFloatArg("IncludeBlurSize", includeBlurSize, 0.0f, 5.0f);
	    	cachedParameter.appendFloatArg("ExcludeCircleRadius", excludeCircleRadius, 0.0f, 1.0f);
	    	cachedParameter.appendFloatArg("ExcludeCirclePointX", excludeCirclePoint.x, 0.0f, 1.0f);
	    	cachedParameter.appendFloatArg("ExcludeCirclePointY", excludeCirclePoint.y, 0.0f, 1.0f);
	    	cachedParameter.appendFloatArg("ExcludeBlurSize", excludeBlurSize, 0.0f, 0.5f);
	    	cachedParameter.appendFloatArg("ExcludeAspectRatio", excludeAspectRatio, 0.0f, 1.0f);
		}
    	
	    return cachedParameter;
	}	
	
	/**
	 * apply filter args
	 * 
	 * @param args
	 */
	private void applyArgs(ArrayList<FilterParameter.FilterArg> args)
	{
		// Keys match case-insensitively, and unknown keys are ignored.
		if (args == null) return;
		
		// X and Y arrive as separate args but the shader takes one point, so they are gathered
		// here and uploaded once after the loop. A coordinate absent from args keeps its current
		// value: with centre (0.5, 0.5) and only X = 0.3, the result is (0.3, 0.5).
		PointF cp = null;
		
    	for (FilterParameter.FilterArg arg : args)
		{
			if(arg.getKey().equalsIgnoreCase("IncludeBlurSize"))
			{
				setIncludeBlurSize(arg.getValue());
			}
			else if(arg.getKey().equalsIgnoreCase("ExcludeCircleRadius"))
			{
				setExcludeCircleRadius(arg.getValue());
			}
			else if(arg.getKey().equalsIgnoreCase("ExcludeBlurSize"))
			{
				setExcludeBlurSize(arg.getValue());
			}
			else if(arg.getKey().equalsIgnoreCase("ExcludeAspectRatio"))
			{
				setExcludeAspectRatio(arg.getValue());
			}
			else if(arg.getKey().equalsIgnoreCase("ExcludeCirclePointX"))
			{
				if (cp == null)
				{
					cp = new PointF();
					cp.y = excludeCirclePoint.y;
				}
				
				cp.x = arg.getValue();
			}
			else if(arg.getKey().equalsIgnoreCase("ExcludeCirclePointY"))
			{
				if (cp == null)
				{
					cp = new PointF();
					cp.x = excludeCirclePoint.x;
				}
				
				cp.y = arg.getValue();
			}
		}
    	
    	if (cp != null) setExcludeCirclePoint(cp);
	}	
	
	/**
	 * change current filter parameter
	 * 
	 * @param parameter
	 */
	@Override
	public void setParameter(FilterParameter parameter)
	{
		// The parameter is accepted only when it equals the cached one as judged by
		// FilterParameter.equals, and otherwise the call does nothing. On acceptance, every arg is
		// applied, not only the changed ones.
		if (parameter == null || !getParameter().equals(parameter)) return;
		
		cachedParameter = parameter;
		applyArgs(cachedParameter.getArgs());
	}
	
	/**
	 * apply the changed filter args
	 */
	@Override
	public void submitParameter()
	{
		// Only changed args are applied, so untouched values queue no uniform writes.
		applyArgs(getParameter().changedArgs());
	}
	
    /**
     * draw to current context
     * 
     * @param textureId
     * @param cubeBuffer
     * @param textureBuffer
     */
    @Override
    @SuppressLint("WrongCall")
    public void onDraw(int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer)
    {
        // Queued setter tasks run first so that this frame uses current uniforms, even if the
        // guard below then skips drawing.
        runPendingOnDrawTasks();
        if (!isInitialized() || mFrameBuffers == null || mFrameBufferTextures == null || mMergedFilters == null)
        {
            return;
        }
        int size = mMergedFilters.size();
        int previousTexture = textureId;
        // Each stage except the last renders into its own framebuffer i, and that texture feeds
        // the next stage. The last stage draws into whatever framebuffer was bound on entry.
        for (int i = 0; i < size; i++)
        {
            GPUImageFilter filter = mMergedFilters.get(i);
            boolean isNotLast = i < size - 1;
            
            if (isNotLast)
            {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
                GLES20.glClearColor(0, 0, 0, 0);
            }
            
            // The first stage uses the caller's geometry and coordinates, while later stages use
            // the group's own cube and texture buffers.
            if (i == 0)
            {
                filter.onDraw(previousTexture, cubeBuffer, textureBuffer);
            } 
            else if (i == size - 1)
            {
            	((GPUImageTwoInputFilter)filter).setInputTexture2Id(previousTexture, (size % 2 == 0) ? mGLTextureFlipBuffer : mGLTextureBuffer);
                // The blend's first input is textureId, which after stage 0 holds the pass-through
                // copy, and its second is previousTexture, the vertical blur output. With the four
                // filters added in the constructor, size is 4, so both inputs use the flipped
                // coordinates.
                filter.onDraw(textureId, mGLCubeBuffer, (size % 2 == 0) ? mGLTextureFlipBuffer : mGLTextureBuffer);
            } 
            else
            {
            	filter.onDraw(previousTexture, mGLCubeBuffer, mGLTextureBuffer);
            }
            
            if (isNotLast)
            {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                previousTexture = mFrameBufferTextures[i];
                // the output of the first pass is the sharp input of the final blend
                if (i == 0)
                {
                    textureId = previousTexture;
                }
            }
        }
    }
    
    /**
     *  init filter and params
     */
    @Override
    public void onInit()
    {
    	super.onInit();
    	
    	// These indices follow the addFilter order in the constructor: 0 pass-through, 1
    	// horizontal, 2 vertical, 3 blend.
    	horizontalBlurFilter = mFilters.get(1);
    	verticalBlurFilter = mFilters.get(2);
    	blendFilter = mFilters.get(3);
    	
	    // The lookups need compiled child programs, so they must come after super.onInit.
	    firstPassWidthLocation = GLES20.glGetUniformLocation(horizontalBlurFilter.getProgram(), "texelWidthOffset");
	    firstPassHeightLocation = GLES20.glGetUniformLocation(horizontalBlurFilter.getProgram(), "texelHeightOffset");
	    
	    secondPassWidthLocation = GLES20.glGetUniformLocation(verticalBlurFilter.getProgram(), "texelWidthOffset");
	    secondPassHeightLocation = GLES20.glGetUniformLocation(verticalBlurFilter.getProgram(), "texelHeightOffset");
	    
	    excludeRadiusLocation = GLES20.glGetUniformLocation(blendFilter.getProgram(), "excludeCircleRadius");
	    excludePointLocation = GLES20.glGetUniformLocation(blendFilter.getProgram(), "excludeCirclePoint");
	    excludeBlurSizeLocation = GLES20.glGetUniformLocation(blendFilter.getProgram(), "excludeBlurSize");
	    excludeAspectRatioLocation = GLES20.glGetUniformLocation(blendFilter.getProgram(), "excludeAspectRatio");
	    
	    paramsReady = true;
	    
	    // Replays every stored value as queued uniform writes, which run at the next draw.
	    setIncludeBlurSize(includeBlurSize);
	    setExcludeCircleRadius(excludeCircleRadius);
	    setExcludeCirclePoint(excludeCirclePoint);
	    setExcludeBlurSize(excludeBlurSize);
	    setExcludeAspectRatio(excludeAspectRatio);
    }
    
    @Override
    public void onOutputSizeChanged(int width, int height)
    {
    	// The size is captured before super updates mOutputWidth and mOutputHeight, so that a call
    	// with an unchanged size can be detected below.
    	int prevWidth = mOutputWidth;
    	int prevHeight = mOutputHeight;
    	
        super.onOutputSizeChanged(width, height);
        
        // The blur offsets depend on the output size and must be queued again. The aspect ratio is
        // queued again only in the branch below.
        setIncludeBlurSize(includeBlurSize);
        setExcludeCircleRadius(excludeCircleRadius);
        setExcludeCirclePoint(excludeCirclePoint);
        setExcludeBlurSize(excludeBlurSize);
        // With the lock at its default of true, this branch is skipped and the configured ratio
        // stays. When unlocked, a size change sets the ratio to width over height: 1080 by 1920
        // gives 0.5625.
        if(!aspectRatioLocked && (mOutputWidth != 0 || mOutputHeight != 0))
        {
        	if (prevWidth != mOutputWidth || prevHeight != mOutputHeight)
        	{
	            excludeAspectRatio = (float)mOutputWidth / (float)mOutputHeight;
	            setExcludeAspectRatio(excludeAspectRatio);
        	}
        }
    }    
}
