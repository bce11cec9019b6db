/*
 * Shows the case-management screen as two swipeable pages of case lists, followed and finished,
 * under a tab strip that shows a count for each. Which pair of list fragments is built depends on
 * the stored user role code. The public cmConditionsBean holds the filter state shared by the
 * filter popup and getCaseNum: the popup edits it, and confirming reloads both counts and both
 * fragments. Tab clicks and page swipes both go through controlTabView, so the tab styling and the
 * visible page stay in step.
 */
package com.cysato.sjxc.activity.salesman;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysato.adapter.ProvinceAdapter;
import com.cysato.adapter.VehicleInfoFragmentAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseActivity;
import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.CMConditionsBean;
import com.cysato.sjxc.fragment.internal.CMfinishedInternalFragment;
import com.cysato.sjxc.fragment.internal.CMfollowInternalFragment;
import com.cysato.sjxc.fragment.salesman.CMfinishedSalesFragment;
import com.cysato.sjxc.fragment.salesman.CMfollowSalesFragment;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.SharedPreferencesUtils;
import com.cysato.utils.ToastUtil;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

/**
 * Single click handler for the back button, the search icon, both tabs and the filter button; each
 * view registers this activity as its listener.
 */
public class CMsalesActivity extends BaseActivity implements View.OnClickListener{
    private ImageView ivBack;
    private TextView tvTitle;
    /**
     * Ordered list handed to the pager adapter; index 0 is the followed-cases page and index 1 the
     * finished page, which matches the tab positions used by controlTabView.
     */
    private ArrayList<BaseFragment> fragmentList;
    private ViewPager vpMain;
    private VehicleInfoFragmentAdapter vehicleInfoFragmentAdapter;
    /**
     * Kept as fields, not only in fragmentList, so the filter popup's confirm button can call
     * onRefreshData on both pages directly.
     */
    private BaseFragment cMfollowFragment, cMfinishedFragment;

    /**
     * Filter flags and selected provinces. The three flags use "1" for on and the empty string for
     * off, and getCaseNum copies all four values into every count request.
     */
    public CMConditionsBean cmConditionsBean = new CMConditionsBean();
    private ImageView orderSearch;

    private LinearLayout llFollow;
    private LinearLayout llEnded;
    private LinearLayout llFilter;
    private RelativeLayout rlTable;
    /**
     * Only one filter popup exists at a time; showProvincePopupWindow dismisses the old one before
     * it creates a new one.
     */
    private PopupWindow provincePopupWindow = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_magement);
        initView();
    }

    /**
     * Binds the header, builds the role-specific fragments and pager, then sets up the tabs and
     * loads the counts.
     */
    private void initView() {
        ivBack = (ImageView)findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        tvTitle.setText("案件管理");
        orderSearch = (ImageView)findViewById(R.id.orderSearch);
        orderSearch.setOnClickListener(this);

        fragmentList = new ArrayList<>();

        // Role codes "02" and "09" get the internal fragment pair and "03" gets the sales pair.
        if ("02".equals(SharedPreferencesUtils.getUserRoleCode()) || "09".equals(SharedPreferencesUtils.getUserRoleCode())) {
            cMfollowFragment = new CMfollowInternalFragment();
            cMfinishedFragment = new CMfinishedInternalFragment();

        }else if("03".equals(SharedPreferencesUtils.getUserRoleCode())){
            cMfollowFragment = new CMfollowSalesFragment();
            cMfinishedFragment = new CMfinishedSalesFragment();
        }
        // Follow first, finished second: controlTabView and the count labels assume this order.
        fragmentList.add(cMfollowFragment);
        fragmentList.add(cMfinishedFragment);
        vehicleInfoFragmentAdapter = new VehicleInfoFragmentAdapter(CMsalesActivity.this, getSupportFragmentManager(), fragmentList);
        vpMain =(ViewPager)findViewById(R.id.vpMain);
        vpMain.setAdapter(vehicleInfoFragmentAdapter);
        vpMain.setHovered(true);
        vpMain.setCurrentItem(0);
        // initTab must run before getCaseNum, because the count response writes into tvFollowNum
        // and tvEndedNum, which initTab looks up.
        initTab();
        getCaseNum();
    }

    /**
     * Tabs map to pager positions 0 and 1. The filter button opens the popup, and the search icon
     * opens CMsalesSearchActivity without passing the current filter.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
            break;
            case R.id.orderSearch:
                startActivity(new Intent(CMsalesActivity.this, CMsalesSearchActivity.class));
                break;
            case R.id.llFollow:
                controlTabView(0);
                break;
            case R.id.llEnded:
                controlTabView(1);
                break;
            case R.id.llFilter:
                showProvincePopupWindow();
                break;
        }
    }
    /**
     * Tab titles and count labels; controlTabView restyles them and the count request fills in the
     * two count labels.
     */
    private TextView tvFollow;
    private TextView tvFollowNum;
    private TextView tvEnded;
    private TextView tvEndedNum;
    /**
     * Wires the tab strip both ways: a tap moves the pager, and a swipe restyles the tabs. The
     * final call highlights the first tab to match the pager's starting page.
     */
    private void initTab() {
        llFollow = (LinearLayout) findViewById(R.id.llFollow);
        llEnded = (LinearLayout) findViewById(R.id.llEnded);
        llFilter = (LinearLayout) findViewById(R.id.llFilter);

        tvFollow = (TextView) findViewById(R.id.tvFollow);
        tvFollowNum = (TextView) findViewById(R.id.tvFollowNum);
        tvEnded = (TextView) findViewById(R.id.tvEnded);
        tvEndedNum = (TextView) findViewById(R.id.tvEndedNum);

        rlTable = (RelativeLayout) findViewById(R.id.rlTable);

        llFollow.setOnClickListener(this);
        llEnded.setOnClickListener(this);
        llFilter.setOnClickListener(this);

        vpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // controlTabView calls setCurrentItem on the page that is already showing, which
                // does not fire onPageSelected again, so this does not loop.
                controlTabView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        controlTabView(0);
    }
    /**
     * Highlights the chosen tab's title and count in black with fake bold and greys out the other
     * pair. For position 0 "follow" goes black and "ended" grey, and position 1 does the reverse.
     * Any other position changes no styling and only moves the pager.
     */
    private void controlTabView(int position) {
        tvFollow = (TextView) findViewById(R.id.tvFollow);
        tvFollowNum = (TextView) findViewById(R.id.tvFollowNum);
        tvEnded = (TextView) findViewById(R.id.tvEnded);
        tvEndedNum = (TextView) findViewById(R.id.tvEndedNum);
        switch (position){
            case 0:
                tvFollow.setTextColor(getResources().getColor(R.color.colorBlack));
                tvFollow.getPaint().setFakeBoldText(true);
                tvEnded.setTextColor(getResources().getColor(R.color.textColorBottom));
                tvEnded.getPaint().setFakeBoldText(false);
                tvFollowNum.setTextColor(getResources().getColor(R.color.colorBlack));
                tvFollowNum.getPaint().setFakeBoldText(true);
                tvEndedNum.setTextColor(getResources().getColor(R.color.textColorBottom));
                tvEndedNum.getPaint().setFakeBoldText(false);
                break;
            case 1:
                tvFollow.setTextColor(getResources().getColor(R.color.textColorBottom));
                tvFollow.getPaint().setFakeBoldText(false);
                tvEnded.setTextColor(getResources().getColor(R.color.colorBlack));
                tvEnded.getPaint().setFakeBoldText(true);
                tvFollowNum.setTextColor(getResources().getColor(R.color.textColorBottom));
                tvFollowNum.getPaint().setFakeBoldText(false);
                tvEndedNum.setTextColor(getResources().getColor(R.color.colorBlack));
                tvEndedNum.getPaint().setFakeBoldText(true);
                break;
        }
        // Moves the pager too, so a tab tap and a swipe end in the same state.
        vpMain.setCurrentItem(position);

    }

    /**
     * 查询案件数量
     */
    private void getCaseNum(){
        // Request body is a Status, which is the current filter copied field by field plus flag
        // "0". An empty filter is sent as it is.
        Status status = new Status();
        status.setFlag("0") ;
        status.setClueFlag(cmConditionsBean.getClueFlag());
        status.setHasGpsFlag(cmConditionsBean.getHasGpsFlag());
        status.setVehicleProvinces(cmConditionsBean.getVehicleProvinces());
        status.setVolitionFlag(cmConditionsBean.getVolitionFlag());

        // Shows a loading dialog before the POST; the response handler here does not close it.
        LoadingUtils.init(this).startLoadingDialog();
        new OkHttpRequest.Builder().url(Config.POST_CASE_RECORD_COUNT)
                .jsonContent(status)
                .post(new BaseNetCallBack(CMsalesActivity.this){
                    @Override
                    public void onResponse(Call call, String body) {
                        super.onResponse(call, body);
                        Log.i("CheckCode", body);
                        try {
                            String code = new JSONObject(body).getString("code");
                            // Only the code "00000000" counts as success. The counts are read as
                            // strings from data.followCount and data.finishCount and shown as
                            // given. Any other code shows the server's message field as a toast.
                            if (code != null && "00000000".equals(code)) {
                                JSONObject jsonObject = new JSONObject(body).getJSONObject("data");
                                tvFollowNum.setText(jsonObject.getString("followCount"));
                                tvEndedNum.setText(jsonObject.getString("finishCount"));
                            } else {
                                String message = new JSONObject(body).getString("message");
                                ToastUtil.showLongToast(CMsalesActivity.this, message);
                            }
                        } catch (Exception e) {
                            // Any parse problem, such as a missing data, count or message field,
                            // ends up here and shows a generic "data parse error" toast; the
                            // labels keep their old text.
                            Log.e("CheckCode", "parse case count failed", e);
                            ToastUtil.showLongToast(CMsalesActivity.this, "数据解析异常");
                        }
                    }
                });
    }

    /**
     * 查询案件数量的请求参数
     */
    public class Status extends CMConditionsBean {
        private String flag;

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }
    }

    /**
     * 展示地区选择框
     */
    private void showProvincePopupWindow() {
        // Builds a new filter popup each time. Flag toggles write into cmConditionsBean at once,
        // but the province choice is copied back only when confirmed. Counts and lists reload only
        // on confirm, so closing with the X keeps flag changes without refreshing anything.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_cm_filter, null);

        ImageView ivFilterClose = (ImageView) contentView.findViewById(R.id.ivFilterClose);
        final TextView tvReset = (TextView) contentView.findViewById(R.id.tvReset);
        TextView tvSure = (TextView) contentView.findViewById(R.id.tvSure);
        final TextView hasGpsFlag = (TextView) contentView.findViewById(R.id.hasGpsFlag);
        final TextView volitionFlag = (TextView) contentView.findViewById(R.id.volitionFlag);
        final TextView clueFlag = (TextView) contentView.findViewById(R.id.clueFlag);

        ivFilterClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guarded because the popup field may be null or already hidden.
                if (provincePopupWindow != null && provincePopupWindow.isShowing()) provincePopupWindow.dismiss();
            }
        });
        // Each of the three toggles flips its view's selected state and colour and writes "1" or
        // "" into the matching flag; the volition and clue toggles below follow the same pattern.
        hasGpsFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasGpsFlag.isSelected()) {
                    hasGpsFlag.setSelected(false);
                    hasGpsFlag.setTextColor(getResources().getColor(R.color.textColor));
                    cmConditionsBean.setHasGpsFlag("");
                } else {
                    hasGpsFlag.setSelected(true);
                    hasGpsFlag.setTextColor(getResources().getColor(R.color.textSelectColor));
                    cmConditionsBean.setHasGpsFlag("1");
                }
            }
        });
        volitionFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (volitionFlag.isSelected()) {
                    volitionFlag.setSelected(false);
                    volitionFlag.setTextColor(getResources().getColor(R.color.textColor));
                    cmConditionsBean.setVolitionFlag("");
                } else {
                    volitionFlag.setSelected(true);
                    volitionFlag.setTextColor(getResources().getColor(R.color.textSelectColor));
                    cmConditionsBean.setVolitionFlag("1");
                }
            }
        });
        clueFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clueFlag.isSelected()) {
                    clueFlag.setSelected(false);
                    clueFlag.setTextColor(getResources().getColor(R.color.textColor));
                    cmConditionsBean.setClueFlag("");
                } else {
                    clueFlag.setSelected(true);
                    clueFlag.setTextColor(getResources().getColor(R.color.textSelectColor));
                    cmConditionsBean.setClueFlag("1");
                }
            }
        });
        // Syncs the three toggles with the current filter when the popup opens. Only the empty
        // string counts as off; any other value is shown as selected and rewritten to "1".
        if ("".equals(cmConditionsBean.getHasGpsFlag())) {
            hasGpsFlag.setSelected(false);
            hasGpsFlag.setTextColor(getResources().getColor(R.color.textColor));
            cmConditionsBean.setHasGpsFlag("");
        } else {
            hasGpsFlag.setSelected(true);
            hasGpsFlag.setTextColor(getResources().getColor(R.color.textSelectColor));
            cmConditionsBean.setHasGpsFlag("1");
        }
        if ("".equals(cmConditionsBean.getVolitionFlag())) {
            volitionFlag.setSelected(false);
            volitionFlag.setTextColor(getResources().getColor(R.color.textColor));
            cmConditionsBean.setVolitionFlag("");
        } else {
            volitionFlag.setSelected(true);
            volitionFlag.setTextColor(getResources().getColor(R.color.textSelectColor));
            cmConditionsBean.setVolitionFlag("1");
        }
        if ("".equals(cmConditionsBean.getClueFlag())) {
            clueFlag.setSelected(false);
            clueFlag.setTextColor(getResources().getColor(R.color.textColor));
            cmConditionsBean.setClueFlag("");
        } else {
            clueFlag.setSelected(true);
            clueFlag.setTextColor(getResources().getColor(R.color.textSelectColor));
            cmConditionsBean.setClueFlag("1");
        }


        // The adapter starts from the committed province list, and tvSure reads its selection back
        // through getSelectedText.
        final ProvinceAdapter provinceAdapter = new ProvinceAdapter(this, cmConditionsBean.getVehicleProvinces());
        RecyclerView rvProvince = (RecyclerView) contentView.findViewById(R.id.lvProvince);
        // Provinces are laid out five per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        rvProvince.setLayoutManager(layoutManager);
        rvProvince.setHasFixedSize(false);
        rvProvince.setItemAnimator(new DefaultItemAnimator());
        rvProvince.setAdapter(provinceAdapter);
        // Reset clears the three flags and the adapter's province selection. The blocks below then
        // redraw the toggles, which all land in the "off" branch. Reset alone does not change the
        // committed provinces or refresh anything; that waits for confirm.
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cmConditionsBean.setClueFlag("");
                cmConditionsBean.setHasGpsFlag("");
                cmConditionsBean.setVolitionFlag("");
                provinceAdapter.clear();

                if ("".equals(cmConditionsBean.getHasGpsFlag())) {
                    hasGpsFlag.setSelected(false);
                    hasGpsFlag.setTextColor(getResources().getColor(R.color.textColor));
                    cmConditionsBean.setHasGpsFlag("");
                } else {
                    hasGpsFlag.setSelected(true);
                    hasGpsFlag.setTextColor(getResources().getColor(R.color.textSelectColor));
                    cmConditionsBean.setHasGpsFlag("1");
                }
                if ("".equals(cmConditionsBean.getVolitionFlag())) {
                    volitionFlag.setSelected(false);
                    volitionFlag.setTextColor(getResources().getColor(R.color.textColor));
                    cmConditionsBean.setVolitionFlag("");
                } else {
                    volitionFlag.setSelected(true);
                    volitionFlag.setTextColor(getResources().getColor(R.color.textSelectColor));
                    cmConditionsBean.setVolitionFlag("1");
                }
                if ("".equals(cmConditionsBean.getClueFlag())) {
                    clueFlag.setSelected(false);
                    clueFlag.setTextColor(getResources().getColor(R.color.textColor));
                    cmConditionsBean.setClueFlag("");
                } else {
                    clueFlag.setSelected(true);
                    clueFlag.setTextColor(getResources().getColor(R.color.textSelectColor));
                    cmConditionsBean.setClueFlag("1");
                }
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Provinces are stored before getCaseNum runs, so the count request and both
                // fragment refreshes see the new selection.
                cmConditionsBean.setVehicleProvinces(provinceAdapter.getSelectedText());
                provincePopupWindow.dismiss();
                getCaseNum();
                cMfollowFragment.onRefreshData();
                cMfinishedFragment.onRefreshData();

            }
        });
        // Dismisses a popup left over from an earlier open before its field is replaced.
        if (provincePopupWindow != null) provincePopupWindow.dismiss();
        // Full width, height wrapped to the content, and focusable (the fourth argument), so the
        // popup takes input while it is shown.
        provincePopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        provincePopupWindow.setTouchable(true);
        provincePopupWindow.setOutsideTouchable(false);
        // Gives the popup a plain, empty ColorDrawable as its window background.
        provincePopupWindow.setBackgroundDrawable(new ColorDrawable());
        // Placed at the top of the window that holds rlTable, with no offset.
        provincePopupWindow.showAtLocation(rlTable, Gravity.TOP, 0, 0);
    }

}
