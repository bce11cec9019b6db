/*
 * Shows a paged list of authorization records requested with authorizationStatus "01", with
 * pull-up loading of further pages and confirmed dialing from a row. Refresh is started through
 * headerView.startRefresh() on resume, but only when logged in, and on a tap on the empty
 * placeholder. getData shares the page counter with onRefresh and onLoad. It replaces or appends
 * to authorizeEntities, and onFinish decrements the counter after a failed later page. A row tap
 * posts the plate through getSearchPlate and, on success, opens AuthDetailActivity with checkFlag
 * "1" and taskStatus "0". A phone tap passes a CALL_PHONE permission check, which holds the number
 * in pendingPhone while asking, and then a confirmation dialog before the call is placed.
 */
package com.cysato.sjxc.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.cysato.sjxc.entity.ParamEntity;
import com.cysato.ui.CallPhoneDialog;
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

public class AuthorApplyFragment extends BaseFragment implements BaseHeaderView.OnRefreshListener,
                                                                BaseFooterView.OnLoadListener,AuthorListAdapter.OnItemClickListener,View.OnClickListener{

    private RecyclerView rvAuthorList;
    BaseHeaderView headerView;
    BaseFooterView footerView;

    /**
     * Backing list handed to the adapter; it is only changed in place and followed by
     * notifyDataSetChanged so the adapter keeps seeing it.
     */
    private ArrayList<AuthorizeEntity> authorizeEntities;
    private AuthorListAdapter authorListAdapter;
    private LinearLayout llNoMsg;
    /**
     * One-based page number: reset to 1 by onRefresh, raised by onLoad, and lowered in onFinish
     * when a later page request did not succeed.
     */
    private int page = 1;
    /**
     * Number waiting for the permission answer. It is cleared after the result whatever the
     * outcome, so a later grant cannot dial an old number.
     */
    private String pendingPhone;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_author_apply,container,false);
        headerView = (BaseHeaderView) view.findViewById(R.id.header);
        footerView = (BaseFooterView) view.findViewById(R.id.footer);
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);

        llNoMsg = (LinearLayout) view.findViewById(R.id.llNoMsg);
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
        // Without a successful login nothing is requested, and the list keeps whatever it showed
        // before.
        if (SharedPreferencesUtils.isLoginSuccess()){
            headerView.startRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.llNoMsg:
                // The placeholder acts as a retry that goes through the same header refresh as
                // resume.
                headerView.startRefresh();
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        getSearchPlate(position);
    }

    @Override
    public void onCallPhone(String phoneNumber) {
        getCallPhonePermission(phoneNumber);
    }

    private void getCallPhonePermission(String phoneNum){
        // checkSelfPermission returns 0 (PackageManager.PERMISSION_GRANTED) when CALL_PHONE is
        // held; any other value stores the number and asks first.
        if (ContextCompat.checkSelfPermission(getActivity(),
                "android.permission.CALL_PHONE")
                != 0){
            //请求拨打电话权限
            pendingPhone = phoneNum;
            // The fragment's own requestPermissions is used so the answer comes back to
            // onRequestPermissionsResult below, where the same request code 4353 is matched.
            requestPermissions(new String[]{"android.permission.CALL_PHONE"},
                    4353);
        }else {
            callPhone(phoneNum);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 4353) {
            // The call proceeds only if the first result is granted and a number is stored; a
            // denial or an empty result array (cancelled request) skips it.
            if (grantResults.length > 0 && grantResults[0] == 0 && pendingPhone != null) {
                callPhone(pendingPhone);
            }
            pendingPhone = null;
        }
    }

    private void callPhone(final String phone){
        // The dialog is shown before its listener is attached; the call is placed only from the
        // confirm button, after the dialog is dismissed.
        final CallPhoneDialog callPhoneDialog = new CallPhoneDialog(getActivity(),phone);
        callPhoneDialog.show();
        callPhoneDialog.setOnConfirmListener(new CallPhoneDialog.OnConfirmListener() {
            @Override
            public void onConfirmClick() {
                callPhoneDialog.dismiss();
                // ACTION_CALL dials immediately without the dialer screen and needs CALL_PHONE,
                // which is why callPhone is only reached after the permission check.
                Intent dialIntent =  new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                startActivity(dialIntent);
            }
        });
    }

    @Override
    public void onRefresh(BaseHeaderView view) {
        // A refresh always restarts at page 1 so the callback replaces the list instead of
        // appending.
        page = 1;
        getData();
    }

    @Override
    public void onLoad(BaseFooterView view) {
        // The counter is raised before the request; onFinish lowers it again if that page fails.
        page++;
        getData();
    }

    private void getData(){
        // No loading dialog is opened here; the pull header and footer are the only progress
        // shown. Fixed status "01" and page size 10.
        new OkHttpRequest.Builder().url(Config.GET_AUTHORIZATION_LIST)
                                                           .addRequestParams("authorizationStatus","01")
                                                           .addRequestParams("page", String.valueOf(page))
                                                           .addRequestParams("size", String.valueOf(10))
                                                           .get(new BaseNetCallBack(getActivity()){
                            // Set on any success code, even when the page is empty, so an empty
                            // later page keeps its increment. For example, if page 3 returns [],
                            // the counter stays 3 and the next pull-up asks for 4.
                            private boolean loaded;
                            @Override
                            public void onResponse(Call call, String response) {
                                super.onResponse(call, response);
                                Log.i("CheckCode",response);
                                try {
                                    String code = new JSONObject(response).getString("code");
                                    if (code != null && "00000000".equals(code)) {
                                        ArrayList<AuthorizeEntity> list = new Gson().fromJson(new JSONObject(response).getString("data"),new TypeToken<List<AuthorizeEntity>>(){}.getType());
                                        if (list.size() > 0){
                                            llNoMsg.setVisibility(View.GONE);
                                        }
                                        // Page 1 replaces the contents and shows the placeholder
                                        // when empty; later pages only append.
                                        if (page == 1){
                                            authorizeEntities.clear();
                                            if (list.size() <= 0){
                                                llNoMsg.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        authorizeEntities.addAll(list);
                                        authorListAdapter.notifyDataSetChanged();
                                        loaded = true;
                                    }else {
                                        // A failure code on the first page clears stale rows and
                                        // shows the placeholder; later pages keep their rows and
                                        // only show the server message.
                                        if (page == 1){
                                            authorizeEntities.clear();
                                            llNoMsg.setVisibility(View.VISIBLE);
                                            authorListAdapter.notifyDataSetChanged();
                                        }
                                        String msg = new JSONObject(response).getString("message");
                                        ToastUtil.showLongToast(getActivity(),msg);
                                    }
                                }catch (Exception e){
                                    Log.e("CheckCode", "parse authorization list failed", e);
                                    // A parse failure on the first page empties the list like a
                                    // failure code, but no message is shown; later pages keep
                                    // their rows.
                                    if (page == 1){
                                        authorizeEntities.clear();
                                        llNoMsg.setVisibility(View.VISIBLE);
                                        authorListAdapter.notifyDataSetChanged();
                                    }
                                }
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                // Rollback applies only above page 1. A failed page-2 request
                                // returns the counter to 1, so the next pull-up asks for 2 again.
                                if (!loaded && page > 1){
                                    page--;
                                }
                                // Both indicators are stopped whichever of them started the
                                // request.
                                headerView.stopRefresh();
                                footerView.stopLoad();

                            }
                        });
    }

    private void getSearchPlate(final int position){
        LoadingUtils.init(getActivity()).startLoadingDialog();
        // The request body carries the tapped row's plate and task status "0"; it is sent as JSON
        // with POST.
        ParamEntity entity = new ParamEntity();
        entity.setPlate(authorizeEntities.get(position).getPlate());
        entity.setTaskStatus("0");

        new OkHttpRequest.Builder().url(Config.GET_SEARCH_PLATE_FOR_LIST)
                .jsonContent(entity)
                .post(new BaseNetCallBack(getActivity()) {
                            @Override
                            public void onResponse(Call call, String response) {
                                super.onResponse(call, response);
                                Log.i("CheckCode",response);
                                try{
                                    String code = new JSONObject(response).getString("code");
                                    if(code != null && "00000000".equals(code)){
                                        // Only the success code is checked, and nothing from the
                                        // response data is read before the detail screen opens
                                        // with this row's plate and authorizationId.
                                        Intent intent = new Intent(getActivity(), AuthDetailActivity.class);
                                        intent.putExtra("plate",authorizeEntities.get(position).getPlate());
                                        intent.putExtra("authorizationId",authorizeEntities.get(position).getAuthorizationId());
                                        intent.putExtra("checkFlag","1");
                                        intent.putExtra("taskStatus","0");
                                        startActivity(intent);
                                    }else{
                                        String msg = new JSONObject(response).getString("message");
                                        ToastUtil.showLongToast(getActivity(),msg);
                                    }
                                }catch (Exception e){
                                    Log.e("CheckCode", "parse plate lookup failed", e);
                                    // A response that cannot be parsed shows a generic message and
                                    // opens nothing.
                                    ToastUtil.showLongToast(getActivity(),"数据异常");
                                }
                            }
                        });
    }

    private void getScoreData(final int position){
        LoadingUtils.init(getActivity()).startLoadingDialog();
        // No parameters are sent. On success it opens the same detail screen as getSearchPlate,
        // but with checkFlag "0", reading the row at the given index when the response arrives.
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
                                        intent.putExtra("taskStatus","0");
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
