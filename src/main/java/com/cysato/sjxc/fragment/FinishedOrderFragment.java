/*
 * Shows a paged, pull-to-refresh list of orders fetched by POST from
 * Config.POST_RECOVERY_TASK_LIST with status value 3. onResume, a tap on the empty view and a pull
 * on the header all reset page to 1 and call getData, while a pull on the footer raises page
 * first. getData posts a Status body, and its callback either replaces the list (page 1) or
 * appends to it, then stops both indicators when the call finishes. The shared page field is
 * stepped back by one whenever a later page fails, so the next load asks for that page again.
 */
package com.cysato.sjxc.fragment;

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
import com.cysato.adapter.OrdersAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.OrderEntity;
import com.cysato.utils.LoadingUtils;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

public class FinishedOrderFragment extends BaseFragment implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener, View.OnClickListener {


    private RecyclerView rvAuthorList;
    private ArrayList<OrderEntity> orderEntities;
    private OrdersAdapter ordersAdapter;
    BaseHeaderView headerView;
    BaseFooterView footerView;
    private LinearLayout llNoMsg;
    /**
     * 1-based number of the last requested page. It is reset to 1 for a fresh load and raised by
     * one for each load-more.
     */
    private int page=1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_author_apply, container, false);
        headerView = (BaseHeaderView) view.findViewById(R.id.header);
        footerView = (BaseFooterView) view.findViewById(R.id.footer);
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);
        // Both indicators are stopped at once, so the view starts idle until a load is triggered.
        headerView.stopRefresh();
        footerView.stopLoad();
        llNoMsg = (LinearLayout) view.findViewById(R.id.llNoMsg);
        llNoMsg.setOnClickListener(this);
        // The list handed to the adapter is later cleared or appended in place and followed by
        // notifyDataSetChanged, never replaced by a new list.
        orderEntities = new ArrayList<>();

        ordersAdapter = new OrdersAdapter(getActivity(),orderEntities);
        rvAuthorList = (RecyclerView) view.findViewById(R.id.rvAuthorList);
        rvAuthorList.setHasFixedSize(true);
        rvAuthorList.setNestedScrollingEnabled(false);
        rvAuthorList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAuthorList.setAdapter(ordersAdapter);
        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is reset on every resume, so returning to the fragment reloads the first page
        // and drops any appended pages.
        page = 1;
        getData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The empty-state view also acts as a retry button that reloads the first page.
            case R.id.llNoMsg:
                page = 1;
                getData();
                break;
        }
    }

    @Override
    public void onRefresh(BaseHeaderView headView) {
        headerView.startRefresh();
        page = 1;
        getData();
    }

    @Override
    public void onLoad(BaseFooterView footView) {
        footerView.startLoad();
        // The page is raised before the request, and the callbacks lower it again if that page
        // fails. Example: with page 2 shown, a pull makes it 3, and a failure returns it to 2.
        page ++;
        getData();
    }

    private void getData() {
        Status status = new Status();
        // The fixed status value 3 is sent with every request, along with a page size of 20.
        status.setStatus(3);
        status.setPage(page);
        status.setSize(20);


        LoadingUtils.init(getActivity()).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.POST_RECOVERY_TASK_LIST)
                .jsonContent(status)
                .post(new BaseNetCallBack(getActivity()) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            // Only this exact code string counts as success, and any other code
                            // leaves the list untouched.
                            if (code != null && "00000000".equals(code)){

                                ArrayList<OrderEntity> list = new Gson().fromJson(new JSONObject(response).getString("data")
                                        , new TypeToken<List<OrderEntity>>(){}.getType());
                                // Any non-empty page hides the empty view, whatever its page
                                // number.
                                if (list.size()>0)
                                {
                                    llNoMsg.setVisibility(View.GONE);
                                }
                                // A first-page result replaces the list, and an empty first page
                                // shows the empty view. Later pages are only appended, so an empty
                                // later page changes nothing visible.
                                if (page==1){
                                    orderEntities.clear();
                                    if (list.size()<=0)
                                    {
                                        llNoMsg.setVisibility(View.VISIBLE);
                                    }
                                }
                                orderEntities.addAll(list);
                                ordersAdapter.notifyDataSetChanged();
                            } else if (page > 1) {
                                page--;
                            }
                        } catch (Exception e) {
                            // JSON and Gson parse errors land here, and the page is stepped back
                            // just as for a bad code.
                            Log.e("CheckCode", "parse failed", e);
                            if (page > 1) {
                                page--;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        super.onFailure(call, e);
                        // A failed call also steps back a load-more, so the same page is requested
                        // next time.
                        if (page > 1) {
                            page--;
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Both indicators are stopped whichever one started the request, since
                        // getData cannot tell a header refresh from a footer load.
                        headerView.stopRefresh();
                        footerView.stopLoad();
                    }
                });
    }




    /**
     * Holds the three values posted as the JSON body through jsonContent. A new instance is built
     * for each request.
     */
    public class Status{
        private int status;
        private int page;
        private  int size;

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
