/*
 * Shows one photo from a file path in a crop view and lets the user rotate it in quarter turns. It
 * also switches the crop frame between square, 3:4 and 4:3 heights, then writes the cropped bitmap
 * into the shared BitmapArrayList.tempSelectBitmap entry at imageNumber and finishes with result
 * code 8. Every rotation or frame change decodes the file again through getDrawable, which adds
 * the EXIF orientation to the user's quarter turns and rotates the bitmap with a Matrix. The
 * degree counter and layoutWidth persist between clicks, so each redraw combines the latest
 * rotation with the latest frame height.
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
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.minelio.app.MamiApplication;
import com.minelio.bitmaps.BitmapArrayList;
import com.minelio.util.AnimUtil;
import com.minelio.view.crop.CropImageView;

import java.io.IOException;

public class CropImageActivity2 extends BaseActivity implements View.OnClickListener{

	private CropImageView mCropImage;
	private String photoName;
	Drawable vDrawable;
	/**
	 * Count of the user's quarter turns, negative for left; getDrawable multiplies it by 90, so it
	 * is not limited to 0..3.
	 */
	private int degree = 0;
	private int width = MamiApplication.getDisplayMetrics().widthPixels;
	/**
	 * Set once the result has been written, so repeated taps on crop_next do nothing; onResume
	 * clears it.
	 */
	private boolean isNext = false;
	int imageNumber = 0;
	/**
	 * Frame height passed to the crop view; it starts equal to width, which gives a square frame.
	 */
	int layoutWidth = MamiApplication.getDisplayMetrics().widthPixels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Fills the application-wide DisplayMetrics object from the current display.
		getWindowManager().getDefaultDisplay().getMetrics(MamiApplication.getDisplayMetrics());
		photoName = getIntent().getStringExtra("photoName");
		imageNumber = getIntent().getIntExtra("imageNumber", 0);
		cropImage4();
	}

	private void cropImage4() {
		setContentView(R.layout.fragment_cropimage4);
		((TextView) findViewById(R.id.crop_next)).setText("完成");
		LinearLayout crop_ll = (LinearLayout) findViewById(R.id.crop_ll);
		ViewGroup.LayoutParams layoutParams = crop_ll.getLayoutParams();
		// Scales the bar height from a 720-pixel-wide design: a 1080-pixel screen gives 1080 * 78
		// / 720 = 117.
		layoutParams.height = width * 78 / 720;
		crop_ll.setLayoutParams(layoutParams);
		mCropImage = (CropImageView) findViewById(R.id.cropImg);
		// The first draw uses a width-by-width frame with degree still 0, so only the EXIF
		// rotation applies.
		mCropImage.setDrawable(getDrawable(photoName, degree), width, width);
		findViewById(R.id.crop_next).setOnClickListener(this);
		findViewById(R.id.crop_back).setOnClickListener(this);
		findViewById(R.id.crop_turn_left).setOnClickListener(this);
		findViewById(R.id.crop_turn_right).setOnClickListener(this);
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		findViewById(R.id.button3).setOnClickListener(this);
	}

	public Drawable getDrawable(String source, int degree) {
		// Adds the user's turns to the file's EXIF rotation: one left turn (-1) on a photo tagged
		// 90 gives -90 + 90 = 0, an upright bitmap.
		int angle = degree * 90 + readPictureDegree(source);
		Bitmap cbitmap = BitmapFactory.decodeFile(source);
		Bitmap newbitmap = rotaingImageView(angle, cbitmap);
		Drawable drawable = convertBitmap2Drawable(newbitmap);
		// Bounds equal the bitmap's intrinsic size, so the drawable reports and draws at its full
		// decoded size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		return drawable;
	}

	public static Drawable convertBitmap2Drawable(Bitmap bitmap) {
		@SuppressWarnings("deprecation")
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		return (Drawable) bd;
	}

	/**
	 * Returns 0 when the file cannot be read or carries any orientation other than the three plain
	 * rotations.
	 */
	private static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface vExifInterface = new ExifInterface(path);
			int orientation = vExifInterface.getAttributeInt(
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

	private static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// Rotation is about the origin, and createBitmap fits the output to the rotated bounds, so
		// a 90-degree turn of a 4000x3000 bitmap yields 3000x4000.
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	@Override
	public void onClick(View v) {
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.crop_back:
				finish();
				overridePendingTransition(AnimUtil.finishBottomActivity1(), AnimUtil.finishBottomActivity2());
				break;
			case R.id.crop_next:
				// Guards against a second submission before this activity is gone.
				if (isNext == false) {
						isNext = true;
						MobclickAgent.onEvent(context, "croppicture");
						BitmapArrayList.tempSelectBitmap.get(imageNumber).setImagePath(photoName);
						BitmapArrayList.tempSelectBitmap.get(imageNumber).setBitmap(mCropImage.getCropImage());
						BitmapArrayList.tempSelectBitmap.get(imageNumber).setIsEdit(true);
						// The intent only carries photoName back as result data with code 8;
						// setResult does not start EditMoodActivity2.
						Intent intent = new Intent(this, EditMoodActivity2.class);
						intent.putExtra("photoName", photoName);
						setResult(8, intent);
						finish();
						overridePendingTransition(AnimUtil.finishBottomActivity1(), AnimUtil.finishBottomActivity2());
				}
				break;
			case R.id.crop_turn_left:
				degree = degree - 1;
				mCropImage.setDrawable(getDrawable(photoName, degree), width, layoutWidth);
				break;
			case R.id.crop_turn_right:
				degree = degree + 1;
				mCropImage.setDrawable(getDrawable(photoName, degree), width, layoutWidth);
				break;
			case R.id.button1:
				// width / 1 * 1 is width itself, which gives a square frame.
				layoutWidth = width / 1 * 1;
				mCropImage.setDrawable(getDrawable(photoName, degree), width, layoutWidth);
				break;
			case R.id.button2:
				// Division runs first: width 720 gives 720 / 3 * 4 = 960, a frame taller than it
				// is wide.
				layoutWidth = width / 3 * 4;
				mCropImage.setDrawable(getDrawable(photoName, degree), width, layoutWidth);
				break;
			case R.id.button3:
				// Width 720 gives 720 / 4 * 3 = 540, a frame wider than it is tall.
				layoutWidth = width / 4 * 3;
				mCropImage.setDrawable(getDrawable(photoName, degree), width, layoutWidth);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		// Re-enables crop_next each time the activity returns to the foreground.
		isNext = false;
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// Only the first back key event finishes the activity, so repeats from a held key do
			// not trigger it again.
			finish();
			overridePendingTransition(AnimUtil.finishBottomActivity1(), AnimUtil.finishBottomActivity2());
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case 3000:
			switch (resultCode) {
			// When the activity started with request 3000 reports 3000, this one passes 8001 up to
			// its own caller and closes.
			case 3000:
				setResult(8001);
				finish();
				overridePendingTransition(AnimUtil.finishBottomActivity1(), AnimUtil.finishBottomActivity2());
				super.onActivityResult(requestCode, resultCode, intent);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, intent);
				break;
			}
			break;

		default:
			super.onActivityResult(requestCode, resultCode, intent);
			break;
		}
	}

}
