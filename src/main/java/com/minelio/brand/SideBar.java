/*
 * Draws the 27 labels of LETTERS in equal rows down the view and turns the vertical position of
 * each touch into one of those rows. dispatchTouchEvent keeps the touched row in choose, and
 * onDraw reads it to colour that row differently, so the two only agree after invalidate. The
 * listener and the letter view are told only when the row changes, so sliding inside one row
 * reports it once. Lifting or cancelling the touch clears the highlight, the pressed background
 * and the letter view.
 */
package com.minelio.brand;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.minelio.mami.R;
import com.minelio.util.DpToPxUtils;

/**
 * The A-Z bar beside the brand list. Touching or sliding over a letter reports it to the listener
 * and shows it large in the text view given by setTextView.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * Row order matches PinyinComparator, A to Z with "#" last, so the bar's rows follow the order
     * of the sections in the sorted brand list.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index of the letter under the finger, -1 when the bar is not touched.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mTextDialog;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One text size, 12 dp turned into pixels, serves every row.
        paint.setTextSize(DpToPxUtils.dip2px(context, 12));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each row gets an equal slice of the height; for example 540 px gives 20 px a row.
        float rowHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(getResources().getColor(i == choose ? R.color.sidebar_letter_chosen : R.color.sidebar_letter));
            // Puts the middle of the glyph at the middle of the row. ascent is negative, so
            // (rowHeight - ascent - descent) / 2 moves the baseline below the row's centre by half
            // the text height.
            float y = rowHeight * i + (rowHeight - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Same division as in onDraw; for example y = 100 on a 540 px bar gives 100 / 540 * 27 =
        // 5, the letter "F". A y just above the top truncates to 0, not -1.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Colour 0 is fully transparent, which removes the pressed background.
                setBackgroundColor(0);
                choose = -1;
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.GONE);
                }
                invalidate();
                break;
            default:
                setBackgroundColor(getResources().getColor(R.color.sidebar_pressed_bg));
                // Drops touches dragged below the last row (index 27 or more) or far above the
                // bar, and repeats inside the row already chosen.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(LETTERS[index]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true keeps the rest of the gesture, the moves and the final up, coming to this
        // view.
        return true;
    }
}
