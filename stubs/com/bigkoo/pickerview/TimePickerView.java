// Stand-in for the picker library's TimePickerView (in the form this app's callers use: start and
// end time strings, onTimeSelect(String, String)), written from those callers.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A dialog with year and month (and day) wheels. On 确定 it hands the chosen date to the listener
 * as "yyyy-MM" (YEAR_MONTH) or "yyyy-MM-dd" (YEAR_MONTH_DAY), together with the end time.
 */
public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY, YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        /** date: the chosen start time; other: the end time (as set, since it is not shown). */
        void onTimeSelect(String date, String other);
    }

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final Type type;
    private final String pattern;
    private final Dialog dialog;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private String endTime;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        this.type = type;
        this.pattern = type == Type.YEAR_MONTH ? "yyyy-MM" : "yyyy-MM-dd";
        dialog = new Dialog(context);
        dialog.setTitle("选择时间");

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        yearPicker = wheel(context, wheels, START_YEAR, END_YEAR);
        monthPicker = wheel(context, wheels, 1, 12);
        dayPicker = wheel(context, wheels, 1, 31);
        dayPicker.setVisibility(type == Type.YEAR_MONTH ? View.GONE : View.VISIBLE);
        NumberPicker.OnValueChangeListener fixDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fixDayRange();
            }
        };
        yearPicker.setOnValueChangedListener(fixDays);
        monthPicker.setOnValueChangedListener(fixDays);
        root.addView(wheels);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = formatSelected();
                dialog.dismiss();
                if (listener != null) {
                    listener.onTimeSelect(date, endTime == null ? date : endTime);
                }
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        dialog.setContentView(root);

        setTime(new Date());
    }

    private static NumberPicker wheel(Context context, LinearLayout parent, int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void fixDayRange() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        boolean wrap = dayPicker.getWrapSelectorWheel();
        dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayPicker.setWrapSelectorWheel(wrap);
    }

    private String formatSelected() {
        Calendar c = Calendar.getInstance();
        c.clear();
        int day = type == Type.YEAR_MONTH ? 1 : dayPicker.getValue();
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, day);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(c.getTime());
    }

    /** Selects the given date on the wheels. */
    public void setTime(Date date) {
        if (date == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        yearPicker.setValue(Math.max(START_YEAR, Math.min(END_YEAR, c.get(Calendar.YEAR))));
        monthPicker.setValue(c.get(Calendar.MONTH) + 1);
        fixDayRange();
        dayPicker.setValue(c.get(Calendar.DAY_OF_MONTH));
    }

    /** The start time, in this picker's format; it is what the wheels show. */
    public void setStartTime(String startTime) {
        try {
            setTime(new SimpleDateFormat(pattern, Locale.getDefault()).parse(startTime));
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /** The end time, in this picker's format; handed back as the listener's second argument. */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /** The end time is never shown as wheels: it is kept as set. */
    public void hideEndTime() {
    }

    public void setCyclic(boolean cyclic) {
        yearPicker.setWrapSelectorWheel(cyclic);
        monthPicker.setWrapSelectorWheel(cyclic);
        dayPicker.setWrapSelectorWheel(cyclic);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }
}
