package com.kw.lib.ui.keyboardview;

public final class R {
    public static final class attr {
        /**
         * @attr name com.kw.lib.ui.keyboardview:deleteBackground
         */
        public static final int deleteBackground = 0x7f040076;
        /**
         * @attr name com.kw.lib.ui.keyboardview:deleteColor
         */
        public static final int deleteColor = 0x7f040077;
        /**
         * @attr name com.kw.lib.ui.keyboardview:deleteDrawable
         */
        public static final int deleteDrawable = 0x7f040078;
    }
    public static final class color {
        public static final int btn_color_white_disable=0x7f06002b;
        public static final int btn_color_white_normal=0x7f06002c;
        public static final int btn_color_white_pressed=0x7f06002d;
    }
    public static final class drawable {
        public static final int search=0x7f0800e5;
        public static final int selector_key_background=0x7f0800f3;
        public static final int selector_key_backspace_background=0x7f0800f4;
        public static final int sym_keyboard_delete=0x7f08013d;
    }
    public static final class layout {
        public static final int key_preview_layout=0x7f0b00a4;
    }
    public static final class string {
        public static final int app_name=0x7f0e0023;
    }
    public static final class styleable {
        /** Attributes that can be used with a XKeyboardView.
           @see #XKeyboardView_deleteBackground
           @see #XKeyboardView_deleteColor
           @see #XKeyboardView_deleteDrawable
         */
        public static final int[] XKeyboardView = {
            0x7f040076, 0x7f040077, 0x7f040078
        };
        /**
          <p>This symbol is the offset where the {@link com.kw.lib.ui.keyboardview.R.attr#deleteBackground}
          attribute's value can be found in the {@link #XKeyboardView} array.
          @attr name com.kw.lib.ui.keyboardview:deleteBackground
          @see #XKeyboardView
         */
        public static final int XKeyboardView_deleteBackground = 0;
        /**
          <p>This symbol is the offset where the {@link com.kw.lib.ui.keyboardview.R.attr#deleteColor}
          attribute's value can be found in the {@link #XKeyboardView} array.
          @attr name com.kw.lib.ui.keyboardview:deleteColor
          @see #XKeyboardView
         */
        public static final int XKeyboardView_deleteColor = 1;
        /**
          <p>This symbol is the offset where the {@link com.kw.lib.ui.keyboardview.R.attr#deleteDrawable}
          attribute's value can be found in the {@link #XKeyboardView} array.
          @attr name com.kw.lib.ui.keyboardview:deleteDrawable
          @see #XKeyboardView
         */
        public static final int XKeyboardView_deleteDrawable = 2;
    }
    public static final class xml {
        public static final int english=0x7f110000;
        public static final int keyboard_number=0x7f110002;
        public static final int provice=0x7f110003;
        public static final int qwerty=0x7f110004;
        public static final int qwerty_without_chinese=0x7f110005;
    }
}
