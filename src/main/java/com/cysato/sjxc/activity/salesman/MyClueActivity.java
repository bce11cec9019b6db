package com.cysato.sjxc.activity.salesman;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysato.adapter.ClueFragmentAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseActivity;
import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.fragment.ClueHitFragment;
import com.cysato.sjxc.fragment.ClueMissFragment;
import com.cysato.utils.LoadingUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

/**
 * 我的线索
 */
public class MyClueActivity extends BaseActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener {

    private ImageView ivBack;

    private TextView tvTitle;

    // 未命中线索
    private LinearLayout llMissClue;

    //我的线索查询
    private RelativeLayout rlShowDate;

    //命中线索列表无信息
    private LinearLayout llNoMsg;


    // 未命中线索分割线上方文字
    private TextView missClueText;

    //命中线索
    private LinearLayout llHitClue;

    // 命中线索分割线上方文字
    private TextView hitClueText;

    //记录viewpage滑动状态
    private boolean preState = false;

    private ViewPager vpMain;

    private ArrayList<BaseFragment> fragmentList;
    private ClueHitFragment clueHitFragment;
    private ClueMissFragment clueMissFragment;

    private ClueFragmentAdapter clueFragmentAdapter;

    private TextView tvUnreadMsgNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_clue);
        initView();
        initTabView();
        getUnReadNumData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getUnReadNumData();
    }

    private void initView() {
        rlShowDate = (RelativeLayout) findViewById(R.id.rlShowDate);
        llNoMsg = (LinearLayout) findViewById(R.id.llNoMsg);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("我的线索");

        tvUnreadMsgNum = (TextView) findViewById(R.id.tvUnreadMsgNum);

        vpMain = (ViewPager) findViewById(R.id.vpMain);
        fragmentList = new ArrayList<>();

        clueHitFragment = new ClueHitFragment();
        clueMissFragment = new ClueMissFragment();

        fragmentList.add(clueHitFragment);
        fragmentList.add(clueMissFragment);

        clueFragmentAdapter = new ClueFragmentAdapter(this, getSupportFragmentManager(), fragmentList);
        vpMain.setAdapter(clueFragmentAdapter);
        vpMain.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.llHitClue:
                tabViewSelect(true);
                break;
            case R.id.llMissClue:
                tabViewSelect(false);
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        if (i == 0) {
            preState = false;
            tabViewSelect(true);
        } else {
            preState = true;
            tabViewSelect(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTabView() {
        llMissClue = (LinearLayout) findViewById(R.id.llMissClue);
        missClueText = (TextView) findViewById(R.id.missClueText);

        llHitClue = (LinearLayout) findViewById(R.id.llHitClue);
        hitClueText = (TextView) findViewById(R.id.hitClueText);

        llMissClue.setOnClickListener(this);
        llHitClue.setOnClickListener(this);

        tabViewSelect(true);
    }

    private void tabViewSelect(boolean selectOwn) {
        if (preState == selectOwn) {
            return;
        }
        preState = selectOwn;
        if (selectOwn) {
            // 命中线索
            hitClueText.setTextColor(getResources().getColor(
                    R.color.colorBlack));
            hitClueText.getPaint().setFakeBoldText(true);

            // 未命中线索
            missClueText.setTextColor(getResources().getColor(R.color.textColorBottom));
            missClueText.getPaint().setFakeBoldText(false);
            vpMain.setCurrentItem(0);
        } else {
            hitClueText.setTextColor(getResources().getColor(R.color.textColorBottom));
            hitClueText.getPaint().setFakeBoldText(false);

            missClueText.setTextColor(getResources().getColor(
                    R.color.colorBlack));
            missClueText.getPaint().setFakeBoldText(true);
            vpMain.setCurrentItem(1);
        }
    }

    //获取未读案件
    private void getUnReadNumData() {

        LoadingUtils.init(this).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.GET_COUNT_NOT_CHECK_COUNT)
                .get(new BaseNetCallBack(this) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);

                        try {
                            String code = new JSONObject(response).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                String data = (new JSONObject(response)).getJSONObject("data").getString("notCheckcount");
                                if (data != null && !("".equals(data)) && !"0".equals(data)) {
                                    tvUnreadMsgNum.setVisibility(View.VISIBLE);
                                } else {
                                    tvUnreadMsgNum.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                });
    }

}
