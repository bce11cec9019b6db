/*
 * Shows the user's search history as a paged list loaded 20 items at a time, with pull-to-refresh
 * reloading page 1 and pull-up appending the next page. onRefresh and onLoad adjust the shared
 * page counter and call getIntegralList. Its callback replaces the list for page 1 or appends for
 * later pages, then notifies the TaskDetailAdapter. A per-request loaded flag lets onFinish undo a
 * failed page increment, and onFinish then stops both pull animations. There is no empty-state
 * view: an empty or failed first page just leaves the list blank.
 */
package com.cysato.sjxc.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysato.adapter.TaskDetailAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseActivity;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.RewardVehicleEntity;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

/**
 * 查询历史界面
 */
public class LookHistoryActivity extends BaseActivity implements View.OnClickListener,BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private BaseHeaderView headerView;
    private BaseFooterView footerView;
    private RecyclerView rvRewardVehicle;
    private TaskDetailAdapter lookHistoryAdapter;
    /**
     * Shared with the adapter and changed only in place, so clear and addAll followed by
     * notifyDataSetChanged keep the list on screen in step.
     */
    private ArrayList<RewardVehicleEntity> rewardVehicleEntities;
    /**
     * 1-based page sent with each request; reset by onRefresh, raised by onLoad, and lowered again
     * by onFinish when that page failed.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_history);
        initView();
        // Runs after initView, which registers this activity as the header's refresh listener.
        headerView.startRefresh();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("查询历史");
        headerView = findViewById(R.id.header);
        footerView = findViewById(R.id.footer);
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);
        rewardVehicleEntities = new ArrayList<>();
        lookHistoryAdapter = new TaskDetailAdapter(LookHistoryActivity.this, rewardVehicleEntities,false);
        rvRewardVehicle = findViewById(R.id.rvRewardVehicle);
        rvRewardVehicle.setHasFixedSize(true);
        rvRewardVehicle.setNestedScrollingEnabled(false);
        rvRewardVehicle.setLayoutManager(new LinearLayoutManager(this));
        rvRewardVehicle.setAdapter(lookHistoryAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(BaseHeaderView headerView) {
        page = 1;
        getIntegralList();
    }

    @Override
    public void onLoad(BaseFooterView footerView) {
        // Raised before the request; if page 2 fails, onFinish sets it back to 1 so the next
        // pull-up asks for page 2 again.
        page++;
        getIntegralList();
    }

    private void getIntegralList() {
        new OkHttpRequest.Builder().url(Config.GET_SEARCH_HISTORY)
                .addRequestParams("page", String.valueOf(page))
                .addRequestParams("size", String.valueOf(20))
                .get(new BaseNetCallBack(LookHistoryActivity.this) {
                    // A new callback is built for every request, so this flag starts false and is
                    // set only when a success response is parsed.
                    private boolean loaded;

                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                Gson gson = new Gson();
                                ArrayList<RewardVehicleEntity> list = gson.fromJson(new JSONObject(response).getString("data"), new TypeToken<List<RewardVehicleEntity>>(){}.getType());
                                // Page 1 replaces earlier rows; later pages append, and an empty
                                // later page adds nothing.
                                if (page == 1) {
                                    rewardVehicleEntities.clear();
                                }
                                rewardVehicleEntities.addAll(list);
                                lookHistoryAdapter.notifyDataSetChanged();
                                loaded = true;
                            } else {
                                // A non-success code empties the list only on page 1; on later
                                // pages the rows stay, and the adapter is notified either way.
                                if (page == 1) {
                                    rewardVehicleEntities.clear();
                                }
                                lookHistoryAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            // A parse failure only logs and toasts, so the list keeps its current
                            // rows even on page 1.
                            Log.e("CheckCode", "parse history failed", e);
                            Toast.makeText(LookHistoryActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Rolls back the increment from onLoad only when nothing loaded, and never
                        // below page 1.
                        if (!loaded && page > 1) {
                            page--;
                        }
                        headerView.stopRefresh();
                        footerView.stopLoad();
                    }
                });
    }
}
