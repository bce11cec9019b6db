/*
 * Shows the orders that have status "1" in a paged, pull-to-refresh RecyclerView. The header's
 * refresh sets page to 1 and the footer's load increments it; both then call getData. getData
 * reads the host activity's filter conditions, posts them with page and a size of 20, and adds the
 * returned OrderEntity rows to the adapter's list. onFinish keeps page consistent after a failed
 * later page. llNoMsg shows when page 1 is empty and reloads when tapped.
 */
package com.cysato.sjxc.fragment.salesman;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysato.adapter.CMSalesAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.salesman.CMsalesActivity;
import com.cysato.sjxc.entity.CMConditionsBean;
import com.cysato.sjxc.entity.OrderEntity;
import com.cysato.utils.LoadingUtils;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

//跟踪订单 status=1
public class CMfollowSalesFragment extends BaseFragment implements  BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener ,View.OnClickListener{
    /**
     * Page sent with the next request. A refresh sets it to 1, a load adds one, and onFinish takes
     * that one back when the load fails.
     */
    private int page = 1;
    /**
     * Same instance passed to CMSalesAdapter below. getData only clears and appends it, so
     * notifyDataSetChanged reflects exactly these rows.
     */
    private ArrayList<OrderEntity> orderEntities;
    private CMSalesAdapter cmSalesAdapter;
    private RecyclerView rvAuthorList;
    BaseFooterView footerView;
    BaseHeaderView headerView;
    private LinearLayout llNoMsg;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_author_apply, container, false);
        headerView = (BaseHeaderView) view.findViewById(R.id.header);
        footerView = (BaseFooterView) view.findViewById(R.id.footer);
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);
        headerView.stopRefresh();
        footerView.stopLoad();

        llNoMsg= (LinearLayout) view.findViewById(R.id.llNoMsg);
        llNoMsg.setOnClickListener(this);
        orderEntities = new ArrayList<>();
        cmSalesAdapter = new CMSalesAdapter(getActivity(), orderEntities);
        rvAuthorList = (RecyclerView) view.findViewById(R.id.rvAuthorList);
        rvAuthorList.setHasFixedSize(true);
        rvAuthorList.setNestedScrollingEnabled(false);
        rvAuthorList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAuthorList.setAdapter(cmSalesAdapter);
        // This fragment is the header's refresh listener, so starting the refresh here reaches
        // onRefresh and fetches page 1 when the view is created.
        headerView.startRefresh();
        return view;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // llNoMsg is the only view given this listener, so a tap always means reload from page 1.
        switch (view.getId()){
            case R.id.llNoMsg:
                headerView.startRefresh();
                break;
        }
    }
    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        // Resetting to 1 makes the response handler drop the old rows before adding the new ones.
        page = 1;
        getData();
    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        // Example: after page 1 is shown, this makes page 2. If page 2 fails, onFinish sets it
        // back to 1, so the next pull requests 2 again rather than skipping to 3.
        page++;
        getData();
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        // Reload requested through BaseFragment goes through the header, so the indicator and the
        // page reset follow the pull path.
        headerView.startRefresh();
    }
    /**
     * JSON body for the list request. Unlike the finished fragment's int field, status is a
     * String, so the value is the text "1".
     */
    public class Status{
        private String status;

        private int page;
        private int size;
        private String clueFlag;
        private String volitionFlag;
        private String hasGpsFlag;
        private ArrayList<String> vehicleProvinces;
        public String getHasGpsFlag() {
            return hasGpsFlag;
        }

        public void setHasGpsFlag(String hasGpsFlag) {
            this.hasGpsFlag = hasGpsFlag;
        }



        public String getVolitionFlag() {
            return volitionFlag;
        }

        public void setVolitionFlag(String volitionFlag) {
            this.volitionFlag = volitionFlag;
        }

        public String getClueFlag() {
            return clueFlag;
        }

        public void setClueFlag(String clueFlag) {
            this.clueFlag = clueFlag;
        }

        public ArrayList<String> getVehicleProvinces() {
            return vehicleProvinces;
        }

        public void setVehicleProvinces(ArrayList<String> vehicleProvinces) {
            this.vehicleProvinces = vehicleProvinces;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }
    /**
     * 获取数据
     */
    private void getData() {
        // Filters are taken from the host CMsalesActivity on each call, so changed conditions
        // apply on the next refresh. Any other host type makes the cast throw.
        CMConditionsBean cmConditionsBean=((CMsalesActivity)getActivity()).cmConditionsBean;
        Status status=new Status();
        status.setClueFlag(cmConditionsBean.getClueFlag());
        status.setVolitionFlag(cmConditionsBean.getVolitionFlag());
        status.setHasGpsFlag(cmConditionsBean.getHasGpsFlag());
        status.setVehicleProvinces(cmConditionsBean.getVehicleProvinces());
        status.setStatus("1");
        status.setPage(page);
        status.setSize(20);
        LoadingUtils.init(getActivity()).startLoadingDialog();
        new OkHttpRequest.Builder().url(Config.POST_CM_LIST_SALES)
                .jsonContent(status)
                .post(new BaseNetCallBack(getActivity()) {
                    // Per-request flag, false until this response's rows have been merged.
                    // onFinish reads it to decide whether to undo the page increment.
                    private boolean loaded;

                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            String code = (String) new JSONObject(response).getString
                                    ("code");
                            // Any other code, or a missing "code" key that makes getString throw,
                            // leaves loaded false.
                            if (code != null && "00000000".equals(code)) {
                                ArrayList<OrderEntity> orderentitysss = (ArrayList<OrderEntity>) new Gson().
                                        fromJson(new JSONObject(response).getString
                                                (
                                                        "data"), new TypeToken<List<OrderEntity>>() {
                                        }.getType());

                                // Rows hide the empty view. If page 1 returns no rows, the list is
                                // cleared and the empty view shown. An empty later page leaves
                                // both untouched.
                                if (orderentitysss.size() > 0) {
                                    llNoMsg.setVisibility(View.GONE);
                                }
                                if (page == 1) {
                                    orderEntities.clear();
                                    if (orderentitysss.size() <= 0) {
                                        llNoMsg.setVisibility(View.VISIBLE);
                                    }
                                }
                                orderEntities.addAll(orderentitysss);
                                cmSalesAdapter.notifyDataSetChanged();
                                loaded = true;
                            } else {
                                new JSONObject(response).getString
                                        ("message");
                                // An error code on page 1 clears the list and shows the empty
                                // view. On later pages the shown rows stay, and only page is
                                // rolled back in onFinish.
                                if (page == 1) {
                                    llNoMsg.setVisibility(View.VISIBLE);
                                    orderEntities.clear();
                                    cmSalesAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Also covers a response that threw while parsing, since loaded is set
                        // only at the end of the success branch. For page 1 nothing is lowered.
                        if (!loaded && page > 1) {
                            page--;
                        }
                        // Both indicators are stopped because this callback serves refresh and
                        // load alike.
                        headerView.stopRefresh();
                        footerView.stopLoad();
                    }
                });
    }
}
