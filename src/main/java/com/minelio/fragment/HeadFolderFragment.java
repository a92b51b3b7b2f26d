package com.minelio.fragment;

/**
 * The album list of the single-photo pickers (avatar and one-photo choice); the same list as
 * PhotoFolderFragment.
 */
public class HeadFolderFragment extends PhotoFolderFragment {
}
