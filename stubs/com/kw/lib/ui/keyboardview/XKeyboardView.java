// Stand-in for the keyboard view library's XKeyboardView, written from this app's callers.
package com.kw.lib.ui.keyboardview;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * A KeyboardView that listens to its own keys and reports them: the delete key (code -5) as
 * onDeleteKeyEvent, the search key (code -4, Keyboard.KEYCODE_DONE) as onSearchKeyEvent, and any
 * other key as onInsertKeyEvent with the key's label (or the character of its code).
 */
public class XKeyboardView extends KeyboardView {

    public interface IOnKeyboardListener {
        void onInsertKeyEvent(String text);

        void onDeleteKeyEvent();

        default void onSearchKeyEvent() {
        }
    }

    private IOnKeyboardListener onKeyboardListener;

    public XKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnKeyboardActionListener(new KeyListener());
        setPreviewEnabled(false);
    }

    public void setIOnKeyboardListener(IOnKeyboardListener listener) {
        this.onKeyboardListener = listener;
    }

    private String textOf(int code) {
        Keyboard keyboard = getKeyboard();
        if (keyboard != null) {
            for (Keyboard.Key key : keyboard.getKeys()) {
                if (key.codes != null && key.codes.length > 0 && key.codes[0] == code
                        && key.label != null && key.label.length() > 0) {
                    return key.label.toString();
                }
            }
        }
        return new String(Character.toChars(code));
    }

    /** Turns this view's own key presses into the IOnKeyboardListener calls. */
    private class KeyListener implements OnKeyboardActionListener {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            if (onKeyboardListener == null) {
                return;
            }
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                onKeyboardListener.onDeleteKeyEvent();
            } else if (primaryCode == Keyboard.KEYCODE_DONE) {
                onKeyboardListener.onSearchKeyEvent();
            } else if (primaryCode >= 0) {
                onKeyboardListener.onInsertKeyEvent(textOf(primaryCode));
            }
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
            if (onKeyboardListener != null && text != null) {
                onKeyboardListener.onInsertKeyEvent(text.toString());
            }
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    }
}
