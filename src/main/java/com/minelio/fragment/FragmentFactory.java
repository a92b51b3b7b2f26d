/*
 * Maps indexes 1 to 4 to a new fragment instance each call; any other index, including 0, falls
 * back to a new HotFragment.
 */
package com.minelio.fragment;

import android.support.v4.app.Fragment;

public class FragmentFactory {

	public static Fragment getInstanceByIndex(int index) {
		Fragment fragment;
		switch (index) {
		case 1:
			fragment = new HotFragment();
			break;
		case 2:
			fragment = new MyRelationshipImageFragment();
			break;
		case 3:
			fragment = new SquareFragment();
			break;
		case 4:
			fragment = new ChaodazixunFragment();
			break;

		default:
			fragment = new HotFragment();
			break;
		}
		return fragment;
	}
}
