/*
 * Shows a paged list of authorizations requested with authorizationStatus "06". A pull-down header
 * reloads the list and a pull-up footer extends it. onRefresh resets page to 1 and onLoad raises
 * it, then both call getData. The response handler clears authorizeEntities for page 1 or appends
 * to it for later pages, then notifies the adapter built over that list. When a later page fails,
 * page is stepped back so the next pull-up asks for it again. Tapping a row posts its plate to a
 * check endpoint and, on success, opens AuthDetailActivity with the plate, the id and a taskStatus
 * derived from the row's status.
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
 * <p> 已拒绝授权</>
 */
public class AuthorCanceledFragment extends BaseFragment implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener, AuthorListAdapter.OnItemClickListener, View.OnClickListener {
    /**
     * Current 1-based page. onRefresh sets it to 1, onLoad raises it before each request, and the
     * error paths lower it again for pages after the first.
     */
    private int page = 1;
    private RecyclerView rvAuthorList;
    private AuthorListAdapter authorListAdapter;
    /**
     * Rows behind the list. It is handed to the adapter's constructor, and every later change
     * clears or appends to it and then calls notifyDataSetChanged.
     */
    private ArrayList<AuthorizeEntity> authorizeEntities;
    BaseHeaderView headerView;
    BaseFooterView footerView;
    /**
     * Empty-state panel. It is shown when page 1 comes back empty or with an error, and tapping it
     * starts a new refresh.
     */
    private LinearLayout llNoMsg;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_author_canceled, container, false);
        headerView = (BaseHeaderView) view.findViewById(R.id.header);
        footerView = (BaseFooterView) view.findViewById(R.id.footer);
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);
        llNoMsg = (LinearLayout) view.findViewById(R.id.llNoMsg);
        llNoMsg.setOnClickListener(this);
        // Built before the adapter because the adapter's constructor takes this list.
        authorizeEntities = new ArrayList<>();
        authorListAdapter = new AuthorListAdapter(getActivity(), authorizeEntities);
        authorListAdapter.setOnItemClickListener(this);
        rvAuthorList = (RecyclerView) view.findViewById(R.id.rvAuthorList);
        rvAuthorList.setHasFixedSize(true);
        // Nested scrolling is switched off, so the list does not hand scroll movement to a
        // scrolling parent.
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
        // Reloads on every resume, but only while logged in, so coming back to this screen starts
        // again from page 1.
        if (SharedPreferencesUtils.isLoginSuccess()) {
            headerView.startRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llNoMsg:
                headerView.startRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * Item点击回调
     */
    @Override
    public void onItemClick(int position) {
        // A tap does not open details at once; getSearchPlate checks the plate with the server
        // first.
        getSearchPlate(position);
    }

    @Override
    public void onCallPhone(String phone) {

    }

    @Override
    public void onRefresh(BaseHeaderView headerView) {
        // With page at 1, the response handler clears the list before adding, so a pull-down
        // replaces the rows instead of appending.
        this.page = 1;
        getData();
    }

    @Override
    public void onLoad(BaseFooterView footerView) {
        // page is raised before the request. If that page fails, the callbacks lower it back. For
        // example, a failed page 3 returns page to 2, so the next pull-up asks for 3 again.
        this.page++;
        getData();
    }

    /**
     * 获取信息
     */
    private void getData() {
        // Asks for ten rows of the current page. Only the code "00000000" is treated as success.
        new OkHttpRequest.Builder().url(Config.GET_AUTHORIZATION_LIST)
                .addRequestParams("authorizationStatus", "06")
                .addRequestParams("page", String.valueOf(page))
                .addRequestParams("size", String.valueOf(10))
                .get(new BaseNetCallBack(getActivity()) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The footer is stopped along with the header because this one callback
                        // serves both refresh and load-more requests.
                        headerView.stopRefresh();
                        footerView.stopLoad();
                    }

                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            // getString throws when code is missing, so such a response goes to
                            // the catch block, not the error branch.
                            String code = new JSONObject(response).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                // Gson decodes the data array into AuthorizeEntity items. A
                                // missing or malformed data field throws and goes to the catch
                                // block.
                                ArrayList<AuthorizeEntity> authorizeEntityList = new Gson().fromJson(new JSONObject(response).getString("data"), new TypeToken<List<AuthorizeEntity>>() {
                                }.getType());
                                // Any non-empty page hides the empty panel, later pages included.
                                if (authorizeEntityList.size() > 0) {
                                    llNoMsg.setVisibility(View.GONE);
                                }
                                // Only page 1 clears the old rows. An empty page 1 shows the empty
                                // panel, while an empty later page leaves both the list and the
                                // panel as they were.
                                if (page == 1) {
                                    authorizeEntities.clear();
                                    if (authorizeEntityList.size() <= 0) {
                                        llNoMsg.setVisibility(View.VISIBLE);
                                    }
                                }
                                authorizeEntities.addAll(authorizeEntityList);
                                authorListAdapter.notifyDataSetChanged();
                            } else {
                                // On a server error for page 1, the list is emptied and the empty
                                // panel shown. For a later page, the loaded rows stay and only
                                // page is stepped back.
                                if (page == 1) {
                                    authorizeEntities.clear();
                                    llNoMsg.setVisibility(View.VISIBLE);
                                    authorListAdapter.notifyDataSetChanged();
                                }
                                if (page > 1) {
                                    page--;
                                }
                                // Shows the server's message as a toast.
                                String message = new JSONObject(response).getString("message");
                                ToastUtil.showLongToast(getActivity(), message);
                            }
                        } catch (Exception e) {
                            Log.e("CheckCode", "parse list response failed", e);
                            // A failure to parse a page's data rolls page back the same way a
                            // server error does, so the same page is retried on the next pull-up.
                            if (page > 1) {
                                page--;
                            }
                            ToastUtil.showLongToast(getActivity(), "数据解析失败");
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        super.onFailure(call, e);
                        // A network failure also rolls back a later page. The list is left
                        // untouched, so the rows already shown stay.
                        if (page > 1) {
                            page--;
                        }
                    }

                });
    }


    /**
     * 查询前校验车牌
     */
    private void getSearchPlate(final int position) {
        // Opens a loading dialog before the plate check is posted.
        LoadingUtils.init(getActivity()).startLoadingDialog();
        // Maps the row's status to a taskStatus: "06" gives "0", "08" gives "2", and any other
        // value keeps the default "0".
        String taskStatus = "0";
        if ("06".equals(authorizeEntities.get(position).getAuthorizationStatus())) {
            taskStatus = "0";
        } else if ("08".equals(authorizeEntities.get(position).getAuthorizationStatus())) {
            taskStatus = "2";
        }
        // The plate and the derived taskStatus are posted as a JSON body.
        ParamEntity paramEntity = new ParamEntity();
        paramEntity.setPlate(authorizeEntities.get(position).getPlate());
        paramEntity.setTaskStatus(taskStatus);
        new OkHttpRequest.Builder().url(Config.GET_SEARCH_PLATE_FOR_LIST)
                .jsonContent(paramEntity)
                .post(new BaseNetCallBack(getActivity()) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                // The detail screen opens only when the check succeeds. It gets
                                // checkFlag "1", and the plate and authorizationId are read from
                                // the list at callback time.
                                Intent intent = new Intent(getActivity(), AuthDetailActivity.class);
                                intent.putExtra("plate", authorizeEntities.get(position).getPlate());
                                intent.putExtra("authorizationId", authorizeEntities.get(position).getAuthorizationId());
                                intent.putExtra("checkFlag", "1");
                                // Repeats the mapping above, so the two must be changed together.
                                String taskStatus = "0";
                                if ("06".equals(authorizeEntities.get(position).getAuthorizationStatus())) {
                                    taskStatus = "0";
                                } else if ("08".equals(authorizeEntities.get(position).getAuthorizationStatus())) {
                                    taskStatus = "2";
                                }
                                intent.putExtra("taskStatus", taskStatus);
                                startActivity(intent);
                            } else {
                                String message = new JSONObject(response).getString("message");
                                ToastUtil.showLongToast(getActivity(), message);
                            }
                        } catch (Exception e) {
                            Log.e("CheckCode", "parse plate check response failed", e);
                            ToastUtil.showLongToast(getActivity(), "数据解析失败");
                        }

                    }
                });
    }

    /**
     * 查询用户评分
     */
    private void getScoreData(final int position) {
        // Requests the user score with no parameters. On success it opens the same detail screen
        // as the plate check, but with checkFlag "0" and the same status-to-taskStatus mapping.
        LoadingUtils.init(getActivity()).startLoadingDialog();
        new OkHttpRequest.Builder().url(Config.GET_SEARCH_USER_SCORE)
                .get(new BaseNetCallBack(getActivity()) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                Intent intent = new Intent(getActivity(), AuthDetailActivity.class);
                                intent.putExtra("plate", authorizeEntities.get(position).getPlate());
                                intent.putExtra("authorizationId", authorizeEntities.get(position).getAuthorizationId());
                                intent.putExtra("checkFlag", "0");
                                String taskStatus = "0";
                                if ("06".equals(authorizeEntities.get(position).getAuthorizationStatus())) {
                                    taskStatus = "0";
                                } else if ("08".equals(authorizeEntities.get(position).getAuthorizationStatus())) {
                                    taskStatus = "2";
                                }
                                intent.putExtra("taskStatus", taskStatus);
                                startActivity(intent);
                            } else {
                                // On a non-success code, shows the server's message as a toast.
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
