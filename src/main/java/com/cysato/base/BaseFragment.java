package com.cysato.base;

import android.support.v4.app.Fragment;

/**
 * 所有 Fragment 的基类
 */
public class BaseFragment extends Fragment {

    /**
     * 所在页面要求刷新数据时调用，子类按需重写
     */
    public void onRefreshData() {
    }
}
