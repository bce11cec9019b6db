/*
 * Shows a paged, pull-to-refresh list of authorization records that the server returns for status
 * "08". Pulling down resets page to 1 and reloads, and pulling up increments page and appends.
 * getData rolls page back whenever a later page brings no rows or fails, so the next load asks for
 * the same page again. Tapping a row posts its plate and a task status derived from the row's
 * status to a search endpoint, and on success opens AuthDetailActivity for that record. The list
 * reloads on every resume while the user is logged in.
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

/**
 * 授权查询 片面点击车牌授权详情页面
 */

public class PartCanceledFragment extends BaseFragment implements BaseHeaderView.OnRefreshListener,
        BaseFooterView.OnLoadListener, AuthorListAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Empty-state panel: shown when the first page has no rows or fails, and tapping it retries.
     */
    private LinearLayout llNoMsg;
    /**
     * The adapter is given authorizeEntities; every change to that list below is followed by
     * notifyDataSetChanged.
     */
    private AuthorListAdapter authorListAdapter;;
    private ArrayList<AuthorizeEntity> authorizeEntities;
    /**
     * One-based page number of the request in flight. After a request completes it is the last
     * page that returned rows, or 1.
     */
    private int page = 1;
    private RecyclerView rvAuthorList;
    BaseHeaderView headerView;
    BaseFooterView footerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragement_author_canceled,container,false);

        headerView = (BaseHeaderView) view.findViewById(R.id.header);
        footerView = (BaseFooterView) view.findViewById(R.id.footer);
        // The fragment is the listener for both pull-to-refresh and load-more.
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);

        llNoMsg = (LinearLayout) view.findViewById(R.id.llNoMsg);
        llNoMsg.setOnClickListener(this);

        // getData clears and refills this one list instance instead of replacing it.
        authorizeEntities = new ArrayList<AuthorizeEntity>();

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

        // Starting the header refresh is how the list is reloaded here, through onRefresh, which
        // restarts from page 1.
        if (SharedPreferencesUtils.isLoginSuccess()) {
            headerView.startRefresh();
        }
    }

    @Override
    public void onCallPhone(String callPhone) {
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Retry from the empty state uses the same refresh path as a pull-down.
            case R.id.llNoMsg:
                headerView.startRefresh();
                break;
        }
    }

    @Override
    public void onItemClick(int position) {

        // The position indexes authorizeEntities as currently shown by the adapter.
        getSearchPlate(position);
    }

    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {

        // Page 1 makes the response replace the list rather than append to it.
        page = 1;
        getData();
    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {

        // The page is raised before the request, and the callbacks lower it again if this page
        // yields nothing.
        page++;
        getData();
    }

    private void getData() {

        // Requests ten records per page, filtered to authorization status "08".
        new OkHttpRequest.Builder()
                .url(Config.GET_AUTHORIZATION_LIST)
                .addRequestParams("authorizationStatus", "08")
                .addRequestParams("page", String.valueOf(page))
                .addRequestParams("size", String.valueOf(10))
                .get(new BaseNetCallBack(getActivity()) {

                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);

                        Log.i("CheckCode", response);

                        try {

                            // "00000000" is the success code; any other code comes with a message
                            // to show.
                            String code = new JSONObject(response).getString("code");

                            if (code != null && "00000000".equals(code)) {

                                // "data" is parsed as a JSON array of AuthorizeEntity.
                                ArrayList<AuthorizeEntity> entities = new Gson().fromJson(new JSONObject(response).getString("data"), new TypeToken<List<AuthorizeEntity>>() {
                                }.getType());

                                // Any rows at all hide the empty panel, whether this is the first
                                // page or a later one.
                                if (entities.size() > 0) {

                                    llNoMsg.setVisibility(View.GONE);
                                }

                                // Example: page 1 returns 10 rows and the list holds 10; page 2
                                // returns 4 and the list holds 14; page 3 returns none, so the
                                // list stays at 14 and page goes back to 2.
                                if (page == 1) {

                                    authorizeEntities.clear();

                                    if (entities.size() <= 0) {
                                        llNoMsg.setVisibility(View.VISIBLE);
                                    }
                                }

                                authorizeEntities.addAll(entities);
                                authorListAdapter.notifyDataSetChanged();

                                // An empty later page is undone so the next load-more requests the
                                // same page number.
                                if (entities.size() <= 0 && page > 1) {
                                    page--;
                                }

                            } else {

                                // An error code on the first page empties the list and shows the
                                // panel; on later pages the rows already shown are kept.
                                if (page == 1) {

                                    authorizeEntities.clear();
                                    llNoMsg.setVisibility(View.VISIBLE);
                                    authorListAdapter.notifyDataSetChanged();
                                }

                                // getString throws if "message" is absent, which jumps to the
                                // catch block before the page rollback below; the catch then does
                                // the rollback.
                                String message = new JSONObject(response).getString("message");
                                ToastUtil.showLongToast(getActivity(), message);

                                if (page > 1) {
                                    page--;
                                }
                            }

                        } catch (Exception e) {
                            e.getStackTrace();

                            // Any parse or JSON error gets the same handling as an error code: it
                            // empties the list on page 1, or rolls back the page number otherwise.
                            if (page == 1) {
                                authorizeEntities.clear();
                                llNoMsg.setVisibility(View.VISIBLE);
                                authorListAdapter.notifyDataSetChanged();
                            } else {
                                page--;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        super.onFailure(call, e);
                        // After a network failure the shown rows stay untouched, and only a later
                        // page number is rolled back.
                        if (page > 1) {
                            page--;
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        // Either the header or the footer may have started this request, so both
                        // indicators are stopped.
                        headerView.stopRefresh();
                        footerView.stopLoad();
                    }
                });
    }

    private void getSearchPlate(final int position) {

        // A loading dialog is shown before the search request is sent.
        LoadingUtils.init(getActivity()).startLoadingDialog();

        // Status mapping: "06" gives "0" and "08" gives "2"; any other status keeps the default
        // "0".
        String taskStatus = "0";

        if ("06".equals(authorizeEntities.get(position).getAuthorizationStatus())) {

            taskStatus = "0";

        } else if ("08".equals(authorizeEntities.get(position).getAuthorizationStatus())) {

            taskStatus = "2";
        }

        // The tapped record is captured now, so the callback opens the record that was tapped even
        // if the list is refreshed before the response arrives.
        final AuthorizeEntity item = authorizeEntities.get(position);

        ParamEntity entity = new ParamEntity();
        entity.setPlate(item.getPlate());
        entity.setTaskStatus(taskStatus);

        // The plate and task status are sent as a JSON body in a POST.
        new OkHttpRequest.Builder()
                .url(Config.GET_SEARCH_PLATE_FOR_LIST)
                .jsonContent(entity)
                .post(new BaseNetCallBack(getActivity()){

                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);

                        Log.i("CheckCode", response);

                        try {

                            String code = new JSONObject(response).getString("code");

                            if (code != null && "00000000".equals(code)) {

                                // On success the detail screen gets the plate, the authorization
                                // id, checkFlag "1", and the same task status, worked out again
                                // from the captured record.
                                Intent intent = new Intent(getActivity(), AuthDetailActivity.class);
                                intent.putExtra("plate",item.getPlate());
                                intent.putExtra("authorizationId",item.getAuthorizationId());
                                intent.putExtra("checkFlag","1");

                                String taskStatus = "0";

                                if ("06".equals(item.getAuthorizationStatus())) {

                                    taskStatus = "0";

                                } else if ("08".equals(item.getAuthorizationStatus())) {

                                    taskStatus = "2";
                                }

                                intent.putExtra("taskStatus",taskStatus);
                                startActivity(intent);


                            } else {

                                // On any other code the server's message is shown as a long toast.
                                String message = new JSONObject(response).getString("message");
                                ToastUtil.showLongToast(getActivity(), message);
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }

                });
    }

    /**
     * Fetches the user score and, on success, opens the detail screen with checkFlag "0".
     */
    private void getScoreData(final int position) {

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

                                Intent intent = new Intent(getActivity(), AuthDetailActivity.class);
                                // The row is read by position when the response arrives, so it is
                                // whatever record sits at that index at that moment.
                                intent.putExtra("plate",authorizeEntities.get(position).getPlate());
                                intent.putExtra("authorizationId",authorizeEntities.get(position).getAuthorizationId());
                                intent.putExtra("checkFlag","0");

                                String taskStatus = "0";

                                // The same status-to-task mapping as in getSearchPlate: "06" gives
                                // "0", "08" gives "2", and anything else gives "0".
                                if ("06".equals(authorizeEntities.get(position).getAuthorizationStatus())) {

                                    taskStatus = "0";

                                } else if ("08".equals(authorizeEntities.get(position).getAuthorizationStatus())) {

                                    taskStatus = "2";
                                }

                                intent.putExtra("taskStatus",taskStatus);
                                startActivity(intent);


                            } else {

                                // On an error code the server's message is shown as a long toast,
                                // and no screen is opened.
                                String message = new JSONObject(response).getString("message");
                                ToastUtil.showLongToast(getActivity(), message);
                            }

                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                });
    }
}
