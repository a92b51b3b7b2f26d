/*
 * Draggable 320-pixel square that draws a scaled sticker bitmap and text laid out from a
 * PasterTextDetail, with positions given as percentages of the square. Touches report to the
 * handler: 801 on down and 802 on up. A hold of at least 1000 ms sends 3108, and a short tap that
 * moves less than 10 px on both axes sends 3103 with the current text. Dragging shifts the view
 * and stores its new bounds in coordL/T/R/B, which onDraw reapplies on each redraw. reset replaces
 * the text and redraws.
 */
package com.minelio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.minelio.bean.PasterTextDetail;

/**
 * 可拖动的贴图文字视图(单击弹出输入键盘)
 */
public class MySinglePointTextView2 extends View {
	/**
	 * Frame size, also used as the base for percentage positions.
	 */
	int width = 320; // 边框的宽度
	int height = 320; // 边框的高度
	int startX;
	int startY;
	int hw, hy; // 图片位置
	Bitmap bitmap; // 加载的图片
	String resultString = ""; // 显示的文字
	private long time = 0;
	private long now = 0;
	private int left, top, right, bottom;
	private float startx, starty, endx, endy;
	private int hor, ver;

	int coordL = 0;
	int coordR = 320;
	int coordT = 0;
	int coordB = 320;
	Context context;
	Handler handler;
	PasterTextDetail vPasterTextDetail;
	public MySinglePointTextView2(Context context, String resultString,
			Handler handler, Bitmap bitmap, PasterTextDetail vPasterTextDetail) {
		super(context);
		this.context = context;
		this.bitmap = bitmap;
		this.handler = handler;
		this.resultString = resultString;
		this.vPasterTextDetail = vPasterTextDetail;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// Re-laying out on each draw keeps the view where the last drag left it, always at a fixed
		// 320 by 320 rather than coordR/coordB.
		layout(coordL, coordT, coordL + 320, coordT + 320);// 重设位置
		
		int vX = vPasterTextDetail.getImgPositionX();
		int vY = vPasterTextDetail.getImgPositionY();
		int vW = vPasterTextDetail.getImgSizeWidth();
		int vH = vPasterTextDetail.getImgSizeHeight();
		int tX = vPasterTextDetail.getTextPositionX();
		int tY = vPasterTextDetail.getTextPositionY();

		// 绘制图片
		Bitmap watermark = Bitmap.createScaledBitmap(bitmap, vW, vH, true);
		// vX and vY place the image centre as a percentage: vX 50 with vW 100 gives hw 160 - 50 =
		// 110.
		hw = width * vX / 100 - vW / 2;
		hy = height * vY / 100 - vH / 2;
		Paint p1 = new Paint();
		p1.setTextAlign(Paint.Align.CENTER);
		canvas.drawBitmap(watermark, hw, hy, p1);

		// 绘制文字
		Paint p = new Paint();
		try {
			String fontPath = "fonts/" + vPasterTextDetail.getTextFontName() + ".TTF";
			// 载入assets字体库
			Typeface font = Typeface.createFromAsset(context.getAssets(),
					fontPath);
			p.setTypeface(font);
		} catch (Exception e) {
			// A missing font asset is only printed, leaving the default typeface.
			e.printStackTrace();
		}
		// The colour is stored as hex digits without the '#'.
		p.setColor(Color.parseColor("#"+vPasterTextDetail.getTextColor()));
		p.setShadowLayer(10, 1, 1, Color.BLACK);
		// A font size of 12 gives a text size of 34.
		p.setTextSize(vPasterTextDetail.getTextFontSize()*2+10);// 初始字体1
		p.setTextAlign(Paint.Align.LEFT);// 设置为左对齐。

		int tw = width * tX / 100;
		int ty = height * tY / 100;

		Paint.FontMetrics fontMetrics = p.getFontMetrics();
		float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
		// newY drops the baseline one font height below the tY point; for example, tY 25 gives ty
		// 80 plus that height.
		float newY = ty + fontTotalHeight;

		if(resultString.equals("")){
			resultString = vPasterTextDetail.getTextDefaultContent();
		}
		
		if (vPasterTextDetail.getTextOrder().equals("top")) { // 文字纵排
			
			// pos holds x,y pairs. x is always 60 + newY, and character k gets y = 46 + 36k
			// because tttW grows by 18 at every index. The array has one spare slot.
			float[] pos = new float[resultString.length() * 2 + 1]; // 解决坐标点
																// 不能没有的错误
			int tttW = 10;
			for (int i = 0; i <= resultString.length() * 2; i++) { // 坐标点
				tttW += 18;
				if (i % 2 == 0) {
					pos[i] = 60 + newY;
				} else {
					pos[i] = tttW;
				}
			}

			canvas.drawPosText(resultString, pos, p);
		} else if (vPasterTextDetail.getTextOrder().equals("left")) { // 文字横排
			
			// Width is measured with p, the same typeface and size used to draw.
			float text_width = p.measureText(resultString);
			if (vPasterTextDetail.getTextAlign().equals("center")) {
				// Centre alignment ignores tX and centres the text across the 320 width.
				canvas.drawText(resultString, (width - text_width) / 2, newY, p);
			} else {
				canvas.drawText(resultString, tw, newY, p);
			}
		}

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handler.sendEmptyMessage(801);
			time = System.currentTimeMillis();
			// Local points feed the drag delta; raw screen points feed the tap test, since the
			// view itself moves during a drag.
			startx = event.getX();
			starty = event.getY();
			xx = event.getRawX();
			yy = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			handler.sendEmptyMessage(802);
			now = System.currentTimeMillis() - time;
			// A hold of 1000 ms or more skips the tap check.
			if (now >= 1000) {
				Message msg = new Message();
				msg.what = 3108;
				handler.sendMessage(msg);
				System.out.println("抬起:" + now);
				break;
			} else {
				// This compares the screen point at release with the one stored at down. Under 10
				// on both axes counts as a tap.
				float cc = Math.abs(event.getRawX() - xx);
				float ll = Math.abs(event.getRawY() - yy);
				System.out.println(cc + "==" + ll);
				if ((ll < 10 && cc < 10)) {
					System.out.println("弹出...." + cc + "==" + ll);
					if(resultString.equals("")){
						resultString = vPasterTextDetail.getTextDefaultContent();
					}
					Message msg = new Message();
					msg.obj = resultString;
					msg.what = 3103;
					handler.sendMessage(msg);// 通知输入键盘

				} else {
					// These values are overwritten at the next ACTION_DOWN before they are read.
					xx = endx;
					yy = endy;
					System.out.println("不弹出....");
				}
			}
			System.out.println("少于:" + now);
			break;
		case MotionEvent.ACTION_MOVE:
			endx = event.getX();
			endy = event.getY();
			left = getLeft();
			top = getTop();
			right = getRight();
			bottom = getBottom();
			// Deltas are measured against the down point in view coordinates. Because layout
			// shifts the view by that delta, a finger moved 5 px right lands back near startx, so
			// the view follows the finger.
			hor = (int) (endx - startx);
			ver = (int) (endy - starty);
			if (hor != 0 || ver != 0) {
				coordL = left + hor;
				coordR = right + hor;
				coordT = top + ver;
				coordB = bottom + ver;
				layout(coordL, coordT, coordR, coordB);
			}
			break;
		}
		// Returning true for every action keeps this view receiving the rest of the gesture.
		return true;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getCoordL() {
		return coordL;
	}

	public void setCoordL(int coordL) {
		this.coordL = coordL;
	}

	public int getCoordR() {
		return coordR;
	}

	public void setCoordR(int coordR) {
		this.coordR = coordR;
	}

	public int getCoordT() {
		return coordT;
	}

	public void setCoordT(int coordT) {
		this.coordT = coordT;
	}

	public int getCoordB() {
		return coordB;
	}

	public void setCoordB(int coordB) {
		this.coordB = coordB;
	}

	/**
	 * Reapplies the stored bounds, for example after the setCoord setters.
	 */
	public void setLayout() {
		layout(coordL, coordT, coordR, coordB);
		System.out.println("=>" + coordL + "=>" + coordT + "=>" + coordR + "=>"
				+ coordB);
	}

	public int getHw() {
		return hw;
	}

	public void setHw(int hw) {
		this.hw = hw;
	}

	public int getHy() {
		return hy;
	}

	public void setHy(int hy) {
		this.hy = hy;
	}
	Boolean isNone = true;
	public void reset(String result) {
		isNone = false;
		resultString = result;
		// postInvalidate lets reset be called off the UI thread.
		postInvalidate(); // 全屏更新
		
	}
	public void delete() {
		invalidate(); // 重绘
		
	}
	private float xx, yy;
}
