/*
 * Lets the user crop a photo given by the "photoName" extra and returns the result as a file. The
 * image is decoded, turned by its EXIF orientation plus 90° for each rotate tap, and shown in a
 * square CropImageView as wide as the screen. On next, a background thread compresses the crop,
 * writes it to a fixed PNG path and returns result code 8002 with that path.
 */
package com.minelio.mami;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.minelio.app.MamiApplication;
import com.minelio.util.FileUtil;
import com.minelio.view.crop.CropImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 裁剪活动
 *
 */
public class CropHeadActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 裁剪视图
	 */
	private CropImageView mCropImage;
	/**
	 * 照片路径
	 */
	private String photoName;
	/**
	 * 旋转角度
	 */
	private int degree = 0;
	/**
	 * 屏幕宽度
	 */
	private int width = MamiApplication.getDisplayMetrics().widthPixels;

	/**
	 * Set when a save thread starts so repeated next taps do not start a second write.
	 */
	private boolean isCrop = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		photoName = getIntent().getStringExtra("photoName");
		cropImage4();
		showToastCent("缩放移动图片至最佳位置");
	}

	/**
	 * 裁剪方法
	 */
	private void cropImage4() {

		setContentView(R.layout.fragment_cropimage41);
		LinearLayout crop_ll =(LinearLayout)findViewById( R.id.crop_ll);
		ViewGroup.LayoutParams  linearParams = crop_ll.getLayoutParams(); //取控件当前的布局参数
		// The bar height scales with screen width. For example, 1080 * 78 / 720 = 117 pixels.
		linearParams.height = width*78/720;
		crop_ll.setLayoutParams(linearParams);
		mCropImage = (CropImageView) findViewById(R.id.cropImg);
		// The crop view gets width for both sides, so the crop area is square.
		mCropImage.setDrawable(getDrawable(photoName, degree), width, width);
		findViewById(R.id.crop_next).setOnClickListener(this);
		findViewById(R.id.crop_back).setOnClickListener(this);
		findViewById(R.id.crop_turn_left).setOnClickListener(this);
		findViewById(R.id.crop_turn_right).setOnClickListener(this);
	}

	public Drawable getDrawable(String filePath, int degree) {
		// The rotation steps are added to the EXIF angle. For example, one left tap (-1) on a
		// photo tagged 90° gives -90 + 90 = 0.
		degree = degree * 90 + readPictureDegree(filePath);

		// The full file is decoded on each rotate tap, with no sampling.
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);

		bitmap = rotaingImageView(degree, bitmap);

		Drawable d =convertBitmap2Drawable(bitmap);
		// Bounds are set to the bitmap's own size so the crop view can measure it.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

		return d;
	}

	/**
	 * 把Bitmap转换成Drawable
	 * @param bm
	 * @return
	 */
	public static Drawable convertBitmap2Drawable(Bitmap bm) {
		// 把一个Bitmap转换成Drawable
		BitmapDrawable bd = new BitmapDrawable(bm);
		return bd;
	}

	/**
	 * 读取照片旋转角度
	 *
	 * @param path
	 *            照片路径
	 * @return 角度
	 */
	private static int readPictureDegree(String path) {
		// Falls back to 0 when the tag is missing, normal, or another value such as a flip, or
		// when the file cannot be read.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片
	 *
	 * @param angle
	 *            旋转角度
	 * @param bitmap
	 *            原始图片
	 * @return 旋转后图片
	 */
	private static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// Negative angles rotate counterclockwise, so repeated left taps give -90, -180 and so on.
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	@Override
	public void onClick(View v) {
		// Taps arriving too quickly after the previous one are dropped.
		if(Utils.isFastDoubleClick()){
			return;
		}
		switch (v.getId()) {
			case R.id.crop_back:
				finish();
				break;
			case R.id.crop_next:
				if(!isCrop){
					isCrop = true;
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The crop is compressed, written at quality 100 and reported by the
							// same path, so each crop overwrites the last crophead.png.
							FileUtil.writeImage(compressImage(mCropImage.getCropImage()), FileUtil.SDCARD_PAHT + "/mamiImage/crophead.png", 100);
							Intent intent = new Intent();
							intent.putExtra("cropPhotoName", FileUtil.SDCARD_PAHT + "/mamiImage/crophead.png");
							// Result code 8002 tells the caller that cropPhotoName holds the saved
							// file.
							CropHeadActivity.this.setResult(8002, intent);
							isCrop = false;
							finish();
						}
					}).start();
				}
				break;
			case R.id.crop_turn_left:
				// degree counts 90° steps and is not wrapped, so it can go below zero or above 3.
				degree--;
				mCropImage.setDrawable(getDrawable(photoName, degree), width,
						width);
				break;
			case R.id.crop_turn_right:
				degree++;
				mCropImage.setDrawable(getDrawable(photoName, degree), width,
						width);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		switch (requestCode) {
			case 3000:
				switch (resultCode) {
					case 3000:
						// A nested screen returning 3000 on request 3000 is passed up as 8001, and
						// this screen closes.
						setResult(8001);
						finish();
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, arg2);
	}

	/**
	 * Re-encodes the crop as JPEG until it fits within 800 KB, then decodes it back to a Bitmap.
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);

		// Each pass encodes at the current quality and then lowers it by 10. The first retry
		// therefore repeats quality 100, the next uses 90, and so on.
		while ( baos.toByteArray().length / 1024>800) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}

		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		// 把ByteArrayInputStream数据生成图片
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;
	}
}
