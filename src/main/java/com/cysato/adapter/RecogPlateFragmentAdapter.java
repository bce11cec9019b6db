package com.cysato.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.cysato.base.BaseFragment;

import java.util.ArrayList;

/**
 * Pages come from fragmentList in order, as in MsgFragmentAdapter.
 */
public class RecogPlateFragmentAdapter extends MsgFragmentAdapter {

    public RecogPlateFragmentAdapter(Context context, FragmentManager fm, ArrayList<BaseFragment> fragmentList) {
        super(context, fm, fragmentList);
    }
}
