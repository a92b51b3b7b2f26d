/*
 * Lets the user crop a photo given by the "photoName" extra before editing it. As in the head crop
 * screen, the image is decoded, turned by EXIF orientation plus 90° rotate steps, and shown in a
 * square crop view as wide as the screen. On next, the cropped bitmap is handed to EditPicActivity
 * through a field on the application. When that screen returns 3000, this one returns 8001 and
 * closes.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.minelio.app.MamiApplication;
import com.minelio.util.FileUtil;
import com.minelio.view.crop.CropImageView;

import java.io.IOException;

/**
 * 裁剪活动
 *
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {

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
	 * Holds the application so the cropped bitmap can be passed to the next screen without going
	 * through the intent.
	 */
	private MamiApplication mamiApplication;

	/**
	 * Blocks repeated next taps until this screen resumes again.
	 */
	private boolean isNext = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Fills the shared display metrics from the current display before width is read again
		// below.
		getWindowManager().getDefaultDisplay().getMetrics(MamiApplication.getDisplayMetrics());
		mamiApplication = (MamiApplication) getApplicationContext();
		// Overrides the value from the field initializer, which ran before the metrics were
		// filled.
		width = MamiApplication.getDisplayMetrics().widthPixels;
		photoName = getIntent().getStringExtra("photoName");
		cropImage4();
		showToastCent("缩放移动图片至最佳位置");
	}

	/**
	 * 裁剪方法
	 */
	private void cropImage4() {

		setContentView(R.layout.fragment_cropimage4);
		LinearLayout crop_ll =(LinearLayout)findViewById( R.id.crop_ll);
		ViewGroup.LayoutParams  linearParams = crop_ll.getLayoutParams(); //取控件当前的布局参数
		// The bar height scales with screen width. For example, a 720-pixel screen gives 78
		// pixels.
		linearParams.height = width*78/720;
		crop_ll.setLayoutParams(linearParams);
		mCropImage = (CropImageView) findViewById(R.id.cropImg);
		mCropImage.setDrawable(getDrawable(photoName, degree), width, width);

		findViewById(R.id.crop_next).setOnClickListener(this);
		findViewById(R.id.crop_back).setOnClickListener(this);
		findViewById(R.id.crop_turn_left).setOnClickListener(this);
		findViewById(R.id.crop_turn_right).setOnClickListener(this);

	}

	public Drawable getDrawable(String filePath, int degree) {
		// For example, two right taps on a photo tagged 270° give 180 + 270 = 450, which
		// postRotate treats as 90°.
		degree = degree * 90 + readPictureDegree(filePath);

		Bitmap bitmap = BitmapFactory.decodeFile(filePath);

		bitmap = rotaingImageView(degree, bitmap);

		Drawable d =convertBitmap2Drawable(bitmap);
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
		// Falls back to 0 when the tag is missing or the file cannot be read.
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
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	@Override
	public void onClick(View v) {
		if(Utils.isFastDoubleClick()){
			return;
		}
		switch (v.getId()) {
			case R.id.crop_back:
				finish();
				break;
			case R.id.crop_next:
				if(!isNext){
					isNext = true;
					MobclickAgent.onEvent(context, "croppicture");
					// The crop is stored on the application before EditPicActivity starts, so it
					// is in place when that screen opens.
					mamiApplication.cropBitmap = mCropImage.getCropImage();
					Intent intent = new Intent(CropImageActivity.this,
							EditPicActivity.class);
					// The intent passes a path under the mamiImage folder, but the bitmap itself
					// goes through mamiApplication.
					intent.putExtra("cropPhotoName", FileUtil.SDCARD_PAHT + "/mamiImage/crop");
					startActivityForResult(intent, 3000);
				}
				break;
			case R.id.crop_turn_left:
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
	protected void onResume() {
		// Coming back from the edit screen re-enables next.
		isNext = false;
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		// Returning false lets other handlers still see the key, even after finish() was called
		// for the first back press.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		switch (requestCode) {
			case 3000:
				switch (resultCode) {
					case 3000:
						// The edit screen's 3000 result is passed up as 8001, and this screen
						// closes.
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
}
