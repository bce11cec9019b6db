// Stand-in for the grid password view library's GridPasswordView (in the form this app's callers
// use: characters come from outside through appendPassword/deletePassword), written from them.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of cells, one character each (a plate or a VIN). The number of cells is the layout's
 * android:maxLength (8 when absent). Characters are typed on an outside keyboard: the owner calls
 * appendPassword/deletePassword, and beforeInput(position) asks the listener, before each cell is
 * filled and after each change, whether (and with which keyboard) the next cell may be typed.
 */
public class GridPasswordView extends LinearLayout {

    public interface OnPasswordChangedListener {
        /** Called for the next cell to fill; returns whether a character may go there. */
        boolean beforeInput(int position);

        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }

    private static final int DEFAULT_LENGTH = 8;
    private static final String MASK = "●";

    private final TextView[] cells;
    private final String[] chars;
    private int length;
    private boolean passwordVisible;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int count = DEFAULT_LENGTH;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLength});
            count = a.getInt(0, DEFAULT_LENGTH);
            a.recycle();
        }
        if (count < 1) {
            count = DEFAULT_LENGTH;
        }
        cells = new TextView[count];
        chars = new String[count];
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < count; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            cell.setTextColor(0xFF333333);
            GradientDrawable border = new GradientDrawable();
            border.setColor(0xFFFFFFFF);
            border.setStroke(Math.max(1, (int) density), 0xFFCCCCCC);
            cell.setBackground(border);
            cell.setMinHeight((int) (40 * density));
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            cells[i] = cell;
        }
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                askNext();
            }
        });
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    /** Switches between showing the characters and masking them (masked at first). */
    public void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        refreshCells();
    }

    /** The typed characters, in order. */
    public String getPassWord() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars[i]);
        }
        return sb.toString();
    }

    public void clearPassword() {
        boolean changed = length > 0;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = null;
        }
        length = 0;
        refreshCells();
        if (changed && listener != null) {
            listener.onTextChanged("");
        }
    }

    /** Puts each character of text into the next empty cell while cells and beforeInput allow. */
    public void appendPassword(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        boolean changed = false;
        int i = 0;
        while (i < text.length() && length < chars.length) {
            if (listener != null && !listener.beforeInput(length)) {
                break;
            }
            int end = text.offsetByCodePoints(i, 1);
            chars[length++] = text.substring(i, end);
            i = end;
            changed = true;
        }
        if (changed) {
            afterChange();
        }
    }

    /** Removes the last character. */
    public void deletePassword() {
        if (length == 0) {
            askNext();
            return;
        }
        chars[--length] = null;
        afterChange();
    }

    private void afterChange() {
        refreshCells();
        String psw = getPassWord();
        if (listener != null) {
            listener.onTextChanged(psw);
            if (length == chars.length) {
                listener.onInputFinish(psw);
            }
        }
        askNext();
    }

    private void askNext() {
        if (listener != null) {
            listener.beforeInput(length);
        }
    }

    private void refreshCells() {
        for (int i = 0; i < cells.length; i++) {
            String c = chars[i];
            cells[i].setText(c == null ? "" : (passwordVisible ? c : MASK));
        }
    }
}
