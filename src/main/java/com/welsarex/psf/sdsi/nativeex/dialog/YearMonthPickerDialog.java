/*
 * Shows a dialog with two number pickers, one for months 1 to 12 and one for years 1980 to 2099.
 * Each picker starts from a string given to the constructor, or from the current date when that
 * string is empty. Confirm hands the picked year and month to the listener set through
 * setOnDateSetListener and then closes the dialog, while cancel only closes it. The pickers are
 * only wired up in onCreate, when the dialog is first shown. The listener must be set before
 * confirm is pressed.
 */
package com.welsarex.psf.sdsi.nativeex.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.welsarex.psf.sdsi.R;

import java.util.Calendar;

public class YearMonthPickerDialog extends Dialog {
	private Button confirmButton, cancelButton;
	/**
	 * Read when the dialog object is built, so its month and year are the values used whenever the
	 * preset strings are empty.
	 */
	public Calendar calendar = Calendar.getInstance();
	private static final int MIN_YEAR = 1980;
	private static final int MAX_YEAR = 2099;
	private String selectedMonth = "";
	private String selectedYear = "";
	private DatePickerDialog.OnDateSetListener onDateSetListener;

	public YearMonthPickerDialog(Context context) {
		super(context);
	}

	public YearMonthPickerDialog(Context context, int theme) {
		super(context, theme);
	}

	public YearMonthPickerDialog(Context context, int theme, String selectedMonth, String selectedYear) {
		super(context, theme);
		this.selectedMonth = selectedMonth;
		this.selectedYear = selectedYear;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_year_month_picker);

		confirmButton = (Button) findViewById(R.id.btn_confirm);
		cancelButton = (Button) findViewById(R.id.btn_cancel);

		final NumberPicker pickerMonth = (NumberPicker) findViewById(R.id.picker_month);

		final NumberPicker pickerYear = (NumberPicker) findViewById(R.id.picker_year);

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The month is the picker's 1-based value, so March arrives as 3 rather than as
				// Calendar's zero-based 2. The view argument is null and the day is always 0.
				onDateSetListener.onDateSet(null, pickerYear.getValue(), pickerMonth.getValue(), 0);
				dismiss();
			}
		});

		pickerMonth.setMinValue(1);
		pickerMonth.setMaxValue(12);
		if (selectedYear.isEmpty()) {
			// Calendar months start at 0, so March (2) is shown as 3.
			pickerMonth.setValue(calendar.get(Calendar.MONTH) + 1);
		} else {
			pickerMonth.setValue(Integer.parseInt(selectedYear));
		}

		pickerYear.setMinValue(MIN_YEAR);
		pickerYear.setMaxValue(MAX_YEAR);

		if (selectedMonth.isEmpty()) {
			pickerYear.setValue(calendar.get(Calendar.YEAR));
		} else {
			pickerYear.setValue(Integer.parseInt(selectedMonth));
		}
	}

	public void setOnDateSetListener(DatePickerDialog.OnDateSetListener onDateSetListener) {
		this.onDateSetListener = onDateSetListener;
	}
}
