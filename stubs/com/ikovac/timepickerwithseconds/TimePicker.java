// Stand-in for TimePicker of the timepickerwithseconds library (com.ikovac.timepickerwithseconds);
// not the real library. Three wheels for hour, minute and second, set to the current time at first.
// The hour wheel always holds the hour of the day (0..23); in 12-hour view it is shown as 1..12
// with AM or PM.
package com.ikovac.timepickerwithseconds;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class TimePicker extends LinearLayout {
    private static final NumberPicker.Formatter TWO_DIGITS = value -> String.format("%02d", value);
    private static final NumberPicker.Formatter TWELVE_HOURS =
            value -> (value + 11) % 12 + 1 + (value < 12 ? " AM" : " PM");

    private final NumberPicker hour;
    private final NumberPicker minute;
    private final NumberPicker second;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hour = addWheel(context, 23);
        minute = addWheel(context, 59);
        second = addWheel(context, 59);
        setIs24HourView(DateFormat.is24HourFormat(context));
        Calendar now = Calendar.getInstance();
        setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        setCurrentMinute(now.get(Calendar.MINUTE));
        setCurrentSecond(now.get(Calendar.SECOND));
    }

    private NumberPicker addWheel(Context context, int max) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setMinValue(0);
        wheel.setMaxValue(max);
        wheel.setFormatter(TWO_DIGITS);
        addView(wheel);
        return wheel;
    }

    public void setIs24HourView(boolean is24HourView) {
        hour.setFormatter(is24HourView ? TWO_DIGITS : TWELVE_HOURS);
    }

    public void setCurrentHour(Integer currentHour) {
        hour.setValue(currentHour);
    }

    public void setCurrentMinute(Integer currentMinute) {
        minute.setValue(currentMinute);
    }

    public void setCurrentSecond(Integer currentSecond) {
        second.setValue(currentSecond);
    }

    public Integer getCurrentHour() {
        return hour.getValue();
    }

    public Integer getCurrentMinute() {
        return minute.getValue();
    }

    public Integer getCurrentSeconds() {
        return second.getValue();
    }
}
