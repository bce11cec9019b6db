/*
 * Shows a paged list of clue entries fetched with targetFlag 0. Resume, pull-to-refresh and a tap
 * on the empty-state view reload it from page 1, and load-more extends it one page at a time.
 * Unlike the hit list, its entries have no click handling. Page rollback happens in onFinish,
 * driven by a per-request flag that records whether the response was merged into the list.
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
import com.cysato.adapter.ClueAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.ClueEntity;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.ToastUtil;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

public class ClueMissFragment extends BaseFragment implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener, View.OnClickListener{
    BaseHeaderView headerView;
    BaseFooterView footerView;
    private RecyclerView rvAuthorList;
    private ClueAdapter clueAdapter;
    /**
     * This is the 1-based page number; a page 1 response replaces clueEntities and later pages
     * append to it.
     */
    private int page = 1;

    private ArrayList<ClueEntity>clueEntities;
    private LinearLayout llNoMsg;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_clue_miss, container, false);
        headerView = (BaseHeaderView) view.findViewById(R.id.header);
        footerView = (BaseFooterView) view.findViewById(R.id.footer);
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);
        headerView.stopRefresh();
        footerView.stopLoad();
        llNoMsg = (LinearLayout) view.findViewById(R.id.llNoMsg);
        llNoMsg.setOnClickListener(this);

        clueEntities = new ArrayList<>();
        clueAdapter = new ClueAdapter(getActivity(),clueEntities);
        // This is the same adapter as the hit list, configured with false and with no item click
        // listener.
        clueAdapter.setHited(false);
        rvAuthorList = (RecyclerView) view.findViewById(R.id.rvAuthorList);
        rvAuthorList.setHasFixedSize(true);
        rvAuthorList.setNestedScrollingEnabled(false);
        rvAuthorList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAuthorList.setAdapter(clueAdapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming always restarts from the first page.
        page = 1;
        getClueData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llNoMsg:
                page = 1;
                getClueData();
                break;
        }
    }

    @Override
    public void onRefresh(BaseHeaderView view) {
        headerView.startRefresh();
        page = 1;
        getClueData();
    }

    @Override
    public void onLoad(BaseFooterView view) {
        footerView.startLoad();
        // The page is incremented before the request; onFinish in getClueData decrements it again
        // if this page was not applied.
        page++;
        getClueData();
    }

    private void getClueData() {
        // This fetches one page of 20 entries for targetFlag 0.
        LoadingUtils.init(getActivity()).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.GET_CLUE_INFOMATION)
                .addRequestParams("targetFlag",String.valueOf(0))
                .addRequestParams("page",String.valueOf(page))
                .addRequestParams("size",String.valueOf(20))
                .get(new BaseNetCallBack(getActivity()) {
                    // The flag is set only after a successful response has been merged. Each
                    // request builds a new callback object, so the flag starts false for every
                    // load.
                    private boolean loaded;

                    @Override
                    public void onResponse(Call call, String result) {
                        super.onResponse(call, result);
                        Log.i("CheckCode", result);
                        try {
                            String code = new JSONObject(result).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                Gson gson = new Gson();
                                ArrayList<ClueEntity> _clueEntities = gson.fromJson(new JSONObject(result).getString("data"), new TypeToken<List<ClueEntity>>() {}.getType());
                                // A non-empty page hides the empty-state view; further down it is
                                // shown again only when the whole merged list is empty.
                                if(_clueEntities.size() > 0){
                                    llNoMsg.setVisibility(View.GONE);
                                }
                                if(page == 1){
                                    clueEntities.clear();
                                }
                                clueEntities.addAll(_clueEntities) ;
                                // The check uses the merged list rather than the page, so an empty
                                // page 3 after 40 loaded rows keeps the view hidden, while an
                                // empty page 1 shows it.
                                if(clueEntities.isEmpty()){
                                    llNoMsg.setVisibility(View.VISIBLE);
                                }
                                clueAdapter.notifyDataSetChanged();
                                loaded = true;
                            } else {
                                String message = new JSONObject(result).getString("message");
                                ToastUtil.showLongToast(getActivity(), message);
                            }
                        } catch (Exception e) {
                            Log.e("CheckCode", "Failed to parse clue data", e);
                        }
                    }
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // When onFinish runs without loaded set, as after an error code or a parse
                        // failure, onLoad's increment is undone for pages above 1. For example, a
                        // failed page 2 resets page to 1, so the next load-more asks for page 2
                        // again.
                        if (!loaded && page > 1) {
                            page--;
                        }
                        headerView.stopRefresh();
                        footerView.stopLoad();

                    }
                });
    }
}
