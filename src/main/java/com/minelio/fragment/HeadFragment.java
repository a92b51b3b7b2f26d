package com.minelio.fragment;

import com.minelio.bean.PhotoInfo;

/**
 * The photo grid of the single-photo pickers: marking a picture unmarks the one marked before.
 */
public class HeadFragment extends PhotoFragment {

	@Override
	protected boolean makeRoom() {
		for (PhotoInfo photo : list) {
			photo.setChoose(false);
		}
		return true;
	}
}
