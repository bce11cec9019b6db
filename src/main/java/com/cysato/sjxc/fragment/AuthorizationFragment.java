/*
 * Hosts seven authorization-state lists in a ViewPager behind a three-entry tab bar. Two fixed
 * tabs stand for pages 0 and 1, and a "more" tab stands for pages 2 to 6, which are chosen from a
 * popup list. controlTabView is the single place that styles the tabs and moves the pager, and tab
 * clicks, swipes and popup picks all reach it. While one of pages 2 to 6 is shown, the more tab's
 * label becomes that state's title; it is reset to the default label when a fixed tab is selected.
 */
package com.cysato.sjxc.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cysato.adapter.AuthorizationFragmentAdapter;
import com.cysato.adapter.MoreAuthorizationStateAdapter;
import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;

import java.util.ArrayList;

public class AuthorizationFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvTitle, tvAudit, tvAuthorization, tvMore;
    private LinearLayout llAudit, llAuthorization, llMore;
    private ViewPager vpMain;
    private AuthorizationFragmentAdapter authorizationFragmentAdapter;
    private ArrayList<BaseFragment> fragmentList;

    private AuthorApplyFragment authorApplyFragment;
    private AuthorTaskFinishedFragment authorTaskFinishedFragment;
    private AuthorInvalidFragment authorInvalidFragment;
    private AuthorFinishedFragment authorFinishedFragment;
    private AuthorRefusedFragment authorRefusedFragment;
    private AuthorCanceledFragment authorCanceledFragment;
    private PartCanceledFragment partCanceledFragment;

    /**
     * Holds the most recent popup so that a new one can dismiss it and the item listener can close
     * it.
     */
    private PopupWindow morePopupWindow = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_authorization, container, false);

        tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("我的授权");

        llAudit = view.findViewById(R.id.llAudit);
        llAuthorization = view.findViewById(R.id.llAuthorization);
        llMore = view.findViewById(R.id.llMore);

        tvAudit = view.findViewById(R.id.tvAudit);
        tvAuthorization = view.findViewById(R.id.tvAuthorization);
        tvMore = view.findViewById(R.id.tvMore);

        llAudit.setOnClickListener(this);
        llAuthorization.setOnClickListener(this);
        llMore.setOnClickListener(this);

        vpMain = view.findViewById(R.id.vpMain);
        // Runs after the tab views are bound, because init ends with controlTabView(0), which
        // styles them.
        init();

        return view;
    }

    private void init() {
        fragmentList = new ArrayList<>();

        authorApplyFragment = new AuthorApplyFragment();
        authorTaskFinishedFragment = new AuthorTaskFinishedFragment();
        authorInvalidFragment = new AuthorInvalidFragment();
        authorFinishedFragment = new AuthorFinishedFragment();
        authorRefusedFragment = new AuthorRefusedFragment();
        authorCanceledFragment = new AuthorCanceledFragment();
        partCanceledFragment = new PartCanceledFragment();

        // Insertion order defines the page indices. Index 0 and 1 match llAudit and
        // llAuthorization, and 2 to 6 match the titles set in controlTabView and the positions the
        // popup reports, so reordering here alone would put wrong titles on pages.
        fragmentList.add(authorApplyFragment);
        fragmentList.add(authorTaskFinishedFragment);
        fragmentList.add(authorInvalidFragment);
        fragmentList.add(authorFinishedFragment);
        fragmentList.add(authorRefusedFragment);
        fragmentList.add(authorCanceledFragment);
        fragmentList.add(partCanceledFragment);

        // Uses the child fragment manager because the pages are nested inside this fragment.
        authorizationFragmentAdapter = new AuthorizationFragmentAdapter(getActivity(), getChildFragmentManager(), fragmentList);
        vpMain.setAdapter(authorizationFragmentAdapter);

        // Keeps the tab styling in step when the user swipes. ViewPager reports onPageSelected
        // only when the current item changes, so controlTabView calling setCurrentItem for the
        // same item does not loop.
        vpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                controlTabView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Marks the first tab as selected on creation, matching the pager's starting page.
        controlTabView(0);
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        switch (vId) {
            case R.id.llAudit:
                controlTabView(0);
                break;
            case R.id.llAuthorization:
                controlTabView(1);
                break;
            // The more entry does not switch pages itself; it opens the popup, and the item picked
            // there does.
            case R.id.llMore:
                showMorePopupWindow();
                break;
            default:
                break;
        }
    }

    /**
     * Applies the tab styling for position and then moves the pager there. Positions 0 and 1 bold
     * their own tab and restore the more tab's default label. Any other value bolds the more tab,
     * and 2 to 6 also set its label; for example, 3 shows the title from case 3 and pages to
     * authorFinishedFragment.
     */
    private void controlTabView(int position) {
        switch (position) {
            case 0:
                tvMore.setText("更多");
                tvAudit.setTextColor(getResources().getColor(R.color.colorBlack));
                tvAudit.getPaint().setFakeBoldText(true);
                tvAuthorization.setTextColor(getResources().getColor(R.color.textColorBottom));
                tvAuthorization.getPaint().setFakeBoldText(false);
                tvMore.setTextColor(getResources().getColor(R.color.textColorBottom));
                tvMore.getPaint().setFakeBoldText(false);
                break;

            case 1:
                tvMore.setText("更多");
                tvAudit.setTextColor(getResources().getColor(R.color.textColorBottom));
                tvAudit.getPaint().setFakeBoldText(false);
                tvAuthorization.setTextColor(getResources().getColor(R.color.colorBlack));
                tvAuthorization.getPaint().setFakeBoldText(true);
                tvMore.setTextColor(getResources().getColor(R.color.textColorBottom));
                tvMore.getPaint().setFakeBoldText(false);
                break;

            default:
                // Tabs behind the "more" entry: show the selected state's title on it
                switch (position) {
                    case 2:
                        tvMore.setText("授权失效");
                        break;
                    case 3:
                        tvMore.setText("已完成");
                        break;
                    case 4:
                        tvMore.setText("审核不通过");
                        break;
                    case 5:
                        tvMore.setText("取消申请");
                        break;
                    case 6:
                        tvMore.setText("委托方取消");
                        break;
                    default:
                        break;
                }
                tvAudit.setTextColor(getResources().getColor(R.color.textColorBottom));
                tvAudit.getPaint().setFakeBoldText(false);
                tvAuthorization.setTextColor(getResources().getColor(R.color.textColorBottom));
                tvAuthorization.getPaint().setFakeBoldText(false);
                tvMore.setTextColor(getResources().getColor(R.color.colorBlack));
                tvMore.getPaint().setFakeBoldText(true);
                break;
        }
        // Runs last, after the styling; when reached from onPageSelected, the pager is already on
        // this item.
        vpMain.setCurrentItem(position);
    }

    private void showMorePopupWindow() {
        // The popup view is inflated fresh on each open, with a null parent because it goes into a
        // PopupWindow rather than this layout.
        View morePopupWind = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_pricerange, null);
        // The adapter receives the more tab's current label.
        MoreAuthorizationStateAdapter moreAuthorizationStateAdapter = new MoreAuthorizationStateAdapter(getActivity(), tvMore.getText().toString());
        RecyclerView rvPriceRange = morePopupWind.findViewById(R.id.lvPriceRange);
        rvPriceRange.setHasFixedSize(true);
        rvPriceRange.setNestedScrollingEnabled(false);

        rvPriceRange.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvPriceRange.setAdapter(moreAuthorizationStateAdapter);

        moreAuthorizationStateAdapter.setOnItemClickListener(new MoreAuthorizationStateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String content, int position) {
                morePopupWindow.dismiss();
                tvMore.setText(content);
                controlTabView(position);
            }
        });

        // Closes any popup still open from an earlier tap before the field is overwritten.
        if (morePopupWindow != null) {
            morePopupWindow.dismiss();
        }
        // The final true makes the popup focusable, so it takes touches and the back key while
        // shown.
        this.morePopupWindow = new PopupWindow(morePopupWind, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.morePopupWindow.setTouchable(true);
        this.morePopupWindow.setOutsideTouchable(true);
        // A background drawable is set so that outside touches dismiss the popup on platform
        // versions where PopupWindow ignores them without one.
        this.morePopupWindow.setBackgroundDrawable(new ColorDrawable());
        // Anchored directly below the more entry.
        this.morePopupWindow.showAsDropDown(llMore);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRefreshData() {

    }
}
