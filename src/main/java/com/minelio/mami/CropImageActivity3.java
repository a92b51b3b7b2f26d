/*
 * Crops the original bitmap of the shared BitmapArrayList.tempSelectBitmap entry at imageNumber in
 * a fixed-ratio cropper view, then stores the crop back into that entry and finishes with result
 * code 8. On creation it preselects the ratio button nearest the image's own width-to-height
 * ratio. Later radio changes reset the ratio and record a type code that crop_next turns into an
 * analytics event. The presetting flag makes the radio listener skip the checks done during
 * preselection, which applies the same settings directly. The rotation buttons turn the image
 * inside the cropper in 90-degree steps.
 */
package com.minelio.mami;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.umeng.analytics.MobclickAgent;
import com.minelio.app.MamiApplication;
import com.minelio.bitmaps.BitmapArrayList;
import com.minelio.util.AnimUtil;

import java.util.ArrayList;

public class CropImageActivity3 extends BaseActivity implements
		View.OnClickListener {

	/** The Constant ASPECT_RATIO. */
	private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
	private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";

	/** The Constant ROTATE_NINETY_DEGREES. */
	private static final int ROTATE_NINETY_DEGREES = 90;

	/** The m aspect ratio x. */
	private int mAspectRatioX = 1;

	/** The m aspect ratio y. */
	private int mAspectRatioY = 1;

	/** The photo name. */
	private String photoName;

	/** The cropped image. */
	Bitmap croppedImage;

	/** 屏幕宽度 */
	private int width = MamiApplication.getDisplayMetrics().widthPixels;

	Drawable vDrawable;

	/** The crop image view. */
	CropImageView cropImageView;
	int imageNumber = 0;
	RadioButton radio_button11;
	RadioButton radio_button34;
	RadioButton radio_button43;
	RadioButton radio_button916;
	RadioButton radio_button169;

	int layoutWidth = MamiApplication.getDisplayMetrics().widthPixels;

	/**
	 * Ratio code read by crop_next to pick an analytics event; it starts at 1 and is set both by
	 * the radio listener and by the preselection.
	 */
	int type = 1;

	/**
	 * True only while onCreate checks the preselected button.
	 */
	private boolean presetting = false;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// Saves the ratio pair under fixed keys so that onRestoreInstanceState can read it back.
		bundle.putInt(ASPECT_RATIO_X, mAspectRatioX);
		bundle.putInt(ASPECT_RATIO_Y, mAspectRatioY);
	}

	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
		mAspectRatioX = bundle.getInt(ASPECT_RATIO_X);
		mAspectRatioY = bundle.getInt(ASPECT_RATIO_Y);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_crop_image);
		photoName = getIntent().getStringExtra("photoName");
		imageNumber = getIntent().getIntExtra("imageNumber", 0);
		MobclickAgent.onEvent(this, "209_takephoto_cut");
		// The caller sets isMessage when the image is too large, so the user is told to crop it
		// first.
		boolean isMessage = getIntent().getBooleanExtra("isMessage", false);
		if (isMessage) {
			toastShow("图片尺寸超出范围,请先裁剪~");
		}
		cropImageView = (CropImageView) findViewById(R.id.CropImageView);

		// Reads the shared list entry directly, so imageNumber must index an existing entry that
		// has an original bitmap.
		cropImageView.setImageBitmap(BitmapArrayList.tempSelectBitmap.get(imageNumber).getOriginalBitmap());
		// With a fixed ratio, the crop frame keeps the ratio given to setAspectRatio when it is
		// resized.
		cropImageView.setFixedAspectRatio(true);
		cropImageView.setAspectRatio(mAspectRatioX, mAspectRatioY);
		findViewById(R.id.crop_next).setOnClickListener(this);
		findViewById(R.id.crop_back).setOnClickListener(this);
		findViewById(R.id.crop_turn_left).setOnClickListener(this);
		findViewById(R.id.crop_turn_right).setOnClickListener(this);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.crop_radioGroup);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (presetting) return;
						switch (checkedId) {
						// radio_button0 uses the entry's stored bWidth and bHeight as the ratio
						// and leaves type unchanged.
						case R.id.radio_button0:
							cropImageView
									.setAspectRatio(
											BitmapArrayList.tempSelectBitmap.get(
													imageNumber).getbWidth(),
											BitmapArrayList.tempSelectBitmap.get(
													imageNumber).getbHeight());
							break;
						case R.id.radio_button34:
							type = 2;
							MobclickAgent.onEvent(context, "pic_caijian_34");
							// Screen pixel counts serve as the ratio pair: width 1080 gives 1080 *
							// 4 / 3 = 1440, so 1080:1440 is 3:4.
							layoutWidth = width * 4 / 3;
							cropImageView
									.setAspectRatio(width, layoutWidth);
							break;
						case R.id.radio_button169:
							type = 4;
							MobclickAgent.onEvent(context, "pic_caijian_169");
							// Width 1080 gives 1080 * 9 / 16 = 607 with integer division, which is
							// close to 16:9.
							layoutWidth = width * 9 / 16;
							cropImageView
									.setAspectRatio(width, layoutWidth);
							break;
						case R.id.radio_button43:
							type = 3;
							MobclickAgent.onEvent(context, "pic_caijian_43");
							layoutWidth = width * 3 / 4;
							cropImageView
									.setAspectRatio(width, layoutWidth);
							break;
						case R.id.radio_button11:
							type = 1;
							MobclickAgent.onEvent(context, "pic_caijian_11");
							layoutWidth = width * 1 / 1;
							cropImageView
									.setAspectRatio(width, layoutWidth);
							break;

						case R.id.radio_button916:
							type = 5;
							MobclickAgent.onEvent(context, "pic_caijian_916");
							// Width 1080 gives 1080 * 16 / 9 = 1920, a tall 9:16 frame.
							layoutWidth = width * 16 / 9;
							cropImageView
									.setAspectRatio(width, layoutWidth);
							break;

						default:
							break;
						}
					}
				});
		radio_button169 = (RadioButton) this.findViewById(R.id.radio_button169);
		radio_button43 = (RadioButton) this.findViewById(R.id.radio_button43);
		radio_button11 = (RadioButton) this.findViewById(R.id.radio_button11);
		radio_button34 = (RadioButton) this.findViewById(R.id.radio_button34);
		radio_button916 = (RadioButton) this.findViewById(R.id.radio_button916);
		// Preselect the ratio closest to the original image's width/height
		float ratio = (float)BitmapArrayList.tempSelectBitmap.get(imageNumber).getOriginalBitmap().getWidth()
				/(float)BitmapArrayList.tempSelectBitmap.get(imageNumber).getOriginalBitmap().getHeight();
		// Example: a 4000x3000 photo gives a ratio of 1.333, which fails > 1.55 but meets >= 1.17,
		// so the 4:3 button is checked and layoutWidth becomes width * 3 / 4.
		presetting = true;
		// Ratios above 1.55 pick 16:9, 1.17 up to 1.55 picks 4:3, 0.875 up to 1.17 picks square,
		// 0.656 up to 0.875 picks 3:4, and anything lower picks 9:16; a 1080x1920 portrait
		// (0.5625) lands in the last branch.
		if(ratio > 1.55){
			// setChecked runs the listener above, which returns at once while presetting is set.
			// The assignments that follow set the type and log the event.
			radio_button169.setChecked(true);
			type = 5;
			MobclickAgent.onEvent(context, "pic_caijian_169");
			layoutWidth = width * 9 / 16;
			cropImageView
					.setAspectRatio(width, layoutWidth);
		}else if(ratio >= 1.17){
			radio_button43.setChecked(true);
			type = 2;
			MobclickAgent.onEvent(context, "pic_caijian_43");
			layoutWidth = width * 3 / 4;
			cropImageView
					.setAspectRatio(width, layoutWidth);
		}else if(ratio >= 0.875){
			radio_button11.setChecked(true);
			type = 1;
			MobclickAgent.onEvent(context, "pic_caijian_11");
			layoutWidth = width * 1 / 1;
			cropImageView
					.setAspectRatio(width, layoutWidth);
		}else if(ratio >= 0.656){
			radio_button34.setChecked(true);
			type = 3;
			MobclickAgent.onEvent(context, "pic_caijian_34");
			layoutWidth = width * 4 / 3;
			cropImageView
					.setAspectRatio(width, layoutWidth);
		}else{
			radio_button916.setChecked(true);
			type = 4;
			MobclickAgent.onEvent(context, "pic_caijian_916");
			layoutWidth = width * 16 / 9;
			cropImageView
					.setAspectRatio(width, layoutWidth);
		}
		// Cleared so that later taps reach the listener's switch.
		presetting = false;

	}

	@Override
	public void onClick(View v) {
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.crop_back:
				finish();
				overridePendingTransition(
						AnimUtil.finishBottomActivity1(),
						AnimUtil.finishBottomActivity2());
				break;
			case R.id.crop_next:
					MobclickAgent.onEvent(this, "croppicture");
					// Marks the entry as edited and replaces its bitmap with the crop.
					BitmapArrayList.tempSelectBitmap.get(imageNumber).setIsEdit(true);
						BitmapArrayList.tempSelectBitmap.get(imageNumber)
								.setImagePath(photoName);
						BitmapArrayList.tempSelectBitmap.get(imageNumber)
								.setBitmap(cropImageView.getCroppedImage());
						// Empties the entry's lists set through setMySinglePointImageView and
						// setMyTvS and sets setMySinglePointTextView2 to null, so the edited entry
						// carries none of them from before the crop.
						BitmapArrayList.tempSelectBitmap.get(imageNumber).setMySinglePointImageView(new ArrayList<>());
						BitmapArrayList.tempSelectBitmap.get(imageNumber).setMyTvS(new ArrayList<>());
						BitmapArrayList.tempSelectBitmap.get(imageNumber).setMySinglePointTextView2(null);
					Intent intent = new Intent(this, EditMoodActivity2.class);
					intent.putExtra("photoName", photoName);
					// setResult only stores the intent as result data; EditMoodActivity2 is not
					// started here.
					setResult(8, intent);
					// Types 2 and 3 log the same _43 event, and types 4 and 5 log the same _169
					// event.
					switch (type) {
					case 1:
						MobclickAgent.onEvent(this, "209_takephoto_cut_11");
						break;
					case 2:
						MobclickAgent.onEvent(this, "209_takephoto_cut_43");
						break;
					case 3:
						MobclickAgent.onEvent(this, "209_takephoto_cut_43");
						break;
					case 4:
						MobclickAgent.onEvent(this, "209_takephoto_cut_169");
						break;
					case 5:
						MobclickAgent.onEvent(this, "209_takephoto_cut_169");
						break;
					default:
						break;
					}
					finish();
					overridePendingTransition(
							AnimUtil.finishBottomActivity1(),
							AnimUtil.finishBottomActivity2());
					break;

			case R.id.crop_turn_left:
				// The cropper rotates its own image; the shared entry is not touched until
				// crop_next.
				cropImageView.rotateImage(-ROTATE_NINETY_DEGREES);
				break;
			case R.id.crop_turn_right:
				cropImageView.rotateImage(ROTATE_NINETY_DEGREES);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Walks the view tree depth first: EditText and Button are TextView subclasses and get the
	 * typeface, other ViewGroups are searched recursively, and all remaining views are skipped.
	 */
	public void setFont(ViewGroup group, Typeface font) {
		int count = group.getChildCount();
		View v;
		for (int i = 0; i < count; i++) {
			v = group.getChildAt(i);
			if (v instanceof TextView || v instanceof EditText
					|| v instanceof Button) {
				((TextView) v).setTypeface(font);
			} else if (v instanceof ViewGroup) {
				setFont((ViewGroup) v, font);
			}
		}
	}
}
