package com.minelio.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.minelio.mami.R;

/**
 * Region picker: a province and one of its cities, read back through getProvince and getCity
 * once the listener given to newInstance hears the positive click.
 */
public class CustomDialogFragment extends DialogFragment {
	public interface DialogClickListener {
		public void doPositiveClick();

		public void doNegativeClick();
	}

	/**
	 * Static like SexDialogFragment's listener: the latest newInstance call replaces it.
	 */
	static DialogClickListener mListener;

	private String[] provinces;
	private NumberPicker provincePicker;
	private NumberPicker cityPicker;

	/**
	 * @param message not shown; the picker itself is the dialog's content
	 */
	public static CustomDialogFragment newInstance(String title, String message,
			DialogClickListener listener) {
		CustomDialogFragment frag = new CustomDialogFragment();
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
				R.layout.customdialog_layout, null, false);
		String title = getArguments().getString("title");
		if (title != null && title.length() > 0) {
			TextView titleText = (TextView) view
					.findViewById(R.id.title_text_view);
			titleText.setText(title);
		}

		provinces = getResources().getStringArray(R.array.region_provinces);
		provincePicker = (NumberPicker) view.findViewById(R.id.province_picker);
		cityPicker = (NumberPicker) view.findViewById(R.id.city_picker);
		provincePicker.setMinValue(0);
		provincePicker.setMaxValue(provinces.length - 1);
		provincePicker.setDisplayedValues(provinces);
		provincePicker.setWrapSelectorWheel(false);
		provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				showCities(newVal);
			}
		});
		showCities(0);

		view.findViewById(R.id.dialog_positive).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (null != mListener) {
							mListener.doPositiveClick();
						}
					}
				});
		view.findViewById(R.id.dialog_negative).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (null != mListener) {
							mListener.doNegativeClick();
						}
					}
				});

		dialog.setContentView(view);
		return dialog;
	}

	/**
	 * Fills the city picker with the cities of the province at that index and selects the first.
	 */
	private void showCities(int provinceIndex) {
		Resources res = getResources();
		TypedArray cityArrays = res.obtainTypedArray(R.array.region_province_cities);
		String[] cities = res.getStringArray(cityArrays.getResourceId(provinceIndex, 0));
		cityArrays.recycle();
		// The old labels are dropped first, since NumberPicker checks them against the new range.
		cityPicker.setDisplayedValues(null);
		cityPicker.setMinValue(0);
		cityPicker.setMaxValue(cities.length - 1);
		cityPicker.setDisplayedValues(cities);
		cityPicker.setValue(0);
		cityPicker.setWrapSelectorWheel(false);
	}

	/** The chosen province. */
	public String getProvince() {
		return provinces[provincePicker.getValue()];
	}

	/** The chosen city of the chosen province. */
	public String getCity() {
		return cityPicker.getDisplayedValues()[cityPicker.getValue()];
	}
}
