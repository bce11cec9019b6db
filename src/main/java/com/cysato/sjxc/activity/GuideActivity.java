/*
 * Shows a full-screen, swipeable guide made of four fragment pages in a ViewPager. onCreate
 * creates the fragments and adds them to fragmentList in page order. It then passes the list, with
 * the support FragmentManager, to MainFragmentAdapter, which backs the pager.
 */
package com.cysato.sjxc.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.cysato.adapter.MainFragmentAdapter;
import com.cysato.base.BaseActivity;
import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.fragment.Guide1Fragment;
import com.cysato.sjxc.fragment.Guide2Fragment;
import com.cysato.sjxc.fragment.Guide3Fragment;
import com.cysato.sjxc.fragment.Guide4Fragment;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {
    private ViewPager vpGuide;
    private ArrayList<BaseFragment> fragmentList;
    private MainFragmentAdapter mainFragmentAdapter;

    private Guide1Fragment guide1Fragment;
    private Guide2Fragment guide2Fragment;
    private Guide3Fragment guide3Fragment;
    private Guide4Fragment guide4Fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the whole guide is shown without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        vpGuide = findViewById(R.id.vpGuide);
        fragmentList = new ArrayList<BaseFragment>();
        guide1Fragment = new Guide1Fragment();
        guide2Fragment = new Guide2Fragment();
        guide3Fragment = new Guide3Fragment();
        guide4Fragment = new Guide4Fragment();
        fragmentList.add(guide1Fragment);
        fragmentList.add(guide2Fragment);
        fragmentList.add(guide3Fragment);
        fragmentList.add(guide4Fragment);
        mainFragmentAdapter = new MainFragmentAdapter(GuideActivity.this,getSupportFragmentManager(), fragmentList);
        vpGuide.setAdapter(mainFragmentAdapter);
    }
}
