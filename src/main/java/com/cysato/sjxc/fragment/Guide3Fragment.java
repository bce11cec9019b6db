/*
 * Third guide page: the first page's view with the third image set in the constructor.
 */
package com.cysato.sjxc.fragment;

import com.cysato.sjxc.R;

/**
 * 引导页（第3页）
 */
public class Guide3Fragment extends Guide1Fragment {
    public Guide3Fragment() {
        imageRes = R.mipmap.boot_page_3;
    }
}
