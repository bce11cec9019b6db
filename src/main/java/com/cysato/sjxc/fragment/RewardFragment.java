/*
 * Shows a paged list of reward vehicles fetched by POSTing filter conditions: pulling the header
 * reloads page 1 and pulling the footer loads the next page. rewardConditionsBean holds the
 * filters and is shared by the filter popup, clearConditions and every list request. The popup's
 * toggles write flags into it at once, and its confirm button stores the selected provinces and
 * restarts the refresh. Tapping a row while logged in runs a chain of requests: checkInvalid, then
 * getSearchPlate, then either VehicleDetailActivity directly or a dialog followed by getScoreData
 * and then VehicleDetailActivity. Each step continues only when the server's code is "00000000";
 * otherwise the server message is toasted.
 */
package com.cysato.sjxc.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysato.adapter.ProvinceAdapter;
import com.cysato.adapter.TaskDetailAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.LookHistoryActivity;
import com.cysato.sjxc.activity.SearchActivity;
import com.cysato.sjxc.activity.VehicleDetailActivity;
import com.cysato.sjxc.entity.ParamEntity;
import com.cysato.sjxc.entity.RewardConditionsBean;
import com.cysato.sjxc.entity.RewardVehicleEntity;
import com.cysato.utils.CommonUtils;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.SharedPreferencesUtils;
import com.cysato.utils.ToastUtil;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

/**
 * The fragment is its own listener for view clicks, header refresh, footer load and adapter item
 * clicks, so all user-driven flow enters through the overridden callbacks below.
 */
public class RewardFragment extends BaseFragment implements View.OnClickListener, BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener, TaskDetailAdapter.OnItemClickListener {

    private ImageView ivHistory, ivScreen;
    private TextView tvTitle;
    private ImageView rewardSearch;

    private RecyclerView rvRewardVehicle;
    private TaskDetailAdapter rewardVehicleAdapter;
    private ArrayList<RewardVehicleEntity> rewardVehicleEntities;

    /**
     * A 1-based page number. It is reset to 1 on refresh and incremented on load, and onFinish
     * rolls it back when a load fails; page 1 also means the response replaces the list instead of
     * appending to it.
     */
    private int rewardListPage = 1;
    /**
     * Filter state lives for the whole fragment, so choices persist across popup openings and are
     * sent with every later page request.
     */
    private RewardConditionsBean rewardConditionsBean = new RewardConditionsBean();
    private RelativeLayout rlTable;
    /**
     * Holds only the most recent popup; showProvincePopupWindow dismisses it before replacing the
     * reference.
     */
    private PopupWindow provincePopupWindow = null;
    BaseFooterView footerView;
    BaseHeaderView headerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reward, container, false);
        ivHistory = view.findViewById(R.id.ivHistory);
        ivHistory.setOnClickListener(this);

        ivScreen = view.findViewById(R.id.ivScreen);
        ivScreen.setOnClickListener(this);

        tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("悬赏列表");

        rewardSearch = view.findViewById(R.id.rewardSearch);
        rewardSearch.setOnClickListener(this);

        rlTable = view.findViewById(R.id.rlTable);

        headerView = (BaseHeaderView) view.findViewById(R.id.header);
        footerView = (BaseFooterView) view.findViewById(R.id.footer);

        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);
        rewardVehicleEntities = new ArrayList<>();
        // The adapter is built on this exact list instance; getData and the item callbacks mutate
        // it in place and then notify, so the field must not be reassigned to a new list.
        rewardVehicleAdapter = new TaskDetailAdapter(getActivity(), rewardVehicleEntities, true);
        rewardVehicleAdapter.setOnItemClickListener(this);
        rvRewardVehicle = (RecyclerView) view.findViewById(R.id.rvRewardVehicle);
        rvRewardVehicle.setHasFixedSize(true);
        rvRewardVehicle.setNestedScrollingEnabled(false);
        rvRewardVehicle.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvRewardVehicle.setAdapter(rewardVehicleAdapter);

        // The initial load happens only when logged in; otherwise the list stays empty until
        // onRefreshData or a confirmed filter starts a refresh.
        if (SharedPreferencesUtils.isLoginSuccess()) {
            headerView.startRefresh();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefreshData() {
        if (SharedPreferencesUtils.isLoginSuccess()) {
            headerView.startRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the filter icon stays inside this fragment (popup); the history and search icons
        // open other activities.
        switch (v.getId()) {
            case R.id.ivScreen: {
                showProvincePopupWindow();
            }
            break;
            case R.id.ivHistory: {
                startActivity(new Intent(getActivity(), LookHistoryActivity.class));
            }
            break;
            case R.id.rewardSearch: {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        }
    }

    @Override
    public void onItemClick(int position) {//点击查策
        if (SharedPreferencesUtils.isLoginSuccess()) {
            checkInvalid(position);
        }
    }

    @Override
    public void onRefresh(BaseHeaderView headerView) {//顶部刷新
        // Resetting to page 1 makes onResponse clear the list before adding, so a refresh shows
        // only fresh results.
        rewardListPage = 1;
        getData();
    }

    @Override
    public void onLoad(BaseFooterView footerView) {//底部加载
        // The page is advanced before the request; if it fails, onFinish moves it back, e.g. 3
        // becomes 4 and returns to 3 on failure, so the next pull-up retries page 4.
        rewardListPage++;
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The bean is prepared (page as a string, price range converted) right before being
        // serialised as the JSON body, so every request carries the current page and filters.
        rewardConditionsBean.setPage(String.valueOf(rewardListPage));
        rewardConditionsBean.priceRangeConvert();
        Log.i("RewardData", rewardConditionsBean.toString());
        // Sends the stored user name as the userId header and the whole conditions bean as the
        // JSON body.
        new OkHttpRequest.Builder()
                .url(Config.POST_REWARD_FOR_VEHICLE)
                .addHeader("userId", SharedPreferencesUtils.getUserName())
                .jsonContent(rewardConditionsBean)
                .post(new BaseNetCallBack(getActivity()) {
                    // Set only after a success response was parsed and merged into the list;
                    // onFinish reads it to decide whether to undo the page increment.
                    private boolean loaded;

                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            // The response is parsed separately for code, data and message; only
                            // the exact string "00000000" counts as success.
                            String code = new JSONObject(response).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                String data = new JSONObject(response).getString("data");
                                // The data field is read as a JSON string and turned into a typed
                                // list through a Gson TypeToken, since a generic List type cannot
                                // be passed as a plain class.
                                ArrayList<RewardVehicleEntity> rewardVehicleEntitys = new Gson().fromJson(data,
                                        new TypeToken<List<RewardVehicleEntity>>() {
                                        }.getType());
                                // Page 1 replaces the list and later pages append, e.g. page 1
                                // with 10 rows gives 10, then page 2 with 10 more gives 20.
                                if (rewardListPage == 1) {
                                    rewardVehicleEntities.clear();
                                }
                                rewardVehicleEntities.addAll(rewardVehicleEntitys);
                                rewardVehicleAdapter.notifyDataSetChanged();
                                loaded = true;
                            } else {
                                String message = new JSONObject(response).getString("message");
                                // On a non-success reply, only the first page combined with the
                                // server's "数据加载完毕" (all data loaded) message empties the list, so
                                // a filter with no results shows nothing; on later pages the rows
                                // already shown are kept.
                                if (rewardListPage == 1 && "数据加载完毕".equals(message)) {
                                    rewardVehicleEntities.clear();
                                    rewardVehicleAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure is only logged; loaded stays false, so onFinish
                            // rolls the page back.
                            Log.e("RewardData", response, e);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Example: onLoad moved the page from 2 to 3 and the reply was not a
                        // success, so loaded is false and the page returns to 2. Page 1 is never
                        // decremented. Both indicators are stopped whatever the outcome.
                        if (!loaded && rewardListPage > 1) {
                            rewardListPage--;
                        }
                        headerView.stopRefresh();
                        footerView.stopLoad();
                    }
                });
    }

    /**
     * 判断车辆是否有效
     *
     * @param position
     */
    private void checkInvalid(int position) {
        // First step of the row-tap chain: a GET with the row's plate as a query parameter; a
        // success code hands the same position to getSearchPlate, anything else toasts the server
        // message.
        LoadingUtils.init(getActivity()).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.GET_CHECK_TASK_STATUS)
                .addRequestParams("plate", rewardVehicleEntities.get(position).getPlate())
                .get(new BaseNetCallBack(getActivity()) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                getSearchPlate(position);
                            } else {
                                String message = new JSONObject(response).getString("message");
                                ToastUtil.showLongToast(getActivity(), message);
                            }
                        } catch (Exception e) {
                            Log.e("CheckCode", response, e);
                        }
                    }
                });
    }

    /**
     * 判断是否存在策略
     *
     * @param position
     */
    private void getSearchPlate(final int position) {
        // Second step: POSTs the plate with taskStatus "0" and branches on data.checkMarkFlag from
        // the response.
        LoadingUtils.init(getActivity()).startLoadingDialog();
        ParamEntity paramEntity = new ParamEntity();
        paramEntity.setPlate(rewardVehicleEntities.get(position).getPlate());
        paramEntity.setTaskStatus("0");
        new OkHttpRequest.Builder()
                .url(Config.GET_SEARCH_PLATE_FOR_LIST)
                .jsonContent(paramEntity)
                .post(new BaseNetCallBack(getActivity()) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                // "0" asks for confirmation and then calls getScoreData; "1" opens
                                // the details straight away; any other value or a missing flag
                                // does nothing beyond the log.
                                String checkMarkFlag = new JSONObject(response).getJSONObject("data").getString("checkMarkFlag");
                                if (checkMarkFlag != null && "0".equals(checkMarkFlag)) {
                                    CommonUtils.showOtherDialog(getActivity(), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            CommonUtils.closeCommonDialog();
                                            getScoreData(position);
                                        }
                                    });
                                } else if (checkMarkFlag != null && "1".equals(checkMarkFlag)) {
                                    // The row is marked with checkFlag "1" and redrawn before
                                    // leaving, so it shows as checked when the user comes back.
                                    rewardVehicleEntities.get(position).setCheckFlag("1");
                                    rewardVehicleAdapter.notifyDataSetChanged();
                                    Intent intent = new Intent(getActivity(), VehicleDetailActivity.class);
                                    intent.putExtra("plate", rewardVehicleEntities.get(position).getPlate());
                                    intent.putExtra("checkFlag", "1");
                                    intent.putExtra("taskStatus", "0");
                                    startActivity(intent);
                                }
                            } else {
                                String message = new JSONObject(response).getString("message");
                                ToastUtil.showLongToast(getActivity(), message);
                            }
                        } catch (Exception e) {
                            Log.e("CheckCode", response, e);
                        }
                    }
                });
    }

    /**
     * 查策
     *
     * @param position
     */
    private void getScoreData(final int position) {
        // Last step, reached only after the dialog's confirm: a GET with no parameters whose
        // success marks the row and opens the details.
        LoadingUtils.init(getActivity()).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.GET_SEARCH_USER_SCORE)
                .get(new BaseNetCallBack(getActivity()) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                rewardVehicleEntities.get(position).setCheckFlag("1");
                                rewardVehicleAdapter.notifyDataSetChanged();
                                Intent intent = new Intent(getActivity(), VehicleDetailActivity.class);
                                intent.putExtra("plate", rewardVehicleEntities.get(position).getPlate());
                                // Passes checkFlag "0" here, whereas the direct path in
                                // getSearchPlate passes "1", so the detail screen can tell which
                                // path opened it.
                                intent.putExtra("checkFlag", "0");
                                intent.putExtra("taskStatus", "0");
                                startActivity(intent);
                            } else {
                                String message = new JSONObject(response).getString("message");
                                ToastUtil.showLongToast(getActivity(), message);
                            }
                        } catch (Exception e) {
                            Log.e("CheckCode", response, e);
                        }
                    }
                });
    }

    private void showProvincePopupWindow() {
        // The popup content is inflated fresh on each opening, and its views are then synced from
        // rewardConditionsBean so they show the current filters.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_cm_filter, null);
        ImageView ivFilterClose = contentView.findViewById(R.id.ivFilterClose);
        TextView tvReset = contentView.findViewById(R.id.tvReset);
        TextView tvSure = contentView.findViewById(R.id.tvSure);

        TextView hasGpsFlag = contentView.findViewById(R.id.hasGpsFlag);
        TextView volitionFlag = contentView.findViewById(R.id.volitionFlag);
        TextView clueFlag = contentView.findViewById(R.id.clueFlag);

        ivFilterClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (provincePopupWindow != null && provincePopupWindow.isShowing()) {
                    provincePopupWindow.dismiss();
                }
            }
        });

        // Each toggle flips its selected state and text colour and writes "1" or "" into the bean
        // immediately. Closing with the close icon therefore keeps the change, and it applies at
        // the next fetch.
        hasGpsFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasGpsFlag.isSelected()) {
                    hasGpsFlag.setSelected(false);
                    hasGpsFlag.setTextColor(getResources().getColor(R.color.textColor));
                    rewardConditionsBean.setHasGpsFlag("");
                } else {
                    hasGpsFlag.setSelected(true);
                    hasGpsFlag.setTextColor(getResources().getColor(R.color.textSelectColor));
                    rewardConditionsBean.setHasGpsFlag("1");
                }
            }
        });

        volitionFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (volitionFlag.isSelected()) {
                    volitionFlag.setSelected(false);
                    volitionFlag.setTextColor(getResources().getColor(R.color.textColor));
                    rewardConditionsBean.setVolitionFlag("");
                } else {
                    volitionFlag.setSelected(true);
                    volitionFlag.setTextColor(getResources().getColor(R.color.textSelectColor));
                    rewardConditionsBean.setVolitionFlag("1");
                }
            }
        });

        clueFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clueFlag.isSelected()) {
                    clueFlag.setSelected(false);
                    clueFlag.setTextColor(getResources().getColor(R.color.textColor));
                    rewardConditionsBean.setClueFlag("");
                } else {
                    clueFlag.setSelected(true);
                    clueFlag.setTextColor(getResources().getColor(R.color.textSelectColor));
                    rewardConditionsBean.setClueFlag("1");
                }
            }
        });

        // Syncs each toggle from the bean: only the empty string shows as unselected; any other
        // stored value, including null, shows as selected and is rewritten as "1".
        if("".equals(rewardConditionsBean.getHasGpsFlag())){
            hasGpsFlag.setSelected(false);
            hasGpsFlag.setTextColor(getResources().getColor(R.color.textColor));
            rewardConditionsBean.setHasGpsFlag("");
        }else{
            hasGpsFlag.setSelected(true);
            hasGpsFlag.setTextColor(getResources().getColor(R.color.textSelectColor));
            rewardConditionsBean.setHasGpsFlag("1");
        }

        if("".equals(rewardConditionsBean.getVolitionFlag())){
            volitionFlag.setSelected(false);
            volitionFlag.setTextColor(getResources().getColor(R.color.textColor));
            rewardConditionsBean.setVolitionFlag("");
        }else{
            volitionFlag.setSelected(true);
            volitionFlag.setTextColor(getResources().getColor(R.color.textSelectColor));
            rewardConditionsBean.setVolitionFlag("1");
        }

        if("".equals(rewardConditionsBean.getClueFlag())){
            clueFlag.setSelected(false);
            clueFlag.setTextColor(getResources().getColor(R.color.textColor));
            rewardConditionsBean.setClueFlag("");
        }else{
            clueFlag.setSelected(true);
            clueFlag.setTextColor(getResources().getColor(R.color.textSelectColor));
            rewardConditionsBean.setClueFlag("1");
        }

        // The adapter gets the bean's province list for its initial state, in a 5-column grid. The
        // selection is written back into the bean only by the confirm button.
        final ProvinceAdapter provinceAdapter = new ProvinceAdapter(getActivity(), rewardConditionsBean.getVehicleProvinces());
        RecyclerView rvProvince = (RecyclerView) contentView.findViewById(R.id.lvProvince);
        rvProvince.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        rvProvince.setHasFixedSize(false);
        rvProvince.setItemAnimator(new DefaultItemAnimator());
        rvProvince.setAdapter(provinceAdapter);
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//重置
                // Reset clears the three flags and the adapter's selection, then reruns the sync
                // so every toggle shows unselected; it does not fetch anything.
                rewardConditionsBean.setClueFlag("");
                rewardConditionsBean.setHasGpsFlag("");
                rewardConditionsBean.setVolitionFlag("");
                provinceAdapter.clear();

                if("".equals(rewardConditionsBean.getHasGpsFlag())){
                    hasGpsFlag.setSelected(false);
                    hasGpsFlag.setTextColor(getResources().getColor(R.color.textColor));
                    rewardConditionsBean.setHasGpsFlag("");
                }else{
                    hasGpsFlag.setSelected(true);
                    hasGpsFlag.setTextColor(getResources().getColor(R.color.textSelectColor));
                    rewardConditionsBean.setHasGpsFlag("1");
                }

                if("".equals(rewardConditionsBean.getVolitionFlag())){
                    volitionFlag.setSelected(false);
                    volitionFlag.setTextColor(getResources().getColor(R.color.textColor));
                    rewardConditionsBean.setVolitionFlag("");
                }else{
                    volitionFlag.setSelected(true);
                    volitionFlag.setTextColor(getResources().getColor(R.color.textSelectColor));
                    rewardConditionsBean.setVolitionFlag("1");
                }

                if("".equals(rewardConditionsBean.getClueFlag())){
                    clueFlag.setSelected(false);
                    clueFlag.setTextColor(getResources().getColor(R.color.textColor));
                    rewardConditionsBean.setClueFlag("");
                }else{
                    clueFlag.setSelected(true);
                    clueFlag.setTextColor(getResources().getColor(R.color.textSelectColor));
                    rewardConditionsBean.setClueFlag("1");
                }
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//确定
                // Confirm stores the adapter's selected provinces in the bean, closes the popup
                // and starts a header refresh, which reloads from page 1 with the new filters.
                rewardConditionsBean.setVehicleProvinces(provinceAdapter.getSelectedText());
                provincePopupWindow.dismiss();
                headerView.startRefresh();
            }
        });
        // Dismisses any popup still showing before the field is pointed at the new one, so at most
        // one filter popup stays on screen.
        if (provincePopupWindow != null) {
            provincePopupWindow.dismiss();
        }
        // The focusable popup spans the full width and is anchored to the top of rlTable. Outside
        // touches do not close it, so it closes through the close icon or confirm.
        provincePopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        provincePopupWindow.setTouchable(true);
        provincePopupWindow.setOutsideTouchable(false);
        provincePopupWindow.setBackgroundDrawable(new ColorDrawable());
        provincePopupWindow.showAtLocation(rlTable, Gravity.TOP, 0, 0);
    }

    /**
     * Public reset of the filters: clears the three flags and empties the province list in place.
     * It neither refreshes the list nor touches an open popup, so the effect appears at the next
     * getData.
     */
    public void clearConditions() {
        rewardConditionsBean.setClueFlag("");
        rewardConditionsBean.setHasGpsFlag("");
        rewardConditionsBean.setVolitionFlag("");
        rewardConditionsBean.getVehicleProvinces().clear();
    }
}
