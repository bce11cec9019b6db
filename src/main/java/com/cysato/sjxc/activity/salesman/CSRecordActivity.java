/*
 * Shows the case records of one task. The extras of the starting Intent supply the plate for the
 * title and the taskId, groupId and authorizationUserId sent as query parameters to the record
 * endpoint. Each response replaces csRecordEntities, the list the adapter was built on, and
 * toggles the llNoMsg placeholder. The add icon opens AddCSRecordActivity with request code 17,
 * and returning from it reloads the list.
 */
package com.cysato.sjxc.activity.salesman;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysato.adapter.CSRecordAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseActivity;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.CSRecordEntity;
import com.cysato.utils.LoadingUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

public class CSRecordActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private RecyclerView rvCSRecord;
    private CSRecordAdapter scRecordAdapter;
    /**
     * Created when the field is initialised, so it exists before the adapter is built in initView;
     * it is shared with the adapter and refilled in place.
     */
    private ArrayList<CSRecordEntity> csRecordEntities = new ArrayList<>();
    private String taskId, groupId, authorizationUserId, taskStatus, plate;
    private ImageView ivBack, ivAddCaseManageIcon;
    private LinearLayout llNoMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_record);
        initView();
        // Called after initView because the request reads taskId and the other extras, and its
        // callback uses the adapter and llNoMsg, all of which are set there.
        getSCRecordData();
    }

    private void initView() {
        plate = getIntent().getStringExtra("plate");
        taskId = getIntent().getStringExtra("taskId");
        groupId = getIntent().getStringExtra("groupId");
        // groupId defaults to "" so this parameter is always a string; the other extras stay null
        // when they are absent.
        groupId = groupId == null ? "" : groupId;
        authorizationUserId = getIntent().getStringExtra("authorizationUserId");
        taskStatus = getIntent().getStringExtra("taskStatus");

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // A missing plate extra makes the title start with the text "null", by Java string
        // concatenation.
        tvTitle.setText(plate + "案件管理");
        ivAddCaseManageIcon = (ImageView) findViewById(R.id.ivAddCaseManageIcon);
        ivAddCaseManageIcon.setOnClickListener(this);
        llNoMsg = (LinearLayout) findViewById(R.id.llNoMsg);
        llNoMsg.setOnClickListener(this);
        // Only a taskStatus of exactly "2" hides the add icon; null or any other value shows it.
        if (taskStatus != null && "2".equals(taskStatus)) {
            ivAddCaseManageIcon.setVisibility(View.GONE);
        } else {
            ivAddCaseManageIcon.setVisibility(View.VISIBLE);
        }

        scRecordAdapter = new CSRecordAdapter(this, csRecordEntities);
        rvCSRecord = (RecyclerView) findViewById(R.id.rvCSRecord);
        rvCSRecord.setHasFixedSize(true);
        rvCSRecord.setNestedScrollingEnabled(false);
        rvCSRecord.setLayoutManager(new LinearLayoutManager(this));
        rvCSRecord.setAdapter(scRecordAdapter);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ivAddCaseManageIcon:
                intent = new Intent(this, AddCSRecordActivity.class);
                intent.putExtra("taskId", taskId);
                // 17 is the request code that onActivityResult matches to reload the list.
                startActivityForResult(intent, 17);
                break;
        }
    }

    //案件管理列表
    private void getSCRecordData() {

        LoadingUtils.init(this).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.GET_CASE_RECORD_DETAIL)
                .addRequestParams("taskId", taskId)
                .addRequestParams("groupId", groupId)
                .addRequestParams("authorizationUserId", authorizationUserId)
                .get(new BaseNetCallBack(this) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);

                        try {
                            String code = new JSONObject(response).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                ArrayList<CSRecordEntity> data = (ArrayList<CSRecordEntity>) new Gson().fromJson(
                                        (new JSONObject(response)).getString("data"), new TypeToken<List<CSRecordEntity>>() {
                                        }.getType());

                                // Non-empty data hides the placeholder. Empty data leaves llNoMsg
                                // in whatever state it already had, so after an earlier failure it
                                // stays visible.
                                if (data.size() > 0) {
                                    llNoMsg.setVisibility(View.GONE);
                                }

                                // The list is replaced, not appended to, so a reload after adding
                                // a record does not duplicate entries.
                                csRecordEntities.clear();
                                csRecordEntities.addAll(data);
                                scRecordAdapter.notifyDataSetChanged();

                            } else {
                                // Any non-success code empties the list and shows the placeholder.
                                csRecordEntities.clear();
                                llNoMsg.setVisibility(View.VISIBLE);
                                scRecordAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            // A parse failure, such as a missing code or data key, is handled the
                            // same way as a non-success code.
                            Log.e("CheckCode", "parse case record failed", e);
                            csRecordEntities.clear();
                            llNoMsg.setVisibility(View.VISIBLE);
                            scRecordAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scRecordAdapter != null) {
            // The null check skips the adapter call when the adapter was never created.
            scRecordAdapter.onDestory();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whenever request 17 returns, whatever the resultCode, so a cancelled add also
        // fetches the list again.
        if (requestCode == 17) {
            getSCRecordData();
        }
    }
}
