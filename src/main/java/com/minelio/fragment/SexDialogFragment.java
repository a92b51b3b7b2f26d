/*
 * Shows a two-button dialog with an optional title and reports a male or female choice to a
 * listener. newInstance stores the title in the arguments and the listener in a static field;
 * onCreateDialog builds the view and sends each button click to that listener after dismissing the
 * dialog.
 */
package com.minelio.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.minelio.mami.R;

public class SexDialogFragment extends DialogFragment {
	public interface SexDialogClickListener {
		public void doManClick();

		public void doFemaleClick();
	}

	/**
	 * Static, so every instance shares it and the latest newInstance call decides which listener
	 * all dialogs notify.
	 */
	static SexDialogClickListener mListener;

	public static SexDialogFragment newInstance(String title,
			SexDialogClickListener listener) {
		SexDialogFragment frag = new SexDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		frag.setArguments(args);
		mListener = listener;
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
		View view = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.sexdialog_layout, null, false);
		String title = getArguments().getString("title");

		// A null or empty title leaves the layout's own title text in place.
		if (title != null && title.length() > 0) {
			TextView titleText = (TextView) view
					.findViewById(R.id.title_text_view);
			titleText.setText(title);
		}

		View man = (View) view.findViewById(R.id.dialog_man);
		View female = (View) view.findViewById(R.id.dialog_female);

		man.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses first, then calls the listener only if one is set.
				dialog.dismiss();
				if (null != mListener) {
					mListener.doManClick();
				}
			}
		});

		female.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (null != mListener) {
					mListener.doFemaleClick();
				}

			}
		});

		dialog.setContentView(view);

		return dialog;
	}

}
