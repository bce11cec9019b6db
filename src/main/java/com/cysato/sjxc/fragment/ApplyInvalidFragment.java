/*
 * Shows a paged list of authorization records requested with authorizationStatus "04". The list
 * reloads from page one on every resume, on pull-to-refresh and on a tap on the empty placeholder,
 * and pull-up appends the next page. getData sends the shared page counter. Its callback either
 * replaces the contents of authorizeEntities (page 1) or appends to them, and the adapter reads
 * that list directly. onFinish rolls the counter back when a later page brought no rows. Tapping a
 * row runs getSearchPlate, whose checkMarkFlag either opens AuthDetailActivity with checkFlag "1"
 * or shows a dialog that leads through getScoreData to the same activity with checkFlag "0".
 */
package com.cysato.sjxc.fragment;

import android.content.Intent;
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
import com.cysato.adapter.AuthorListAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.AuthDetailActivity;
import com.cysato.sjxc.entity.AuthorizeEntity;
import com.cysato.utils.CommonUtils;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.ToastUtil;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

public class ApplyInvalidFragment extends BaseFragment implements BaseHeaderView.OnRefreshListener,
        BaseFooterView.OnLoadListener,AuthorListAdapter.OnItemClickListener,View.OnClickListener{

    private RecyclerView rvAuthorList;
    BaseHeaderView headerView;
    BaseFooterView footerView;

    /**
     * The adapter is built over this list, which is only mutated in place and followed by
     * notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<AuthorizeEntity> authorizeEntities;
    private AuthorListAdapter authorListAdapter;
    private LinearLayout llNoMsg;
    /**
     * One-based page number sent with each list request. onLoad raises it before requesting, while
     * resume, refresh and the placeholder reset it to 1. onFinish lowers it again when a later
     * page returned nothing.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_author_invalid,container,false);
        headerView = (BaseHeaderView) view.findViewById(R.id.header);
        footerView = (BaseFooterView) view.findViewById(R.id.footer);
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);
        // Both indicators are stopped right after the listeners are attached so the screen starts
        // idle; onRefresh and onLoad start them explicitly.
        headerView.stopRefresh();
        footerView.stopLoad();

        llNoMsg = (LinearLayout) view.findViewById(R.id.llNoMsg);
        // The empty placeholder doubles as a retry button that reloads from page 1.
        llNoMsg.setOnClickListener(this);

        authorizeEntities = new ArrayList<>();
        authorListAdapter = new AuthorListAdapter(getActivity(),authorizeEntities);
        authorListAdapter.setOnItemClickListener(this);

        rvAuthorList = (RecyclerView) view.findViewById(R.id.rvAuthorList);
        rvAuthorList.setHasFixedSize(true);
        rvAuthorList.setNestedScrollingEnabled(false);
        rvAuthorList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAuthorList.setAdapter(authorListAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including the return from AuthDetailActivity, rebuilds the list from page
        // 1 instead of appending to what is shown.
        page = 1;
        getData();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.llNoMsg:
                page = 1;
                getData();
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // The tapped row is looked up by this index again when each later response arrives, not
        // only now.
        getSearchPlate(position);
    }

    /**
     * Dialing is not offered from this list, so the adapter's call callback is accepted and
     * ignored.
     */
    @Override
    public void onCallPhone(String phoneNumber) {

    }

    @Override
    public void onRefresh(BaseHeaderView view) {
        // The header indicator is started here and stays visible until onFinish stops it.
        headerView.startRefresh();
        page = 1;
        getData();
    }

    @Override
    public void onLoad(BaseFooterView view) {
        footerView.startLoad();
        // The counter is raised before the request so the next page is asked for. For example,
        // with page 2 shown, pull-up requests page 3; if page 3 is empty, onFinish restores 2.
        page++;
        getData();
    }

    private void getData(){
        LoadingUtils.init(getActivity()).startLoadingDialog();
        // Snapshot of the page this request asks for. onFinish compares it with the live counter
        // so only the request that last moved the counter can undo it. If a load sends 3 and a
        // refresh resets to 1 before it finishes, 3 != 1 and nothing is decremented.
        final int requestPage = page;
        // Fixed status "04" and a page size of 10; the page value is the counter at send time.
        new OkHttpRequest.Builder().url(Config.GET_AUTHORIZATION_LIST)
                .addRequestParams("authorizationStatus","04")
                .addRequestParams("page", String.valueOf(page))
                .addRequestParams("size", String.valueOf(10))
                .get(new BaseNetCallBack(getActivity()){
                    // Set only when a success response carried at least one row; onFinish reads it
                    // to decide on the rollback.
                    private boolean loaded = false;

                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode",response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            // "00000000" is the only code treated as success; any other code falls
                            // to the branch that shows the server's message.
                            if (code != null && "00000000".equals(code)) {
                                // The "data" field is parsed by Gson into AuthorizeEntity objects;
                                // a missing key throws JSONException and ends in the catch below.
                                ArrayList<AuthorizeEntity> list = new Gson().fromJson(new JSONObject(response).getString("data"),new TypeToken<List<AuthorizeEntity>>(){}.getType());
                                if (list.size() > 0){
                                    llNoMsg.setVisibility(View.GONE);
                                }
                                // Page 1 replaces the contents, and later pages append. The
                                // placeholder is shown only for an empty first page; an empty
                                // later page keeps the existing rows.
                                if (page == 1){
                                    authorizeEntities.clear();
                                    if (list.size() <= 0){
                                        llNoMsg.setVisibility(View.VISIBLE);
                                    }
                                }
                                authorizeEntities.addAll(list);
                                // An empty page leaves loaded false, so onFinish undoes the
                                // increment that requested it.
                                loaded = list.size() > 0;
                                authorListAdapter.notifyDataSetChanged();
                            }else {
                                // A failure code on the first page clears stale rows and shows the
                                // placeholder; on later pages the rows stay and only the message
                                // is shown.
                                if (page == 1){
                                    authorizeEntities.clear();
                                    llNoMsg.setVisibility(View.VISIBLE);
                                    authorListAdapter.notifyDataSetChanged();
                                }
                                String msg = new JSONObject(response).getString("message");
                                ToastUtil.showLongToast(getActivity(),msg);
                            }
                        }catch (Exception e){
                            // A parse failure leaves the list unchanged and loaded false, so a
                            // later-page counter is rolled back as well.
                            Log.e("CheckCode", "list response parse failed", e);
                            ToastUtil.showLongToast(getActivity(), "数据加载失败");
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Both indicators are stopped regardless of which one started the request.
                        headerView.stopRefresh();
                        footerView.stopLoad();
                        // Page 1 is never decremented. A page-3 request that added no rows, with
                        // the counter still at 3, drops it to 2, so the next pull-up asks for 3
                        // again.
                        if (!loaded && requestPage > 1 && page == requestPage) {
                            page--;
                        }
                    }
                });
    }

    private void getSearchPlate(final int position){
        LoadingUtils.init(getActivity()).startLoadingDialog();
        // The tapped row's plate is sent as a query parameter; the answer decides which detail
        // mode to open.
        new OkHttpRequest.Builder().url(Config.GET_SEARCH_PLATE_FOR_LIST)
                .addRequestParams("plate",authorizeEntities.get(position).getPlate())
                .get(new BaseNetCallBack(getActivity()) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode",response);
                        try{
                            String code = new JSONObject(response).getString("code");
                            if(code != null && "00000000".equals(code)){
                                // checkMarkFlag is read from the "data" object. "0" leads to the
                                // dialog and score step, "1" opens the detail directly, and any
                                // other value opens nothing.
                                String checkMarkFlag = new JSONObject(response)
                                        .getJSONObject("data")
                                        .getString("checkMarkFlag");
                                if (checkMarkFlag != null && "0".equals(checkMarkFlag)){
                                    CommonUtils.showOtherDialog(getActivity(), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The dialog is closed before the score request
                                            // starts.
                                            CommonUtils.closeCommonDialog();
                                            //进入评分界面
                                            getScoreData(position);
                                        }
                                    });
                                }else if (checkMarkFlag != null && "1".equals(checkMarkFlag)){
                                    Intent intent = new Intent(getActivity(), AuthDetailActivity.class);
                                    intent.putExtra("plate",authorizeEntities.get(position).getPlate());
                                    intent.putExtra("authorizationId",authorizeEntities.get(position).getAuthorizationId());
                                    // checkFlag "1" marks this direct path; the score path sends
                                    // "0" for the same row.
                                    intent.putExtra("checkFlag","1");
                                    startActivity(intent);
                                }
                            }else{
                                String msg = new JSONObject(response).getString("message");
                                ToastUtil.showLongToast(getActivity(),msg);
                            }
                        }catch (Exception e){
                            Log.e("CheckCode", "plate response parse failed", e);
                            ToastUtil.showLongToast(getActivity(), "数据加载失败");
                        }
                    }
                });
    }

    private void getScoreData(final int position){
        LoadingUtils.init(getActivity()).startLoadingDialog();
        // No parameters are sent; plate and authorizationId come from the row at the tapped index
        // when the response arrives.
        new OkHttpRequest.Builder().url(Config.GET_SEARCH_USER_SCORE)
                .get(new BaseNetCallBack(getActivity()) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode",response);
                        try{
                            String code = new JSONObject(response).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                Intent intent = new Intent(getActivity(), AuthDetailActivity.class);
                                intent.putExtra("plate",authorizeEntities.get(position).getPlate());
                                intent.putExtra("authorizationId",authorizeEntities.get(position).getAuthorizationId());
                                intent.putExtra("checkFlag","0");
                                startActivity(intent);
                            }else {
                                String msg = new JSONObject(response).getString("message");
                                ToastUtil.showLongToast(getActivity(),msg);
                            }
                        }catch (Exception e){
                            e.getStackTrace();
                        }
                    }
                });
    }

}
