package com.minelio.brand;

import android.content.Context;
import android.util.AttributeSet;

import com.minelio.view.CleanabelEditText;

/**
 * The brand search box: an edit box whose clear icon empties it.
 */
public class ClearEditText extends CleanabelEditText {

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
