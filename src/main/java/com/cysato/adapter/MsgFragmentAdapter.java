/*
 * Feeds a ViewPager the fragments from a list supplied by the caller, one page for each list
 * entry, in list order.
 */
package com.cysato.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cysato.base.BaseFragment;

import java.util.ArrayList;

public class MsgFragmentAdapter extends FragmentPagerAdapter {

    private String[] tabTitles = new String[]{"任务消息", "授权消息", "系统消息"};
    Context context;
    ArrayList<BaseFragment> fragmentList;

    public MsgFragmentAdapter(Context context, FragmentManager fm, ArrayList<BaseFragment> fragmentList) {
        super(fm);
        this.fragmentList=fragmentList;
        this.context=context;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return fragmentList==null?0:fragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // An empty list gives null; otherwise the fragment at that position is returned unchanged.
        return fragmentList.size() == 0 ? null : fragmentList.get(position);
    }
}
