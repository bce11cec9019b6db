/*
 * Second guide page: the first page's view with the second image set in the constructor.
 */
package com.cysato.sjxc.fragment;

import com.cysato.sjxc.R;

/**
 * 引导页（第2页）
 */
public class Guide2Fragment extends Guide1Fragment {
    public Guide2Fragment() {
        imageRes = R.mipmap.boot_page_2;
    }
}
