/*
 * Shows a paged list of orders with status "1" from the internal list endpoint, filtered by the
 * cmConditionsBean of the hosting CMinternalActivity. A header refresh, a tap on the empty panel
 * or onRefreshData all restart at page 1, and a footer load moves to the next page and appends.
 * getData builds a Status body, posts it as JSON and merges the decoded OrderEntity list into
 * orderEntities, which the adapter shares. The page counter is rolled back inside onResponse when
 * a later page returns an error code or cannot be parsed.
 */
package com.cysato.sjxc.fragment.internal;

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
import com.cysato.adapter.CMInternalAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.internal.CMinternalActivity;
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

public class CMfollowInternalFragment extends BaseFragment implements BaseHeaderView.OnRefreshListener,
        BaseFooterView.OnLoadListener, View.OnClickListener {
    BaseHeaderView headerView;
    BaseFooterView footerView;
    private LinearLayout llNoMsg;


    /**
     * The adapter holds this same list instance, so it is only changed in place with clear and
     * addAll, each time followed by notifyDataSetChanged.
     */
    private ArrayList<OrderEntity> orderEntities;

    private RecyclerView rvAuthorList;
    private CMInternalAdapter cmInternalAdapter;

    /**
     * 1-based page number; onRefresh sets it to 1 and onLoad raises it before getData copies it
     * into the request.
     */
    private int page = 1;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_author_apply,container,false);

        headerView = (BaseHeaderView) view.findViewById(R.id.header);
        footerView = (BaseFooterView) view.findViewById(R.id.footer);

        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);
        headerView.stopRefresh();
        footerView.stopLoad();

        llNoMsg= (LinearLayout) view.findViewById(R.id.llNoMsg);
        // Tapping the empty panel restarts the header refresh, which lets the user retry an empty
        // or failed first page.
        llNoMsg.setOnClickListener(this);

        orderEntities=new ArrayList<>();
        cmInternalAdapter=new CMInternalAdapter(getActivity(),orderEntities);
        rvAuthorList= (RecyclerView) view.findViewById(R.id.rvAuthorList);
        rvAuthorList.setHasFixedSize(true);
        rvAuthorList.setNestedScrollingEnabled(false);
        rvAuthorList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAuthorList.setAdapter(cmInternalAdapter);
        // The first load uses the header's refresh path, the same one used by onClick and
        // onRefreshData.
        headerView.startRefresh();
        return view;

    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.llNoMsg:
                headerView.startRefresh();
                break;
        }
    }

    @Override
    public void onRefresh(BaseHeaderView headerView) {
        page=1;
        getData();

    }

    @Override
    public void onLoad(BaseFooterView footerView) {
        // Raised before the request; onResponse lowers it again on an error code or a parse
        // failure, so the next load repeats the same page.
        page++;
        getData();
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        headerView.startRefresh();
    }

    private void getData() {

        // Casts the host to CMinternalActivity and reads its filters on each request, so a refresh
        // after the filters change picks up the new values.
        CMConditionsBean   cmConditionsBean=((CMinternalActivity) getActivity()).cmConditionsBean;
        final Status status = new Status();
        status.setGroupId(cmConditionsBean.getGroupId());
        status.setClueFlag(cmConditionsBean.getClueFlag());
        status.setVolitionFlag(cmConditionsBean.getVolitionFlag());
        status.setHasGpsFlag(cmConditionsBean.getHasGpsFlag());
        status.setVehicleProvinces(cmConditionsBean.getVehicleProvinces());
        // This fragment sends status "1"; CMfinishedInternalFragment uses "2" with the same
        // endpoint and body shape.
        status.setStatus("1");
        status.setPage(page);
        // Each request asks for a fixed page size of 20 items.
        status.setSize(20);

        LoadingUtils.init(getActivity()).startLoadingDialog();//等待dialog 显示
        new OkHttpRequest.Builder().url(Config.POST_CM_LIST_INTERNAL)
                .jsonContent(status) .post(new BaseNetCallBack(getActivity()) {
            @Override
            public void onResponse(Call call, String response) {
                super.onResponse(call, response);
                Log.i("CheckCode", response);
                try{
                    String result = new JSONObject(response).getString("code");
                    // Success is recognised only by the exact code "00000000".
                    if (result != null && "00000000".equals(result)) {
                        ArrayList<OrderEntity> entities = new Gson().fromJson(new JSONObject(response).getString("data"),
                                new TypeToken<List<OrderEntity>>() {}.getType());
                        // Any non-empty result hides the empty panel, whatever page it belongs to.
                        if (entities.size() > 0) {
                            llNoMsg.setVisibility(View.GONE);

                        }
                        // Page 1 clears the list first, so a refresh replaces it; later pages
                        // append. An empty first page shows the empty panel.
                        if (page == 1) {
                            orderEntities.clear();
                            if (entities.size() <= 0) {
                                llNoMsg.setVisibility(View.VISIBLE);
                            }
                        }
                        orderEntities.addAll(entities);
                        cmInternalAdapter.notifyDataSetChanged();
                    } else {
                        new JSONObject(response).getString("message");
                        // On an error code for page 1, the list is emptied and the empty panel
                        // shown. On a later page the list stays and page goes back, e.g. from 3 to
                        // 2.
                        if (page == 1) {
                            llNoMsg.setVisibility(View.VISIBLE);
                            orderEntities.clear();
                            cmInternalAdapter.notifyDataSetChanged();
                        } else {
                            page--;
                        }
                    }
                }catch (Exception e){
                    // A body that fails to parse is logged and a later page is rolled back; page 1
                    // is never lowered below 1.
                    Log.e("CheckCode", "parse list response failed", e);
                    if (page > 1) {
                        page--;
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The indicators are stopped here whatever the outcome, so neither spinner stays
                // on after the request ends.
                headerView.stopRefresh();
                footerView.stopLoad();
            }
        });
    }
    /**
     * Request body handed to jsonContent, holding the activity's filters plus status, page and
     * size; it is built anew for each request.
     */
    public class Status {
        private String groupId;
        private String volitionFlag;
        private String status;
        private String clueFlag;
        private String hasGpsFlag;

        private ArrayList<String> vehicleProvinces;
        private int page;
        private int size;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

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
}
