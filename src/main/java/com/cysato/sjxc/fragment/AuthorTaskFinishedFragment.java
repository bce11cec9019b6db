/*
 * Shows a pull-to-refresh, paged list of authorization records, requested with authorizationStatus
 * "03" and ten rows per page, and opens a detail screen for a tapped row. A header refresh resets
 * page to 1 and a footer load advances it. Both go through getData, whose callback either replaces
 * or extends the shared authorizeEntities list that the adapter renders, and rolls page back when
 * a load does not succeed. A refresh starts on resume when the stored login state reports success,
 * and on a tap of the empty-state view. A row tap posts that row's plate to a search endpoint and,
 * on the success code, launches AuthDetailActivity with the row's plate and id.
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
import com.cysato.sjxc.entity.ParamEntity;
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

public class AuthorTaskFinishedFragment extends BaseFragment implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener, AuthorListAdapter.OnItemClickListener, View.OnClickListener {
    BaseHeaderView headerView;
    BaseFooterView footerView;

    private RecyclerView rvAuthorList;
    private AuthorListAdapter authorListAdapter;

    /**
     * Handed to the adapter at creation; the callbacks change this same instance and then call
     * notifyDataSetChanged, rather than assigning a new list to the field.
     */
    private ArrayList<AuthorizeEntity> authorizeEntities;

    /**
     * One-based page number sent to the server. onRefresh sets it to 1, onLoad increments it
     * before requesting, and the request's onFinish decrements it again if that load did not
     * succeed.
     */
    private int page = 1;

    private LinearLayout llNoMsg;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_author_task_finished, container, false);

        headerView = view.findViewById(R.id.header);
        footerView = view.findViewById(R.id.footer);

        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);

        llNoMsg = view.findViewById(R.id.llNoMsg);
        llNoMsg.setOnClickListener(this);

        // The list must exist before the adapter below is built from it.
        authorizeEntities = new ArrayList<>();

        authorListAdapter = new AuthorListAdapter(getActivity(), authorizeEntities);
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
        // Each resume starts a header refresh, but only when the stored login state reports
        // success, so a logged-out user gets no list request.
        if(SharedPreferencesUtils.isLoginSuccess()){
            headerView.startRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        int v_id = v.getId();
        switch (v_id) {
            // The empty-state view doubles as a retry control.
            case R.id.llNoMsg:
                headerView.startRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        getSearchPlate(position);
    }

    @Override
    public void onCallPhone(String phoneNum) {

    }

    @Override
    public void onRefresh(BaseHeaderView view) {
        // A refresh always restarts at the first page; the page-1 response clears the old rows
        // before adding the new ones.
        page = 1;
        getData();
    }

    @Override
    public void onLoad(BaseFooterView view) {
        // The page is advanced before the request, and onFinish undoes it on failure. For example,
        // page 3 becomes 4 for the call and returns to 3, so the next load asks for 4 again.
        page++;
        getData();
    }

    private void getData() {
        new OkHttpRequest.Builder()
                .url(Config.GET_AUTHORIZATION_LIST)
                .addRequestParams("authorizationStatus", "03")
                .addRequestParams("page", String.valueOf(page))
                .addRequestParams("size", String.valueOf(10))
                .get(new BaseNetCallBack(getActivity()) {
                    // Set only after a successful parse and list update, so onFinish can tell a
                    // good load from a failed one. A fresh callback is built for each request, so
                    // each one starts false.
                    private boolean loaded;

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The page > 1 guard keeps a failed refresh at page 1 instead of dropping
                        // to 0.
                        if (!loaded && page > 1) {
                            page--;
                        }
                        // Both indicators are stopped whatever the outcome, because the same
                        // callback serves pull-to-refresh and load-more.
                        headerView.stopRefresh();
                        footerView.stopLoad();
                    }

                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        String returnCode = "";
                        String msg = "";
                        try {
                            JSONObject returnJsonObject = new JSONObject(response);
                            returnCode = returnJsonObject.getString("code");

                            // Only this code counts as success. Any other code shows the server's
                            // message field as a toast and leaves loaded false, so the page
                            // bookkeeping treats the call as failed.
                            if (returnCode != null && "00000000".equals(returnCode)) {
                                Gson gson = new Gson();
                                String list_data = new JSONObject(response).getString("data");
                                // The data field holds a JSON array that Gson turns into
                                // AuthorizeEntity objects through the TypeToken.
                                ArrayList<AuthorizeEntity> list = gson.fromJson(list_data, new TypeToken<List<AuthorizeEntity>>() {
                                }.getType());

                                // Any non-empty page hides the empty-state view, and an empty page
                                // 1 shows it again. For example, if page 1 returns 0 rows, the
                                // list is cleared and the view shown; a later page with 0 rows
                                // leaves its visibility unchanged.
                                if (list.size() > 0) {
                                    llNoMsg.setVisibility(View.GONE);
                                }
                                if (page == 1) {
                                    authorizeEntities.clear();
                                    if (list.size() <= 0) {
                                        llNoMsg.setVisibility(View.VISIBLE);
                                    }
                                }

                                // Rows are appended for every page; on page 1 this follows the
                                // clear above, so a refresh replaces the list and a load-more
                                // extends it.
                                authorizeEntities.addAll(list);

                                authorListAdapter.notifyDataSetChanged();
                                loaded = true;

                            } else {
                                msg = new JSONObject(response).getString("message");
                                ToastUtil.showLongToast(getActivity(), msg);
                            }
                        } catch (Exception e) {
                            // Parse errors end here with loaded still false, so onFinish treats
                            // the call as failed and undoes a page increment.
                            e.getStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the tapped row's plate with taskStatus "0" as a JSON body. Only on the success code
     * does it open AuthDetailActivity, with checkFlag "1" and taskStatus "0".
     */
    private void getSearchPlate(final int position) {

        LoadingUtils.init(getActivity()).startLoadingDialog();
        ParamEntity paramEntity = new ParamEntity();
        paramEntity.setPlate(authorizeEntities.get(position).getPlate());
        paramEntity.setTaskStatus("0");

        new OkHttpRequest.Builder()
                .url(Config.GET_SEARCH_PLATE_FOR_LIST)
                .jsonContent(paramEntity)
                .post(new BaseNetCallBack(getActivity()) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        String returnCode = "";
                        String msg = "";
                        try {
                            JSONObject returnJsonObject = new JSONObject(response);
                            returnCode = returnJsonObject.getString("code");

                            if (returnCode != null && "00000000".equals(returnCode)) {
                                Intent intent = new Intent(getActivity(), AuthDetailActivity.class);
                                // The extras come from the row at position in authorizeEntities,
                                // not from the response body.
                                intent.putExtra("plate", authorizeEntities.get(position).getPlate());
                                intent.putExtra("authorizationId", authorizeEntities.get(position).getAuthorizationId());
                                intent.putExtra("checkFlag", "1");
                                intent.putExtra("taskStatus", "0");
                                startActivity(intent);
                            } else {
                                msg = new JSONObject(response).getString("message");
                                ToastUtil.showLongToast(getActivity(), msg);
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }

                    }
                });
    }

    /**
     * Follows the same flow as getSearchPlate but sends a parameterless GET to the user-score
     * endpoint, and the detail screen receives checkFlag "0" instead of "1".
     */
    private void getScoreData(final int position){
        LoadingUtils.init(getActivity()).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.GET_SEARCH_USER_SCORE)
                .get(new BaseNetCallBack(getActivity()) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        String returnCode = "";
                        String msg = "";
                        try {
                            JSONObject returnJsonObject = new JSONObject(response);
                            returnCode = returnJsonObject.getString("code");

                            if (returnCode != null && "00000000".equals(returnCode)) {
                                Intent intent = new Intent(getActivity(), AuthDetailActivity.class);
                                intent.putExtra("plate", authorizeEntities.get(position).getPlate());
                                intent.putExtra("authorizationId", authorizeEntities.get(position).getAuthorizationId());
                                intent.putExtra("checkFlag", "0");
                                intent.putExtra("taskStatus", "0");
                                startActivity(intent);
                            } else {
                                msg = new JSONObject(response).getString("message");
                                ToastUtil.showLongToast(getActivity(), msg);
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                });
    }
}
