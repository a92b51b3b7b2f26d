package com.minelio.util;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The photo pickers show their thumbnails through Glide. Called before a picker is shown, so that
 * Glide is set up (its memory and disk caches) before the first thumbnail is bound.
 */
public class CheckImageLoaderConfiguration {

	public static void checkImageLoaderConfiguration(Context context) {
		Glide.get(context);
	}
}
