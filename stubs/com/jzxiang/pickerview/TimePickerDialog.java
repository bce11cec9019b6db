// Stand-in for the time picker dialog library's TimePickerDialog, written from this app's callers.
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * A dialog with a title bar (取消 / title / 确定) over year and month wheels. 确定 hands the first
 * moment of the chosen month, in milliseconds, to the callback.
 */
public class TimePickerDialog extends DialogFragment {

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private OnDateSetListener callBack;
    private String cancelString = "取消";
    private String sureString = "确定";
    private String titleString = "";
    private String yearText = "";
    private String monthText = "";
    private boolean cyclic = true;
    private long currentMillseconds = System.currentTimeMillis();
    private int themeColor = 0xFF1E88E5;
    /**
     * The type is stored but never read in this stub, so the wheels are always year and month. The
     * library builds its wheels from the Type it is given.
     */
    private Type type = Type.YEAR_MONTH;
    private int normalColor = 0xFF999999;
    private int selectorColor = 0xFF333333;
    private int textSize = 16;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;

    public TimePickerDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(themeColor);
        TextView cancel = barText(context, cancelString, pad);
        TextView title = barText(context, titleString, pad);
        title.setGravity(Gravity.CENTER);
        TextView sure = barText(context, sureString, pad);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(sure);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentMillseconds);
        yearPicker = wheel(context, wheels, START_YEAR, END_YEAR,
                Math.max(START_YEAR, Math.min(END_YEAR, c.get(Calendar.YEAR))), yearText, pad);
        monthPicker = wheel(context, wheels, 1, 12, c.get(Calendar.MONTH) + 1, monthText, pad);
        root.addView(wheels);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long millis = getSelectedMillis();
                dismiss();
                if (callBack != null) {
                    callBack.onDateSet(TimePickerDialog.this, millis);
                }
            }
        });
        dialog.setContentView(root);
        return dialog;
    }

    private static TextView barText(Context context, String text, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(0xFFFFFFFF);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private NumberPicker wheel(Context context, LinearLayout parent, int min, int max, int value,
                               String unit, int pad) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(cyclic);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // In this stub the selector colour and text size reach the wheels only on API 29 and
        // later, where NumberPicker exposes setTextColor and setTextSize. The library draws its
        // own wheels, so these settings apply there on every API level.
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextColor(selectorColor);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                    context.getResources().getDisplayMetrics()));
        }
        parent.addView(picker);
        TextView label = new TextView(context);
        label.setText(unit);
        // In this stub the normal colour only tints the unit labels beside the wheels, whereas the
        // library uses it for the wheel items that are not selected.
        label.setTextColor(normalColor);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        label.setPadding(0, 0, pad, 0);
        parent.addView(label);
        return picker;
    }

    /** The first moment of the chosen month. */
    private long getSelectedMillis() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        return c.getTimeInMillis();
    }

    public static class Builder {
        private final TimePickerDialog dialog = new TimePickerDialog();

        public Builder() {
        }

        public Builder setCallBack(OnDateSetListener listener) {
            dialog.callBack = listener;
            return this;
        }

        public Builder setCancelStringId(String text) {
            dialog.cancelString = text;
            return this;
        }

        public Builder setSureStringId(String text) {
            dialog.sureString = text;
            return this;
        }

        public Builder setTitleStringId(String text) {
            dialog.titleString = text;
            return this;
        }

        public Builder setYearText(String text) {
            dialog.yearText = text;
            return this;
        }

        public Builder setMonthText(String text) {
            dialog.monthText = text;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            dialog.cyclic = cyclic;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            dialog.currentMillseconds = millseconds;
            return this;
        }

        public Builder setThemeColor(int color) {
            dialog.themeColor = color;
            return this;
        }

        public Builder setType(Type type) {
            dialog.type = type;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            dialog.normalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            dialog.selectorColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            dialog.textSize = size;
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }
}
