/*
 * Keeps one selected image: its file path, the working bitmap, an original copy, a filtered and a
 * finished bitmap, the filter choice and lists of overlay views placed on it. getBitmap loads the
 * bitmap lazily from imagePath through BitmapArrayList.revitionImageSize. setBitmap scales the
 * bitmap, rotating it first for unedited images, then records its size and derives isLegal from
 * the height-to-width ratio. imagePath must therefore be set before setBitmap when isEdit is
 * false.
 */
package com.minelio.bitmaps;

import android.graphics.Bitmap;

import com.minelio.util.BitmapUtil;
import com.minelio.view.MoodTv;
import com.minelio.view.MySinglePointImageView;
import com.minelio.view.MySinglePointTextView2;
import com.minelio.view.MyTvS;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.utils.image.BitmapHelper;
import org.lasque.tusdk.core.utils.image.ImageOrientation;

public class ImageItem implements Serializable {

	private static final long serialVersionUID = -8662839064096695085L;

	private String filterId;

	private String filterName;

	private int imageNumber;

	public String imagePath;

	private Bitmap filterBitmap = null;

	private Bitmap bitmapFinish = null;
	
	private Bitmap originalBitmap;
	
	/**
	 * Stays false until setBitmap runs; setBitmap is the only code here that derives it, from
	 * bWidth and bHeight.
	 */
	private Boolean isLegal = false;
	
	private int bWidth = 0;
	
	private int bHeight = 0;
	
	/**
	 * Chooses the setBitmap branch: false reads the orientation from imagePath and rotates; true
	 * only scales.
	 */
	private Boolean isEdit = false;
	
	private int filterPosition = 0;
	
	MySinglePointTextView2 mySinglePointTextView2;
	
	/**
	 * These overlay lists start empty rather than null, and their setters replace the list object
	 * itself.
	 */
	List<MySinglePointImageView> MySinglePointImageView=new ArrayList<MySinglePointImageView>();
	
	List<MyTvS> MyTvS=new ArrayList<MyTvS>();
	
	private List<MoodTv> MoodTvS=new ArrayList<MoodTv>();
	
	private String textResult="";
	
	private String textViewNumber;

	public Bitmap getBitmapFinish() {
		return bitmapFinish;
	}

	public void setBitmapFinish(Bitmap bitmapFinish) {
		this.bitmapFinish = bitmapFinish;
	}

	public Boolean getIsLegal() {
		return isLegal;
	}

	public void setIsLegal(Boolean isLegal) {
		this.isLegal = isLegal;
	}

	public Bitmap getOriginalBitmap() {
		return originalBitmap;
	}

	public void setOriginalBitmap(Bitmap originalBitmap) {
		this.originalBitmap = originalBitmap;
	}

	public int getbWidth() {
		return bWidth;
	}

	public void setbWidth(int bWidth) {
		this.bWidth = bWidth;
	}

	public int getbHeight() {
		return bHeight;
	}

	public void setbHeight(int bHeight) {
		this.bHeight = bHeight;
	}

	public Boolean getIsEdit() {
		return isEdit;
	}

	public void setIsEdit(Boolean isEdit) {
		this.isEdit = isEdit;
	}

	public String getTextResult() {
		return textResult;
	}

	public void setTextResult(String textResult) {
		this.textResult = textResult;
	}

	public String getTextViewNumber() {
		return textViewNumber;
	}

	public void setTextViewNumber(String textViewNumber) {
		this.textViewNumber = textViewNumber;
	}

	public MySinglePointTextView2 getMySinglePointTextView2() {
		return mySinglePointTextView2;
	}

	public void setMySinglePointTextView2(MySinglePointTextView2 mySinglePointTextView2) {
		this.mySinglePointTextView2 = mySinglePointTextView2;
	}

	public List<MySinglePointImageView> getMySinglePointImageView() {
		return MySinglePointImageView;
	}

	public void setMySinglePointImageView(List<MySinglePointImageView> mySinglePointImageView) {
		MySinglePointImageView = mySinglePointImageView;
	}

	public String getFilterId() {
		return filterId;
	}

	public void setFilterId(String filterId) {
		this.filterId = filterId;
	}

	
	public int getImageNumber() {
		return imageNumber;
	}

	public void setImageNumber(int imageNumber) {
		this.imageNumber = imageNumber;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getBitmap() {
		// Loads only once; if the read throws IOException, the trace is printed and null is
		// returned, and the next call tries again.
		if (bitmap == null) {
			try {
				bitmap = BitmapArrayList.revitionImageSize(imagePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/** 图片的内容 */
	private Bitmap bitmap;

	public void setBitmap(Bitmap bitmap) {
		
		if(!getIsEdit()){
			
			// The orientation comes from the file at imagePath, not from the bitmap passed in, so
			// the two must describe the same image.
			ImageOrientation i = BitmapHelper.getImageOrientation(imagePath);
			
			this.bitmap=BitmapUtil.createScaledBitmap(rotaingImageView(i,bitmap));
			
			// The original is the rotated and scaled result, taken before any filter; the edit
			// branch leaves it unchanged.
			setOriginalBitmap(this.bitmap);
			
			
		}else{
			
			this.bitmap=BitmapUtil.createScaledBitmap(bitmap);
			
		}
		
		// The size is read after scaling, so bWidth and bHeight describe the stored bitmap, not
		// the source.
		setbWidth(this.bitmap.getWidth());
		
		setbHeight(this.bitmap.getHeight());
		
		
		
		// 高宽比在0.56到1.8之间才合法
		float hh=(float)getbHeight()/getbWidth();
		
		// Both bounds are inclusive. For example, 1080x1920 gives 1920/1080 ≈ 1.78 (legal),
		// 1920x1080 gives 0.5625 (legal) and 1080x2160 gives 2.0 (not legal).
		if(hh>=0.56&&hh<=1.8){
			
			setIsLegal(true);
			
		}else{
			
			setIsLegal(false);
		}
	
	}
	
	/**
	 * 按图片方向旋转图片
	 * 
	 * @param i
	 * @param b
	 * @return
	 */
	private static Bitmap rotaingImageView(ImageOrientation i, Bitmap b) {
		// Delegates to BitmapHelper.imageRotaing; in setBitmap, i is the orientation read from the
		// image file.
		return BitmapHelper.imageRotaing(b, i);
	}

	public Bitmap getFilterBitmap() {
		return filterBitmap;
	}

	public void setFilterBitmap(Bitmap filterBitmap) {
		this.filterBitmap = filterBitmap;
	}

	public String getFilterName() {
		return filterName;
	}

	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	public List<MyTvS> getMyTvS() {
		return MyTvS;
	}

	public void setMyTvS(List<MyTvS> myTvS) {
		MyTvS = myTvS;
	}

	public List<MoodTv> getMoodTvS() {
		return MoodTvS;
	}

	public void setMoodTvS(List<MoodTv> moodTvS) {
		MoodTvS = moodTvS;
	}

	public int getFilterPosition() {
		return filterPosition;
	}

	public void setFilterPosition(int filterPosition) {
		this.filterPosition = filterPosition;
	}
	
	
}
