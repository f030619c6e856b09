/*
 * Preference that picks a time of day in a 24-hour TimePicker dialog and persists it as a string
 * of hours times 100 plus minutes, e.g. 14:05 is stored as "1405". The calendar holds the current
 * choice: it is set from the default or persisted value when the preference starts, shown in the
 * summary, copied into the picker when the dialog opens, and updated and saved when the dialog is
 * accepted.
 */
package com.brivirel.incalib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Build a dialog based TimePreference to be part of a preferences selection 
 * 
 *
 */
public class TimePreference extends DialogPreference {
	private Calendar calendar;
	private TimePicker picker=null;

	/**
	 * Fallback time in the same HHMM form, read from a resource; its string form is the default
	 * when reading the persisted value.
	 */
	public final Integer DEF_NOTIFYTIME;
	public final String DEF_NOTIFYTIMESTR;

	public TimePreference(Context ctxt) {
		this(ctxt, null);
	}

	public TimePreference(Context ctxt, AttributeSet attrs) {
		this(ctxt, attrs, 0);
	}

	public TimePreference(Context ctxt, AttributeSet attrs, int defStyle) {
		super(ctxt, attrs, defStyle);

		setLayoutResource(R.layout.incalib_time_preference);

		Resources res = ctxt.getApplicationContext().getResources();
		DEF_NOTIFYTIME = res.getInteger(R.integer.com_brivirel_incalib_defaultNotifyTime);
		DEF_NOTIFYTIMESTR = DEF_NOTIFYTIME.toString();

		setPositiveButtonText(R.string.set);
		setNegativeButtonText(R.string.cancel);

		calendar = Calendar.getInstance();
	}

	@Override
	protected View onCreateDialogView() {
		picker = new TimePicker(getContext());
		picker.setIs24HourView(true); // Explicitly set for all platforms
		return picker;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);
		picker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		picker.setCurrentMinute(calendar.get(Calendar.MINUTE));
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		if (positiveResult) {        
			// Example: 7:30 gives 7 * 100 + 30 = 730.
			Integer curtime = picker.getCurrentHour() * 100 + picker.getCurrentMinute();

			calendar.set(Calendar.HOUR_OF_DAY,
					picker.getCurrentHour());
			calendar.set(Calendar.MINUTE,
					picker.getCurrentMinute());
			calendar.set(Calendar.SECOND, 0);

			// Calendar and summary change before the change listener is asked, so a rejected value
			// still shows in the summary but is not persisted.
			setSummary(getSummary());

			if (callChangeListener(curtime)) {
				persistString(curtime.toString());
				notifyChanged();
			}
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return(a.getString(index));
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		int ltime = DEF_NOTIFYTIME;

		// A default value from XML takes precedence over the persisted one; a parse failure keeps
		// DEF_NOTIFYTIME.
		if (defaultValue != null) {
			try {
				// Keeps the last four digits, e.g. 121405 becomes 1405.
				ltime = Integer.parseInt((String) defaultValue) % 10000; // just in case..
			} catch (Exception e) {
			}
		} else if (restoreValue) {
			try {
				ltime = Integer.parseInt(getPersistedString(DEF_NOTIFYTIMESTR)) % 10000;
			} catch (Exception e) {
			}
		}

		// Splits HHMM: 1405 gives hour 14 and minute 5.
		calendar.set(Calendar.HOUR_OF_DAY, ltime / 100);
		calendar.set(Calendar.MINUTE, ltime % 100);
		calendar.set(Calendar.SECOND, 0);

		setSummary(getSummary());
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public CharSequence getSummary() {
		// The calendar is assigned at the end of the constructor, so calls made earlier get null.
		if (calendar == null) {
			return(null);
		}

		return DateFormat.format("k:mm", calendar.getTime());				
	}
}
