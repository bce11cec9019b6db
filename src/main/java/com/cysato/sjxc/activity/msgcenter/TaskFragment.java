/*
 * Shows messages of type "1" in a paged pull-to-refresh list, ten per page, and lets the user
 * delete one by its id. onCreateView wires the listeners and adapter and then starts the header's
 * refresh, which leads to onRefresh resetting page to 1; a pull-up calls onLoad, which advances
 * it. Both call getData, whose per-request callback clears or extends datas and then stops the
 * header and footer. datas is shared with RecyclerViewAdapter, and the host must be a
 * MsgCenterActivity because both pull handlers cast to it.
 */
package com.cysato.sjxc.activity.msgcenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysato.adapter.RecyclerViewAdapter;
import com.cysato.adapter.TaskAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.internal.MsgCenterActivity;
import com.cysato.sjxc.entity.MsgResultBean;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.ToastUtil;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;
import com.ybao.pullrefreshview.layout.PullRefreshLayout;
import com.ybao.pullrefreshview.support.view.NormalFooterView;
import com.ybao.pullrefreshview.support.view.NormalHeaderView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import com.cysato.Config;

public class TaskFragment extends BaseFragment implements RecyclerViewAdapter.OnItemDeleteListener, BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {
    @BindView(R.id.llNoMsg)
    LinearLayout llNoMsg;
    @BindView(R.id.header)
    NormalHeaderView header;
    @BindView(R.id.footer)
    NormalFooterView footer;
    @BindView(R.id.rvAuthorList)
    RecyclerView rvAuthorList;
    @BindView(R.id.root)
    PullRefreshLayout root;
    private RecyclerViewAdapter adapter;
    private TaskAdapter taskAdapter;
    /**
     * Last page parsed from the server, replaced on every successful response.
     */
    private List<MsgResultBean.DataBean> data;
    private MsgResultBean msgBean;
    /**
     * 1-based page number that getData sends; raised by onLoad and stepped back when that load
     * fails.
     */
    private int page = 1;
    /**
     * Shared with the adapter, so it is only cleared and appended to in place; onItemDeleteClick
     * positions index into it.
     */
    private List<MsgResultBean.DataBean> datas = new ArrayList<>();

    /**
     * Set in onCreateView and released in onDestroyView, which nulls the bound views.
     */
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, container, false);
        unbinder = ButterKnife.bind(this, view);
        header.setOnRefreshListener(this);
        footer.setOnLoadListener(this);
        adapter = new RecyclerViewAdapter(getActivity(), datas);
        adapter.setOnItemDeleteListener(this);
        rvAuthorList.setNestedScrollingEnabled(false);
        rvAuthorList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAuthorList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Runs last so that the listeners and adapter are in place before the refresh it starts
        // reaches onRefresh and getData.
        header.startRefresh();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
       // adapter exists only after onCreateView, so it is null if onResume runs first; otherwise
       // every row is rebound from datas.
       if(adapter!=null){
           adapter.notifyDataSetChanged();
       }

    }

    private void getData() {
        // Each request opens a loading dialog before the GET is sent.
        LoadingUtils.init(getActivity()).startLoadingDialog();
        // Requests ten type "1" messages at the current page; for example, after a refresh and two
        // pull-ups, the query carries page=3.
        new OkHttpRequest.Builder()
                .url(Config.GET_MINE_MSG)
                .addRequestParams("type", "1")
                .addRequestParams("page", String.valueOf(page))
                .addRequestParams("size", String.valueOf(10))
                .get(new BaseNetCallBack(getActivity()) {
                    // Each getData call makes a new callback, so this flag covers only its own
                    // request and turns true once the page is in datas.
                    private boolean loaded;

                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        try {
                            Gson gson = new Gson();
                            msgBean = gson.fromJson(response, new TypeToken<MsgResultBean>() {
                            }.getType());
                            data = msgBean.getData();
                            // A non-empty page hides the no-message view; an empty page leaves its
                            // visibility unchanged.
                            if (data.size() > 0) {
                                llNoMsg.setVisibility(View.GONE);
                            }
                            // the first page replaces the list, later pages append
                            if (page == 1) {
                                datas.clear();
                            }
                            datas.addAll(data);
                            adapter.notifyDataSetChanged();
                            loaded = true;
                        } catch (Exception e) {
                            // Bad JSON, a null data list or a view unbound before the reply all
                            // end here, leaving loaded false.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // A failed load-more steps back, so the next pull-up asks for the same page.
                        if (!loaded && page > 1) {
                            page--;
                        }
                        // header is null after unbind, so a late response skips the stop calls.
                        if (header == null) {
                            return;
                        }
                        header.stopRefresh();
                        footer.stopLoad();
                    }
                });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls header and the other bound views, which the header checks test.
        unbinder.unbind();
    }

    @Override
    public void onItemDeleteClick(int pos) {
        // pos indexes datas directly; an out-of-range position throws.
        deleteMsg(datas.get(pos).getId());
    }

    /**
     * Posts the message id and shows a toast; the request counts as a success only when the
     * response's code field equals "00000000".
     */
    private void deleteMsg(int msgID) {
        new OkHttpRequest.Builder()
                .url(Config.GET_DELETE_MSG)
                .addRequestParams("id", String.valueOf(msgID))
                .post(new BaseNetCallBack(getActivity()) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException if code is missing, which skips both
                            // toasts.
                            if (jsonObject.getString("code").equals("00000000")) {
                                ToastUtil.showLongToast(TaskFragment.this.getActivity(), "消息删除成功");
                            } else {
                                ToastUtil.showLongToast(TaskFragment.this.getActivity(), "消息删除失败");
                            }
                            adapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onRefresh(BaseHeaderView headerView) {
        // Skips the request once the view is unbound.
        if (header == null) {
            return;
        }
        // Page 1 makes the callback clear datas before adding the new page.
        page = 1;
        getData();
        ((MsgCenterActivity) getActivity()).getMessagePrompt();

    }

    @Override
    public void onLoad(BaseFooterView footerView) {
        // Raised before the request so getData fetches the next page; onFinish lowers it again if
        // that page fails.
        page++;
        getData();
        ((MsgCenterActivity) getActivity()).getMessagePrompt();

    }
}
