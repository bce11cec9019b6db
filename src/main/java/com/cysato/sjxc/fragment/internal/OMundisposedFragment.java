/*
 * Shows a paged list of orders fetched with status 1 and lets the user assign a group to an order.
 * onCreateView wires the header, footer, empty-state view and adapter. onResume and a tap on the
 * empty-state view start the header's refresh, while onRefresh and onLoad set the shared page
 * counter and call getData. getData posts the page and replaces or extends orderEntities. Its
 * callback keeps a per-request flag, so onFinish can undo a page advance whose request did not
 * load. Tapping a row runs getAllGroups, and completing the resulting dialog refreshes the hosting
 * OrderManageActivity.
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
import com.cysato.adapter.OrdersUndisposedAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.internal.OrderManageActivity;
import com.cysato.sjxc.entity.OrderEntity;
import com.cysato.sjxc.entity.OrderGroupEntity;
import com.cysato.ui.DisposedGroupDialog;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.ToastUtil;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

public class OMundisposedFragment extends BaseFragment implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener, View.OnClickListener {

    BaseHeaderView headerView;
    BaseFooterView footerView;

    private LinearLayout llNoMsg;
    private RecyclerView rvAuthorList;
    private OrdersUndisposedAdapter ordersAdapter;
    /**
     * Rows shown by the list. getData clears and appends to this one instance, assigned only in
     * onCreateView, then notifies ordersAdapter.
     */
    private ArrayList<OrderEntity> orderEntities;
    /**
     * The 1-based page last requested. onRefresh resets it to 1, and onLoad advances it. getData's
     * onFinish rolls back an advance that did not load.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_author_apply,container,false);
        headerView = (BaseHeaderView)view.findViewById(R.id.header);
        footerView = (BaseFooterView) view.findViewById(R.id.footer);
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);
        // Indicators start idle; loading begins in onResume.
        headerView.stopRefresh();
        footerView.stopLoad();
        llNoMsg = (LinearLayout)view.findViewById(R.id.llNoMsg);
        llNoMsg.setOnClickListener(this);

        orderEntities = new ArrayList<>();

        ordersAdapter = new OrdersUndisposedAdapter(getActivity(),orderEntities);
        rvAuthorList = (RecyclerView)view.findViewById(R.id.rvAuthorList);

        rvAuthorList.setHasFixedSize(true);
        rvAuthorList.setNestedScrollingEnabled(false);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvAuthorList.setLayoutManager(mLayoutManager);

        rvAuthorList.setAdapter(ordersAdapter);

        ordersAdapter.setOnItemClickListener(new OrdersUndisposedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only the task id is passed. The dialog below is built with a null group id
                // because these orders have no group yet.
                getAllGroups(orderEntities.get(position).getTaskId());
            }

            @Override
            public void onCancelClick(final int position) {

            }
        });

        return view;
    }

    /**
     * GETs the groups available for a task. The dialog opens only when at least one group comes
     * back. An empty list shows the add-a-group prompt, a non-success code shows the server's
     * message, and a parse failure is only logged.
     */
    private void getAllGroups(String taskid){
        LoadingUtils.init(getActivity()).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.GET_ASSGIN_INFO)
                .addRequestParams("taskId",taskid)
                .get(new BaseNetCallBack(getActivity()) {
                    @Override
                    public void onResponse(Call call, String s) {
                        super.onResponse(call, s);
                        Log.i("CheckCode",s);
                        try {
                            String code = new JSONObject(s).getString("code");
                            if(code!=null&& "00000000".equals(code)){

                                //返回正常  获取集合
                                Gson gson = new Gson();
                                ArrayList<OrderGroupEntity> entityGroup = gson.fromJson(new JSONObject(s).getJSONObject("data").getString("allGroups"), new TypeToken<List<OrderGroupEntity>>() {
                                }.getType());
                                if(entityGroup!=null&&entityGroup.size()>0){
                                    DisposedGroupDialog gd = new DisposedGroupDialog(getActivity(),taskid,null);
                                    gd.setOnclickListener(new DisposedGroupDialog.OnClickListener() {
                                        @Override
                                        public void onSure(String groupId, String groupName) {

                                        }

                                        // The cast throws ClassCastException if the fragment is
                                        // hosted by any other activity.
                                        @Override
                                        public void onFinish() {
                                            ((OrderManageActivity)getActivity()).onRefresh();
                                        }
                                    });
                                    gd.show();
                                }else{
                                    ToastUtil.ToastMessage(getActivity(),"请先添加小组");
                                }

                            } else {
                                //返回失败
                                String message = new JSONObject(s).getString("message");
                                // Reached only on a non-success code; reading message can throw
                                // and is caught below.
                                ToastUtil.showLongToast(getActivity(),message);
                            }
                        } catch (Exception e) {
                            Log.e("CheckCode", "group info parse failed", e);
                        }
                    }
                });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the header's refresh instead of calling getData. page is not touched here; it is
        // reset to 1 in onRefresh, the header's refresh listener registered in onCreateView.
        headerView.startRefresh();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.llNoMsg:
                // The empty-state view acts as a retry through the same header refresh.
                headerView.startRefresh();
                break;
        }
    }

    @Override
    public void onRefresh(BaseHeaderView headerView) {
        page = 1;
        getData();
    }

    @Override
    public void onLoad(BaseFooterView footerView) {
        // Shows the footer's loading state and advances page before requesting it.
        footerView.startLoad();
        page++;
        getData();
    }


    /**
     * Posts a Status body (status 1, the current page, 20 rows). Page 1 replaces the list and
     * later pages append to it. Any failed request leaves page corrected by onFinish rather than
     * here.
     */
    private void getData(){
        Status s = new Status();
        s.setStatus(1);
        s.setPage(page);
        s.setSize(20);

        LoadingUtils.init(getActivity()).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.POSTT_TASK_MANAGE_LIST)
                .jsonContent(s)
                .post(new BaseNetCallBack(getActivity()) {
                    // Each request builds its own callback, so this flag belongs to one request.
                    // It stays false unless a success response was fully applied.
                    private boolean loaded;

                    @Override
                    public void onResponse(Call call, String s) {
                        super.onResponse(call, s);
                        Log.i("CheckCode",s);
                        try {
                            String code = new JSONObject(s).getString("code");
                            if(code!=null&& "00000000".equals(code)){
                                //返回正常
                                Gson gson = new Gson();
                                ArrayList<OrderEntity> entityList = gson.fromJson(new JSONObject(s).getString("data"), new TypeToken<List<OrderEntity>>() {
                                }.getType());

                                // Any non-empty page hides the empty view.
                                if(entityList.size()>0){
                                    llNoMsg.setVisibility(View.GONE);
                                }

                                // Example: page 1 returns 20 rows, leaving the list at 20. A load
                                // of page 2 returning 5 rows makes it 25. An empty first page
                                // shows the empty view.
                                if(page==1){
                                    orderEntities.clear();
                                    if(entityList.size()<=0){
                                        llNoMsg.setVisibility(View.VISIBLE);
                                    }
                                }
                                orderEntities.addAll(entityList);
                                ordersAdapter.notifyDataSetChanged();
                                loaded = true;
                            } else {
                                // On a non-success code, only the first page clears the list and
                                // shows the empty view. No toast is shown, and later pages keep
                                // their rows.
                                if(page==1){
                                    llNoMsg.setVisibility(View.VISIBLE);
                                    orderEntities.clear();
                                    ordersAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions leave loaded false, so onFinish treats the request as
                            // failed.
                            Log.e("CheckCode", "order list parse failed", e);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Undoes the advance made by onLoad: a failed page 3 sets page back to 2,
                        // so the next load asks for 3 again. Page 1 is never decremented.
                        if(!loaded&&page>1){
                            page--;
                        }
                        // Both indicators stop whatever the outcome.
                        headerView.stopRefresh();
                        footerView.stopLoad();
                    }
                });
    }

    //状态请求实体
    public class Status {

        /**
         * Request body fields serialized by jsonContent. getData sets status 1, the current page
         * and a size of 20.
         */
        private int status;
        private int page;
        private int size;

        public int getStatus() {
            return status;
        }
        public void setStatus(int status) {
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
