/*
 * Hosts three message pages (task, authorization, system) in a swipeable pager and shows each
 * page's unread count as a badge on its header. Headers and pager stay in step both ways: tapping
 * a header moves the pager, and onPageSelected restyles the headers, so controlTabView is the one
 * place that styles them. On creation the first header is highlighted and a single request fetches
 * all three unread counts. Switching to the second or third page also restarts that page's
 * pull-to-refresh header, so its list reloads from the first page.
 */
package com.cysato.sjxc.activity.internal;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysato.Config;
import com.cysato.adapter.MsgFragmentAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseActivity;
import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.msgcenter.AuthFragment;
import com.cysato.sjxc.activity.msgcenter.SysFragment;
import com.cysato.sjxc.activity.msgcenter.TaskFragment;
import com.cysato.sjxc.entity.MsgPrompt;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 消息中心：任务消息、授权消息、系统消息三个Tab，Tab上显示未读数量
 */
public class MsgCenterActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ImageView ivBack;
    private TextView tvTitle;

    /**
     * Header labels are indexed 0 to 2 in the same order as the pages in fragmentList, and
     * controlTabView relies on that order.
     */
    private TextView tvTaskMsg, tvAuthMsg, tvSysMsg;
    /**
     * Unread badges, each shown only when its parsed count is above zero.
     */
    private TextView tvTaskMsgNum, tvAuthMsgNum, tvSysMsgNum;

    private ViewPager vpMain;
    /**
     * Page order here (task, auth, system) fixes the indices used by onClick, onPageSelected and
     * controlTabView.
     */
    private ArrayList<BaseFragment> fragmentList;
    private TaskFragment taskFragment;
    private AuthFragment authFragment;
    private SysFragment sysFragment;
    private MsgFragmentAdapter msgFragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center);
        initView();
        // The pager starts on page 0 without firing onPageSelected, so the first header is styled
        // by hand here.
        controlTabView(0);
        // Within this class the badges are fetched only here, once per creation.
        getMessagePrompt();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("消息中心");

        findViewById(R.id.llTaskMsg).setOnClickListener(this);
        findViewById(R.id.llAuthMsg).setOnClickListener(this);
        findViewById(R.id.llSysMsg).setOnClickListener(this);
        tvTaskMsg = findViewById(R.id.tvTaskMsg);
        tvAuthMsg = findViewById(R.id.tvAuthMsg);
        tvSysMsg = findViewById(R.id.tvSysMsg);
        tvTaskMsgNum = findViewById(R.id.tvTaskMsgNum);
        tvAuthMsgNum = findViewById(R.id.tvAuthMsgNum);
        tvSysMsgNum = findViewById(R.id.tvSysMsgNum);

        vpMain = findViewById(R.id.vpMain);
        fragmentList = new ArrayList<>();
        taskFragment = new TaskFragment();
        authFragment = new AuthFragment();
        sysFragment = new SysFragment();
        fragmentList.add(taskFragment);
        fragmentList.add(authFragment);
        fragmentList.add(sysFragment);
        msgFragmentAdapter = new MsgFragmentAdapter(this, getSupportFragmentManager(), fragmentList);
        // A limit equal to the page count keeps all three fragments' views alive, and
        // onPageSelected depends on that when it looks up a page's header view.
        vpMain.setOffscreenPageLimit(fragmentList.size());
        vpMain.setAdapter(msgFragmentAdapter);
        vpMain.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.llTaskMsg:
                // setCurrentItem fires onPageSelected when the page actually changes, and that
                // call restyles the headers.
                vpMain.setCurrentItem(0);
                break;
            case R.id.llAuthMsg:
                vpMain.setCurrentItem(1);
                break;
            case R.id.llSysMsg:
                vpMain.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Runs for swipes and for header taps alike.
        controlTabView(position);
        // Only pages 1 and 2 refresh on selection; page 0 does not. The lookup below assumes the
        // fragment's view exists and contains a view with id header.
        if (position > 0) {
            //授权消息、系统消息在切换到该Tab时从第一页加载
            ((BaseHeaderView) fragmentList.get(position).getView().findViewById(R.id.header)).startRefresh();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 控制Tab布局
     */
    private void controlTabView(int tabIndex) {
        TextView[] tabs = new TextView[]{tvTaskMsg, tvAuthMsg, tvSysMsg};
        for (int i = 0; i < tabs.length; i++) {
            // Example: tabIndex 1 paints the middle label black and fake-bold, and the other two
            // in the bottom-bar text color at normal weight.
            tabs[i].setTextColor(getResources().getColor(i == tabIndex ? R.color.colorBlack : R.color.textColorBottom));
            tabs[i].getPaint().setFakeBoldText(i == tabIndex);
            // Fake bold changes the paint, not the text, so the view is redrawn explicitly.
            tabs[i].invalidate();
        }
    }

    /**
     * 获取各类未读消息数量并显示在Tab上
     */
    public void getMessagePrompt() {
        // The shared base callback's onResponse runs first, then the body is parsed here.
        new OkHttpRequest.Builder().url(Config.GET_MSG_PROMPT)
                .get(new BaseNetCallBack(this) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        try {
                            // A malformed body throws here and is caught below, which leaves every
                            // badge as it was.
                            MsgPrompt msgPrompt = new Gson().fromJson(response, new TypeToken<MsgPrompt>() {
                            }.getType());
                            MsgPrompt.DataBean dataBean = msgPrompt.getData();
                            // A reply without a data object also leaves the badges unchanged.
                            if (dataBean != null) {
                                showMsgNum(tvTaskMsgNum, dataBean.getTaskMessage());
                                showMsgNum(tvAuthMsgNum, dataBean.getAuthMessage());
                                showMsgNum(tvSysMsgNum, dataBean.getSysMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void showMsgNum(TextView tvNum, String num) {
        // Counts arrive as strings, and null, blank or non-numeric values fail to parse and stay
        // 0. Example: "3" shows the badge with 3, while "0" or "abc" hides it.
        int count = 0;
        try {
            count = Integer.parseInt(num);
        } catch (Exception e) {
        }
        // Negative counts also hide the badge.
        if (count > 0) {
            tvNum.setText(String.valueOf(count));
            tvNum.setVisibility(View.VISIBLE);
        } else {
            tvNum.setVisibility(View.GONE);
        }
    }
}
