/*
 * Lets an organization manager set a member's display name and assign the member to a group, then
 * submit that assignment to the server. onCreate fills the name field from the "userId" and
 * "userName" intent extras. Tapping the group row fetches every group and lists them in a dropdown
 * popup. Choosing an item there sets groupId, and the confirm button posts the name, userId and
 * groupId. groupId is the state shared between the popup and the submission, so a group must be
 * picked before confirming can succeed.
 */
package com.cysato.sjxc.activity.internal;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysato.adapter.OrganizationSelectGroupAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseActivity;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.OrganizationGroupEntity;
import com.cysato.sjxc.entity.OrganizationJoinGroupEntity;
import com.cysato.utils.CommonUtils;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

/**
 * 单位管理-选择分组
 */

public class OrganizationSelectGroupActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private EditText etName;
    private TextView tvPhone;
    private RelativeLayout rlSelectGroup;
    private TextView tvGroup;
    private TextView tvSure;
    /**
     * Taken from the "userId" intent extra, shown in the phone text view, and sent unchanged as
     * the member id in the join request.
     */
    private String userId;
    /**
     * Stays null until an item in the group popup is clicked; joinGroups refuses to submit while
     * it is null or empty.
     */
    private String groupId;
    /**
     * Kept so that a newer popup can close the previous one and an item click can close the popup
     * it belongs to.
     */
    PopupWindow groupPopupWindow = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_select_group);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("选择小组");

        etName = findViewById(R.id.etName);
        CommonUtils.setEditTextInhibitInputSpace(etName,5);
        tvPhone = findViewById(R.id.tvPhone);
        rlSelectGroup = findViewById(R.id.rlSelectGroup);
        rlSelectGroup.setOnClickListener(this);

        tvGroup = findViewById(R.id.tvGroup);
        tvSure = findViewById(R.id.tvSure);
        tvSure.setOnClickListener(this);

        userId = getIntent().getStringExtra("userId");
        String userName = getIntent().getStringExtra("userName");

        etName.setText(userName);
        // The phone field displays the same value that is later sent as the user id.
        tvPhone.setText(userId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rlSelectGroup:
                //请求所有分组数据
                getAllGroups();
                break;
            case R.id.tvSure:
                //提交信息
                joinGroups();
                break;
        }
    }

    //////////////////////////////////////////////////请求数据
    private void getAllGroups() {
        LoadingUtils.init(OrganizationSelectGroupActivity.this).startLoadingDialog();
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url(Config.GET_ORGANIZATION_ALL_GROUPS)
                .get(new BaseNetCallBack(this) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            // Only the code "00000000" counts as success; any other code shows the
                            // server's "message" as a toast instead of the popup.
                            String code = new JSONObject(response).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                Gson gson = new Gson();
                                String res = new JSONObject(response).getString("data");
                                // The TypeToken keeps the element type so Gson builds
                                // OrganizationGroupEntity objects; Gson creates an ArrayList for a
                                // List target, which is why the result can be assigned to an
                                // ArrayList.
                                ArrayList<OrganizationGroupEntity> organizationGroupEntities = gson.fromJson(res, new TypeToken<List<OrganizationGroupEntity>>() {
                                }.getType());
                                showGroupPopupWindow(organizationGroupEntities);
                            } else {
                                String message = new JSONObject(response).getString("message");
                                ToastUtil.showLongToast(OrganizationSelectGroupActivity.this, message);
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }

                });
    }
    //////////////////////////////////////////////////展示popupWindow

    private void showGroupPopupWindow(ArrayList<OrganizationGroupEntity> organizationGroupEntities){
        View popupWindow_view;
        // Inflated with no parent, so the size comes from the WRAP_CONTENT values given to the
        // PopupWindow below.
        popupWindow_view = LayoutInflater.from(this).inflate(R.layout.popupwindow_group,null,false);
        OrganizationSelectGroupAdapter adapter = new OrganizationSelectGroupAdapter(this,organizationGroupEntities);

        RecyclerView recyclerView = (RecyclerView)popupWindow_view.findViewById(R.id.rvGroup);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OrganizationSelectGroupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrganizationGroupEntity entity) {
                tvGroup.setText(entity.getGroupName());
                groupId = entity.getGroupId();
                if (groupPopupWindow != null) {
                    groupPopupWindow.dismiss();
                }
            }
        });
        // Closes any popup still open from an earlier tap before the field is overwritten;
        // otherwise that window would stay on screen with nothing left to dismiss it.
        if (groupPopupWindow != null) {
            groupPopupWindow.dismiss();
        }
        // The last argument makes the popup focusable; together with the background drawable set
        // below, this lets touches outside the popup dismiss it.
        groupPopupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        groupPopupWindow.setTouchable(true);
        groupPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // Anchored under the group row and shifted 20 pixels down.
        groupPopupWindow.showAsDropDown(rlSelectGroup,0, 20);
    }

    private void joinGroups() {

        String userName = etName.getText().toString();
        // Checks run in order: an empty name is reported first, and the missing group only once a
        // name is present.
        if (null == userName || "".equals(userName)) {
            ToastUtil.showLongToast(this, "请输入姓名");
        } else if (null == groupId || "".equals(groupId)) {
            ToastUtil.showLongToast(this, "请选择分组");
        } else {
            // The name is read from the edit field, so it may differ from the "userName" extra if
            // the user changed it.
            OrganizationJoinGroupEntity entity = new OrganizationJoinGroupEntity();
            entity.setUserName(userName);
            entity.setUserId(userId);
            entity.setGroupId(groupId);
            LoadingUtils.init(OrganizationSelectGroupActivity.this).startLoadingDialog();
            OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
            builder.url(Config.POST_ORGANIZATION_JOIN_GROUPS)
                    .jsonContent(entity)
                    .post(new BaseNetCallBack(this) {
                        @Override
                        public void onResponse(Call call, String response) {
                            super.onResponse(call, response);
                            Log.i("CheckCode", response);
                            try {
                                String code = new JSONObject(response).getString("code");
                                // On success the screen closes, but the server's message toast
                                // below still runs for both outcomes.
                                if (code != null && "00000000".equals(code)) {
                                    finish();
                                }
                                String message = new JSONObject(response).getString("message");
                                ToastUtil.showLongToast(OrganizationSelectGroupActivity.this, message);
                            } catch (Exception e) {
                                e.getStackTrace();
                            }
                        }

                    });

        }
    }

}
