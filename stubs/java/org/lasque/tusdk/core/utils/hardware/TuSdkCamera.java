/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.core.utils.hardware.TuSdkCamera, a still camera with a live preview.
 *
 * Plain stand-in over android.hardware.Camera: it opens the camera facing the chosen way, shows
 * the preview in the holder view and takes JPEG pictures. Filters hand the picture through
 * unchanged, so the filter code is only kept. A camera that returns no picture data gives a
 * black frame of the output size.
 */
package org.lasque.tusdk.core.utils.hardware;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.List;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.struct.TuSdkSize;

@SuppressWarnings("deprecation")
public class TuSdkCamera
{
	/** The camera's state. */
	public enum CameraState
	{
		/** Open and previewing. */
		StateStarted
	}

	/** Hears about the camera. */
	public interface TuSdkCameraListener
	{
		void onCameraStateChanged(TuSdkCamera camera, CameraState state);

		void onCameraTakedPicture(TuSdkCamera camera, TuSdkResult result);
	}

	private final Context context;
	private final RelativeLayout holderView;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int facing;
	private TuSdkCameraListener listener;
	private TuSdkSize outputSize;
	private String flashMode = Camera.Parameters.FLASH_MODE_OFF;
	private String filterCode;
	private boolean enableCaptureSound = true;
	private boolean enableFocusBeep = true;
	private int focusTouchLayoutId;
	private Camera camera;
	private Camera.CameraInfo cameraInfo;
	private SurfaceView previewView;
	private SurfaceHolder previewHolder;

	public TuSdkCamera(Context context, int facing, RelativeLayout holderView)
	{
		this.context = context;
		this.facing = facing;
		this.holderView = holderView;
	}

	public void setCameraListener(TuSdkCameraListener listener)
	{
		this.listener = listener;
	}

	/** @param position android.hardware.Camera.CameraInfo facing (0 back, 1 front); applies at the next start */
	public void setCameraPosition(int position)
	{
		this.facing = position;
	}

	public void setEnableCaptureSound(boolean enable)
	{
		this.enableCaptureSound = enable;
	}

	/** Whether focusing beeps; this camera makes no focus sound either way. */
	public void setEnableFocusBeep(boolean enable)
	{
		this.enableFocusBeep = enable;
	}

	/** The size of the pictures when the camera gives none of its own. */
	public void setOutputSize(TuSdkSize size)
	{
		this.outputSize = size;
	}

	/** Stops any running auto focus. */
	public void cancelAutoFocus()
	{
		if (camera != null) camera.cancelAutoFocus();
	}

	/** A layout laid over the preview at start; 0 for none. */
	public void setFocusTouchView(int layoutId)
	{
		this.focusTouchLayoutId = layoutId;
	}

	/** Opens the camera and starts the preview; does nothing while it runs. */
	public void start()
	{
		if (camera != null) return;
		int cameraId = 0;
		Camera.CameraInfo info = null;
		for (int i = 0; i < Camera.getNumberOfCameras(); i++)
		{
			Camera.CameraInfo candidate = new Camera.CameraInfo();
			Camera.getCameraInfo(i, candidate);
			if (info == null || candidate.facing == facing)
			{
				cameraId = i;
				info = candidate;
				if (candidate.facing == facing) break;
			}
		}
		try
		{
			camera = Camera.open(cameraId);
		}
		catch (RuntimeException e)
		{
			// No camera to open: the camera stays stopped.
			camera = null;
			return;
		}
		cameraInfo = info;
		camera.enableShutterSound(enableCaptureSound);
		applyFlashMode();
		showPreview();
		camera.startPreview();
		final CameraState state = CameraState.StateStarted;
		mainHandler.post(new Runnable()
		{
			public void run()
			{
				if (listener != null && camera != null) listener.onCameraStateChanged(TuSdkCamera.this, state);
			}
		});
	}

	private void showPreview()
	{
		if (holderView == null) return;
		if (previewView == null)
		{
			previewView = new SurfaceView(context);
			previewView.getHolder().addCallback(new SurfaceHolder.Callback()
			{
				public void surfaceCreated(SurfaceHolder holder)
				{
					previewHolder = holder;
					setPreviewDisplay();
				}

				public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
				{
				}

				public void surfaceDestroyed(SurfaceHolder holder)
				{
					previewHolder = null;
				}
			});
			holderView.addView(previewView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			if (focusTouchLayoutId != 0)
			{
				LayoutInflater.from(context).inflate(focusTouchLayoutId, holderView, true);
			}
		}
		setPreviewDisplay();
	}

	private void setPreviewDisplay()
	{
		if (camera == null || previewHolder == null) return;
		try
		{
			camera.setPreviewDisplay(previewHolder);
		}
		catch (IOException e)
		{
			// The preview stays blank; pictures are still taken.
		}
	}

	/** Starts the preview again after a picture. */
	public void resume()
	{
		if (camera != null) camera.startPreview();
	}

	/** Closes the camera. */
	public void release()
	{
		if (camera == null) return;
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	/** @param mode "off", "auto" or "on" */
	public void setFlashMode(String mode)
	{
		this.flashMode = mode;
		applyFlashMode();
	}

	private void applyFlashMode()
	{
		if (!canSupportFlash()) return;
		Camera.Parameters parameters = camera.getParameters();
		List<String> modes = parameters.getSupportedFlashModes();
		if (!modes.contains(flashMode)) return;
		parameters.setFlashMode(flashMode);
		camera.setParameters(parameters);
	}

	/** Whether the open camera has a flash. */
	public boolean canSupportFlash()
	{
		if (camera == null) return false;
		List<String> modes = camera.getParameters().getSupportedFlashModes();
		return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_ON);
	}

	/** The open camera's parameters, null while it is closed. */
	public Camera.Parameters getCameraParameters()
	{
		return camera == null ? null : camera.getParameters();
	}

	/** Switches between the back and the front camera. */
	public void rotateCamera()
	{
		facing = isFaceFront() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
		if (camera != null)
		{
			release();
			start();
		}
	}

	public boolean isFaceFront()
	{
		return facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	/** The filter for the next pictures; filters hand the picture through unchanged. */
	public void setFilterCode(String code)
	{
		this.filterCode = code;
	}

	/** Takes a picture; the listener gets it. The preview stops until resume(). */
	public void captureImage()
	{
		if (camera == null) return;
		camera.takePicture(null, null, new Camera.PictureCallback()
		{
			public void onPictureTaken(byte[] data, Camera taken)
			{
				TuSdkResult result = new TuSdkResult();
				result.image = picture(data);
				if (listener != null) listener.onCameraTakedPicture(TuSdkCamera.this, result);
			}
		});
	}

	/** The JPEG turned upright (and mirrored for the front camera), or a black frame without data. */
	private Bitmap picture(byte[] data)
	{
		Bitmap bitmap = null;
		if (data != null && data.length > 0)
		{
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		if (bitmap == null) return blankFrame();
		if (cameraInfo == null || (cameraInfo.orientation == 0 && cameraInfo.facing != Camera.CameraInfo.CAMERA_FACING_FRONT))
		{
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(cameraInfo.orientation);
		if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) matrix.postScale(-1, 1);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	private Bitmap blankFrame()
	{
		int width = 0;
		int height = 0;
		if (outputSize != null)
		{
			width = outputSize.width;
			height = outputSize.height;
		}
		if ((width <= 0 || height <= 0) && holderView != null)
		{
			width = holderView.getWidth();
			height = holderView.getHeight();
		}
		if (width <= 0 || height <= 0)
		{
			width = context.getResources().getDisplayMetrics().widthPixels;
			height = width;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(Color.BLACK);
		return bitmap;
	}
}
