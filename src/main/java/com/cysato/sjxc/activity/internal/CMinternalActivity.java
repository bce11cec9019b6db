/*
 * Shows a case-management screen with two pages, follow-up cases and finished cases, held in a
 * ViewPager under a tab row whose titles and counts are restyled for whichever page is current.
 * The fragment pair is chosen from the stored user role code, and the counts come from a POST
 * built from the filter values held in cmConditionsBean. The filter popup edits that bean; its
 * confirm button saves the province selection, fetches the counts again and tells both fragments
 * to refresh. initView must run first: it creates vpMain, and only then does initTab attach the
 * page listener, which in turn comes before getCaseNum so that the count views exist when the
 * response arrives.
 */
package com.cysato.sjxc.activity.internal;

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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysato.adapter.CMgroupAdapter;
import com.cysato.adapter.ProvinceAdapter;
import com.cysato.adapter.VehicleInfoFragmentAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseActivity;
import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.CMConditionsBean;
import com.cysato.sjxc.entity.OrganizationGroupEntity;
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
 * Also serves as the click listener for the back button, the two tabs, the filter tab and the
 * search icon, all routed through onClick.
 */
public class CMinternalActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Current filter state shared by the popup and getCaseNum: each flag is "" for off and "1" for
     * on, and groupId is "" for no group. Flag and group clicks write here at once;
     * vehicleProvinces is only written when the popup is confirmed.
     */
    public CMConditionsBean cmConditionsBean = new CMConditionsBean();

    private ArrayList<BaseFragment> fragmentList;
    private VehicleInfoFragmentAdapter vehicleInfoFragmentAdapter;
    //Tab所在页面中的Fragment
    private BaseFragment cMfollowFragment, cMfinishedFragment;
    //Fragment容器及标题栏控件
    private ViewPager vpMain;
    private ImageView ivBack, orderSearch;
    private TextView tvTitle;
    //条件筛选的弹窗
    private PopupWindow provincePopupWindow = null;
    private RelativeLayout rlTable;

    //Tab标签
    private LinearLayout llFollow, llEnded, llFilter;
    private TextView tvFollow, tvFollowNum, tvEnded, tvEndedNum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_magement);
        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        // 设置标题
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("案件管理");
        //跳转搜索页面按钮
        orderSearch = (ImageView) findViewById(R.id.orderSearch);
        orderSearch.setOnClickListener(this);
        //创建Fragment集合
        fragmentList = new ArrayList<BaseFragment>();
        // Role "02" or "09" gets the internal fragment pair and "03" gets the sales pair; any
        // other code leaves both fragment fields null, and those nulls are still added to the list
        // below.
        if ("02".equals(SharedPreferencesUtils.getUserRoleCode()) || "09".equals(SharedPreferencesUtils.getUserRoleCode())) {//角色为02或09时加载内部Fragment
            cMfollowFragment = new CMfollowInternalFragment();
            cMfinishedFragment = new CMfinishedInternalFragment();
        } else if ("03".equals(SharedPreferencesUtils.getUserRoleCode())) {//角色为03时加载销售Fragment
            cMfollowFragment = new CMfollowSalesFragment();
            cMfinishedFragment = new CMfinishedSalesFragment();
        }
        //将Fragment添加进集合
        fragmentList.add(cMfollowFragment);
        fragmentList.add(cMfinishedFragment);
        vehicleInfoFragmentAdapter = new VehicleInfoFragmentAdapter(this, getSupportFragmentManager(), fragmentList);
        vpMain = (ViewPager) findViewById(R.id.vpMain);
        vpMain.setAdapter(vehicleInfoFragmentAdapter);
        vpMain.setHovered(true);
        vpMain.setCurrentItem(0);
        //加载Tab布局
        initTab();
        //获取跟进/已结束数量
        getCaseNum();
    }

    @Override
    public void onClick(View view) {
        // A single switch on view id handles every view that registered this activity as its
        // listener.
        switch (view.getId()) {
            case R.id.iv_back: //返回
                finish();
                break;
            case R.id.llFollow: // 跟进Tab被点击
                controlTabView(0);
                break;
            // Selects page 1, the finished list, in the same way the follow-up tab selects page 0.
            case R.id.llEnded:
                controlTabView(1);
                break;
            case R.id.llFilter: // 筛选：条件弹窗
                showProvincePopupWindow();
                break;
            // Opens the search screen with a plain intent; no filter values are put into it.
            case R.id.orderSearch://跳转至搜索界面
                Intent intent = new Intent(this, CMinternalSearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 控制Tab布局
     */
    private void initTab() {
        //标签
        llFollow = (LinearLayout) findViewById(R.id.llFollow);
        llEnded = (LinearLayout) findViewById(R.id.llEnded);
        llFilter = (LinearLayout) findViewById(R.id.llFilter);
        //两个标题及数量
        tvFollow = (TextView) findViewById(R.id.tvFollow);
        tvFollowNum = (TextView) findViewById(R.id.tvFollowNum);
        tvEnded = (TextView) findViewById(R.id.tvEnded);
        tvEndedNum = (TextView) findViewById(R.id.tvEndedNum);
        //弹窗载体
        rlTable = (RelativeLayout) findViewById(R.id.rlTable);
        // The three tabs register here rather than in initView because their views are first
        // looked up in this method.
        llFollow.setOnClickListener(this);
        llEnded.setOnClickListener(this);
        llFilter.setOnClickListener(this);
        // 页面切换监听
        vpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                controlTabView(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Applies the page-0 styling at once, before the user has touched anything.
        controlTabView(0);
    }

    // 根据选择的tabIndex，设置标题文字的颜色和粗细并切换页面
    private void controlTabView(int tabIndex) {
        tvFollow = (TextView) findViewById(R.id.tvFollow);
        tvFollowNum = (TextView) findViewById(R.id.tvFollowNum);
        tvEnded = (TextView) findViewById(R.id.tvEnded);
        tvEndedNum = (TextView) findViewById(R.id.tvEndedNum);
        // Index 0 sets the follow-up title and count to black fake-bold and the ended ones to the
        // plain bottom colour; index 1 reverses this. Any other index changes no style but is
        // still passed to setCurrentItem.
        switch (tabIndex) {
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
        vpMain.setCurrentItem(tabIndex);
    }

    /**
     * 根据筛选条件获取跟进/已结束数量
     */
    private void getCaseNum() {
        // Copies the five filter fields from cmConditionsBean into a fresh Status and adds flag
        // "1", so one object carries both the filters and the flag for the count request.
        Status status = new Status();
        status.setFlag("1");
        status.setClueFlag(cmConditionsBean.getClueFlag());
        status.setHasGpsFlag(cmConditionsBean.getHasGpsFlag());
        status.setVehicleProvinces(cmConditionsBean.getVehicleProvinces());
        status.setVolitionFlag(cmConditionsBean.getVolitionFlag());
        status.setGroupId(cmConditionsBean.getGroupId());
        LoadingUtils.init(this).startLoadingDialog();
        // Sends the Status as a JSON body to the count endpoint; the callback below runs once the
        // server answers.
        new OkHttpRequest.Builder()
                .url(Config.POST_CASE_RECORD_COUNT)
                .jsonContent(status)
                .post(new BaseNetCallBack(CMinternalActivity.this) {
                    @Override
                    public void onResponse(Call call, String response) {
                        // Lets the base callback handle the response before the counts are read.
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            // Only the code "00000000" counts as success. For example,
                            // {"code":"00000000","data":{"followCount":12,"finishCount":3}} puts
                            // "12" on the follow-up tab and "3" on the ended tab, because
                            // getString turns numbers into text.
                            String code = new JSONObject(response).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
                                tvFollowNum.setText(jsonObject.getString("followCount"));
                                tvEndedNum.setText(jsonObject.getString("finishCount"));
                            } else {
                                // Any other code shows the server's message field as a long toast,
                                // and the counts already on screen stay as they were.
                                String message = new JSONObject(response).getString("message");
                                ToastUtil.showLongToast(CMinternalActivity.this, message);
                            }
                        } catch (Exception e) {
                            Log.e("CheckCode", "case count parse failed", e);
                        }
                    }
                });
    }
    //请求参数的flag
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
     * 筛选条件的弹窗
     */
    private void showProvincePopupWindow() {

        //加载PopUp布局
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_cm_internal_filter, null);
        //关闭按钮
        ImageView ivFilterClose = (ImageView) view.findViewById(R.id.ivFilterClose);
        // Every call inflates a new layout and builds new adapters seeded from cmConditionsBean,
        // so the popup always reopens showing the filters currently stored.
        TextView tvReset = (TextView) view.findViewById(R.id.tvReset);
        TextView tvSure = (TextView) view.findViewById(R.id.tvSure);
        //GPS标签
        final TextView hasGpsFlag = (TextView) view.findViewById(R.id.hasGpsFlag);
        //意愿标签
        final TextView volitionFlag = (TextView) view.findViewById(R.id.volitionFlag);
        //线索标签
        final TextView clueFlag = (TextView) view.findViewById(R.id.clueFlag);
        //关闭弹窗
        ivFilterClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a close tap when there is no window or it is already hidden.
                if (provincePopupWindow != null && provincePopupWindow.isShowing()) {
                    provincePopupWindow.dismiss();
                }
            }
        });

        //GPS标签设置
        hasGpsFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the tag. A selected tag becomes unselected, gets the normal colour and
                // writes "" to the bean; otherwise it becomes selected, gets the highlight colour
                // and writes "1". The bean changes at once, even if the popup is later closed
                // without confirming.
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

        //意愿标签设置
        volitionFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle rule as the GPS tag, applied to volitionFlag.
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
        //线索标签设置
        clueFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle rule again, applied to clueFlag.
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
        //初始显示GPS标签
        if ("".equals(cmConditionsBean.getHasGpsFlag())) {
            // Only the exact empty string counts as off. Any other stored value, null included,
            // shows the tag selected and rewrites the bean to "1"; for example, a null hasGpsFlag
            // becomes "1" the first time the popup opens.
            hasGpsFlag.setSelected(false);
            hasGpsFlag.setTextColor(getResources().getColor(R.color.textColor));
            cmConditionsBean.setHasGpsFlag("");
        } else {
            hasGpsFlag.setSelected(true);
            hasGpsFlag.setTextColor(getResources().getColor(R.color.textSelectColor));
            cmConditionsBean.setHasGpsFlag("1");
        }
        //初始显示意愿标签
        if ("".equals(cmConditionsBean.getVolitionFlag())) {
            // Same rule as the GPS tag: only "" is off, and any other value becomes "1".
            volitionFlag.setSelected(false);
            volitionFlag.setTextColor(getResources().getColor(R.color.textColor));
            cmConditionsBean.setVolitionFlag("");
        } else {
            volitionFlag.setSelected(true);
            volitionFlag.setTextColor(getResources().getColor(R.color.textSelectColor));
            cmConditionsBean.setVolitionFlag("1");
        }
        //初始显示线索标签
        if ("".equals(cmConditionsBean.getClueFlag())) {
            // Same rule for clueFlag; after these three blocks every flag in the bean is either ""
            // or "1".
            clueFlag.setSelected(false);
            clueFlag.setTextColor(getResources().getColor(R.color.textColor));
            cmConditionsBean.setClueFlag("");
        } else {
            clueFlag.setSelected(true);
            clueFlag.setTextColor(getResources().getColor(R.color.textSelectColor));
            cmConditionsBean.setClueFlag("1");
        }


        //设置组级View
        final CMgroupAdapter cMgroupAdapter = new CMgroupAdapter(this, cmConditionsBean.getGroupId());
        RecyclerView rvGroups = (RecyclerView) view.findViewById(R.id.rvGroups);
        // Shows the groups in a four-column grid.
        rvGroups.setLayoutManager(new GridLayoutManager(this, 4));
        rvGroups.setHasFixedSize(false);
        rvGroups.setItemAnimator(new DefaultItemAnimator());
        rvGroups.setAdapter(cMgroupAdapter);
        cMgroupAdapter.setOnItemClickListener(new CMgroupAdapter.ItemClickListener() {
            @Override
            public void onItemClickListener(OrganizationGroupEntity entity) {
                // Only one group id is kept: a selected entity replaces whatever id was stored,
                // and a deselected one clears the bean's groupId to "".
                if (entity.isSelected()) {
                    cmConditionsBean.setGroupId(entity.getGroupId());
                } else {
                    cmConditionsBean.setGroupId("");
                }
            }
        });

        //设置省级View
        final ProvinceAdapter provinceAdapter = new ProvinceAdapter(this, cmConditionsBean.getVehicleProvinces());
        RecyclerView rvProvince = (RecyclerView) view.findViewById(R.id.lvProvince);
        // Shows the provinces in a five-column grid.
        rvProvince.setLayoutManager(new GridLayoutManager(this, 5));
        rvProvince.setHasFixedSize(false);
        rvProvince.setItemAnimator(new DefaultItemAnimator());
        rvProvince.setAdapter(provinceAdapter);
        //重置按钮的监听
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the group and the three flags in the bean and both adapters' selections.
                // vehicleProvinces is not cleared here; it is overwritten from provinceAdapter
                // when the popup is confirmed.
                cmConditionsBean.setGroupId("");
                cmConditionsBean.setClueFlag("");
                cmConditionsBean.setHasGpsFlag("");
                cmConditionsBean.setVolitionFlag("");
                cMgroupAdapter.clear();
                provinceAdapter.clear();
                //初始显示GPS标签
                if ("".equals(cmConditionsBean.getHasGpsFlag())) {
                    // The fields were just set to "", so all three blocks take the off branch and
                    // only restyle the tags as unselected.
                    hasGpsFlag.setSelected(false);
                    hasGpsFlag.setTextColor(getResources().getColor(R.color.textColor));
                    cmConditionsBean.setHasGpsFlag("");
                } else {
                    hasGpsFlag.setSelected(true);
                    hasGpsFlag.setTextColor(getResources().getColor(R.color.textSelectColor));
                    cmConditionsBean.setHasGpsFlag("1");
                }
                //初始显示意愿标签
                if ("".equals(cmConditionsBean.getVolitionFlag())) {
                    volitionFlag.setSelected(false);
                    volitionFlag.setTextColor(getResources().getColor(R.color.textColor));
                    cmConditionsBean.setVolitionFlag("");
                } else {
                    volitionFlag.setSelected(true);
                    volitionFlag.setTextColor(getResources().getColor(R.color.textSelectColor));
                    cmConditionsBean.setVolitionFlag("1");
                }
                //初始显示线索标签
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
        //确定按钮的监听
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the province selection before dismissing. Then, in order, the popup
                // closes, the counts are fetched with the updated bean, and both fragments are
                // asked to refresh. Both fragment fields must be non-null here, which depends on
                // the role check in initView.
                cmConditionsBean.setVehicleProvinces(provinceAdapter.getSelectedText());
                // provincePopupWindow is set below before the popup is shown, so it is non-null by
                // the time this button can be tapped.
                provincePopupWindow.dismiss();
                //条件筛选后，重新获取数量
                getCaseNum();
                //筛选确定后，刷新列表数据
                cMfollowFragment.onRefreshData();
                cMfinishedFragment.onRefreshData();
            }
        });

        // Closes a window left from an earlier call before the field is pointed at the new one, so
        // no older popup stays on screen.
        if (provincePopupWindow != null) {
            provincePopupWindow.dismiss();
        }
        // Full width and content height. The final true makes the popup focusable, so it receives
        // key and touch input ahead of the activity.
        provincePopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        provincePopupWindow.setTouchable(true);
        // Touches outside the popup do not close it; it closes through the close icon or the
        // confirm button.
        provincePopupWindow.setOutsideTouchable(false);
        // An empty ColorDrawable gives the popup a non-null, transparent background.
        provincePopupWindow.setBackgroundDrawable(new ColorDrawable());
        // rlTable supplies the window token, and Gravity.TOP with zero offsets places the popup at
        // the top of that window.
        provincePopupWindow.showAtLocation(rlTable, Gravity.TOP, 0, 0);
    }
}
