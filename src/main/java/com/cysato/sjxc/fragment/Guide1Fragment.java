/*
 * Shows one full-screen guide image. The image is a protected field that subclasses replace in
 * their constructors, so all three guide pages share this layout and this onCreateView.
 */
package com.cysato.sjxc.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;

/**
 * 引导页（第一页）；第二、三页只换图片
 */
public class Guide1Fragment extends BaseFragment {
    /**
     * Read in onCreateView, so a subclass must set it before the view is built, which means in its
     * constructor.
     */
    protected int imageRes = R.mipmap.boot_page_1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        ((ImageView) view.findViewById(R.id.ivGuide)).setImageResource(imageRes);
        return view;
    }
}
