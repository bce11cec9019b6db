/*
 * Screen for managing one recovery group. It lists the group's members, lets the user switch to
 * another group, rename or dissolve the current one, and make a member leader or remove them. The
 * group id and name arrive as intent extras and are kept in fields; every request reads the
 * current field values. getGroupUsers refills the one member list that the adapter renders, and it
 * is called again after each successful leader or removal change. The two popup fields keep the
 * window on screen so that a click inside it, or a newer popup, can dismiss it.
 */
package com.cysato.sjxc.activity.internal;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysato.adapter.OrganizationGroupManageAdapter;
import com.cysato.adapter.OrganizationSelectGroupAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseActivity;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.OrganizationGroupEntity;
import com.cysato.sjxc.entity.OrganizationUserEntity;
import com.cysato.ui.AlterGroupNameDialog;
import com.cysato.ui.GroupsManageDialog;
import com.cysato.utils.CommonUtils;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

/**
 * 小组管理
 */
public class OrganizationGroupManageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private RecyclerView rvUser;
    private LinearLayout llSelectGroup;
    private TextView tvGroupName;
    private TextView tvGroupManage;
    private OrganizationGroupManageAdapter organizationGroupManageAdapter;
    /**
     * Same list instance the adapter was built with; it is only cleared and refilled in place, so
     * notifyDataSetChanged shows the new contents.
     */
    private ArrayList<OrganizationUserEntity> organizationUserEntities;
    /**
     * Starts as the "groupId" extra and is replaced when another group is picked; the member,
     * rename, dissolve, leader and removal requests all send this value.
     */
    private String groupId;
    /**
     * Changes only after a successful rename or a group switch, so dissolve sends the last name
     * the server accepted.
     */
    private String groupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_group_manage);
        ivBack=findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle=findViewById(R.id.tv_title);
        tvTitle.setText("小组管理");

        Intent intent = getIntent();
        groupName = intent.getStringExtra("groupName");
        groupId = intent.getStringExtra("groupId");

        llSelectGroup=findViewById(R.id.llSelectGroup);
        llSelectGroup.setOnClickListener(this);
        tvGroupName=findViewById(R.id.tvGroupName);
        tvGroupManage=findViewById(R.id.tvGroupManage);
        tvGroupManage.setOnClickListener(this);

        tvGroupName.setText(groupName);

        organizationUserEntities=new ArrayList<>();
        // The adapter receives the empty list now; rows appear once getGroupUsers fills it.
        organizationGroupManageAdapter=new OrganizationGroupManageAdapter(OrganizationGroupManageActivity.this,organizationUserEntities);

        rvUser=findViewById(R.id.rvUser);
        rvUser.setHasFixedSize(true);
        rvUser.setNestedScrollingEnabled(false);
        rvUser.setLayoutManager(new LinearLayoutManager(this));
        rvUser.setAdapter(organizationGroupManageAdapter);
        organizationGroupManageAdapter.setOnItemClickListener(new OrganizationGroupManageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                OrganizationUserEntity organizationUserEntity = organizationUserEntities.get(position);
                // Only members whose leaderFlag is exactly "0" open the action menu. A null flag,
                // "1" or any other value shows the "cannot operate the leader" toast instead.
                if (organizationUserEntity.getLeaderFlag()!=null&&"0".equals(organizationUserEntity.getLeaderFlag())){
                    showGroupPopupWindow(position);
                }else {
                    ToastUtil.showLongToast(OrganizationGroupManageActivity.this,"不可操作组长");
                }
            }

            @Override
            public void onItemLongClick(int position) {

            }
        });
    }

    /**
     * Reloads members on first display and on every return to this screen, so the list is fresh
     * after other screens change the group.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getGroupUsers();
    }

    /**
     * Posts recoveryGroupId and, on code "00000000", replaces the whole member list with the
     * parsed data; null data leaves the old rows. On any other code the server message is toasted.
     * A JSON or parse exception is caught and leaves the list untouched without a toast.
     */
    private void getGroupUsers(){
        LoadingUtils.init(OrganizationGroupManageActivity.this).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.POST_ORGANIZATION_GROUP_USERS)
                .addRequestParams("recoveryGroupId",groupId)
                .post(new BaseNetCallBack(this){
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            if (code!=null&&"00000000".equals(code)){
                                // The TypeToken keeps the List element type for Gson, which builds
                                // an ArrayList for a List target, so the assignment to ArrayList
                                // holds.
                                ArrayList<OrganizationUserEntity> dataList = new Gson().fromJson(new JSONObject(response).getString("data"), new TypeToken<List<OrganizationUserEntity>>() {
                                }.getType());
                                if (dataList!=null){
                                    // Clearing before addAll keeps the adapter's reference valid
                                    // and drops members of a previously shown group.
                                    organizationUserEntities.clear();
                                    organizationUserEntities.addAll(dataList);
                                    organizationGroupManageAdapter.notifyDataSetChanged();
                                }
                            }else {
                                String message = new JSONObject(response).getString("message");
                                // The "no results" message clears the list, so an empty group does
                                // not keep showing the previous group's members.
                                if ("未查询到结果".equals(message)){
                                    organizationUserEntities.clear();
                                    organizationGroupManageAdapter.notifyDataSetChanged();
                                }
                                ToastUtil.showLongToast(OrganizationGroupManageActivity.this,message);
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // One click listener serves the back arrow, the manage button and the group selector,
        // chosen by view id.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tvGroupManage:
                showGroupsManageDialog();
                break;
            case R.id.llSelectGroup:
                getAllGroups();
                break;
        }
    }

    /**
     * 小组管理
     */
    private void showGroupsManageDialog() {
        // The dialog offers two actions: rename opens the name dialog, and dissolve asks for
        // confirmation first.
        new GroupsManageDialog(this).setOnClickListener(new GroupsManageDialog.OnClickListener() {
            @Override
            public void onEditName() {
                showAlterGroupNameDialog();
            }

            @Override
            public void onDissolve() {
                // Of the two listeners, the first only closes the prompt. The second closes it and
                // then dissolves, so the group is dissolved only after explicit confirmation.
                CommonUtils.showDialog(OrganizationGroupManageActivity.this, "解散后该小组所有任务需重新派单，确认要解散小组？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.closeCommonDialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.closeCommonDialog();
                        dissolveGroup();
                    }
                });
            }
        });
    }

    /**
     * 解散小组
     */
    private void dissolveGroup(){
        // Sends the current id and name as a JSON body. On the success code the screen finishes.
        // The server message is toasted whenever the response parses, and a parse failure logs and
        // toasts a generic failure.
        GroupEntity groupEntity = new GroupEntity();
        groupEntity.setGroupId(groupId);
        groupEntity.setGroupName(groupName);
        LoadingUtils.init(OrganizationGroupManageActivity.this).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.POST_DELETE_RECOVERY_GROUP)
                .jsonContent(groupEntity)
                .post(new BaseNetCallBack(this){
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            String message = new JSONObject(response).getString("message");
                            if (code!=null&&"00000000".equals(code)){
                                finish();
                            }
                            ToastUtil.showLongToast(OrganizationGroupManageActivity.this,message);
                        } catch (Exception e) {
                            Log.e("CheckCode", "dissolveGroup", e);
                            ToastUtil.showLongToast(OrganizationGroupManageActivity.this,"解散小组失败");
                        }

                    }
                });
    }

    /**
     * 修改小组名
     */
    private void showAlterGroupNameDialog() {
        // The dialog hands back the typed name. It is dismissed before the request starts so the
        // loading dialog is not hidden behind it.
        AlterGroupNameDialog alterGroupNameDialog = new AlterGroupNameDialog(OrganizationGroupManageActivity.this);
        alterGroupNameDialog.setOnclickListener(new AlterGroupNameDialog.OnClickListener() {
            @Override
            public void onSure(String groupName) {
                alterGroupNameDialog.dismiss();
                alterGroupName(groupName);
            }
        });
        alterGroupNameDialog.show();
    }
    /**
     * 修改小组名称
     */
    private void alterGroupName(String groupName){
        // The parameter shadows the groupName field. The new name goes only into the request body
        // until the server confirms it.
        GroupEntity groupEntity = new GroupEntity();
        groupEntity.setGroupId(groupId);
        groupEntity.setGroupName(groupName);
        LoadingUtils.init(OrganizationGroupManageActivity.this).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.POST_EDIT_GROUP_NAME)
                .jsonContent(groupEntity)
                .post(new BaseNetCallBack(this){
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            String message = new JSONObject(response).getString("message");
                            if (code!=null&&"00000000".equals(code)){
                                // Label and field change only on the success code, so a rejected
                                // rename keeps the old name everywhere.
                                tvGroupName.setText(groupName);
                                // The explicit outer-class qualifier is needed because the
                                // parameter hides the field.
                                OrganizationGroupManageActivity.this.groupName = groupName;
                            }
                            ToastUtil.showLongToast(OrganizationGroupManageActivity.this,message);
                        } catch (Exception e) {
                            e.getStackTrace();
                        }

                    }
                });
    }


    /**
     * Member action menu, held so its buttons can dismiss it and a later menu can replace it.
     */
    PopupWindow groupPopupWindow = null;

    /**
     * Builds the menu for the tapped row. Both buttons look up the user id from the shared list by
     * the captured position when clicked, and then dismiss the menu.
     */
    private void showGroupPopupWindow(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_group_menu, null);
        TextView tvGroupLeader = (TextView) view.findViewById(R.id.tvGroupLeader);
        TextView tvMoveOut = (TextView) view.findViewById(R.id.tvMoveOut);
        tvGroupLeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGroupLeader(organizationUserEntities.get(position).getUserId());
                if (groupPopupWindow != null) {
                    groupPopupWindow.dismiss();
                }
            }
        });
        tvMoveOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeGroupUser(organizationUserEntities.get(position).getUserId());
                if (groupPopupWindow != null) {
                    groupPopupWindow.dismiss();
                }
            }
        });

        // An older menu is dismissed before the field is overwritten; otherwise it would stay on
        // screen with nothing left to dismiss it.
        if (groupPopupWindow != null) {
            groupPopupWindow.dismiss();
        }
        //创建PopuWindow，点击外部消失
        groupPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        groupPopupWindow.setTouchable(true);
        // A PopupWindow needs a background drawable set for outside touches to dismiss it on older
        // platform versions, so an empty ColorDrawable is supplied.
        ColorDrawable dw = new ColorDrawable();
        groupPopupWindow.setBackgroundDrawable(dw);
        //设置位置
        groupPopupWindow.showAtLocation(rvUser, Gravity.CENTER, 0, 20);
    }

    /**
     * 设置组长
     */
    private void setGroupLeader(String userId){
        // Posts the group id and the chosen user id. On success the member list is reloaded so the
        // new leader's flag blocks further menu actions on them.
        GroupLeaderEntity groupLeaderEntity = new GroupLeaderEntity();
        groupLeaderEntity.setGroupId(groupId);
        groupLeaderEntity.setUserId(userId);
        LoadingUtils.init(OrganizationGroupManageActivity.this).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.POST_GROUP_LEADER)
                .jsonContent(groupLeaderEntity)
                .post(new BaseNetCallBack(this){
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            String message = new JSONObject(response).getString("message");
                            if (code!=null&&"00000000".equals(code)){
                                getGroupUsers();
                            }
                            ToastUtil.showLongToast(OrganizationGroupManageActivity.this,message);
                        } catch (Exception e) {
                            e.getStackTrace();
                        }

                    }
                });
    }

    /**
     * 移出组员
     */
    private void removeGroupUser(String userId){
        // Uses the same id pair as the leader request. On success the list is reloaded so the
        // removed member disappears.
        GroupLeaderEntity groupLeaderEntity = new GroupLeaderEntity();
        groupLeaderEntity.setGroupId(groupId);
        groupLeaderEntity.setUserId(userId);
        LoadingUtils.init(OrganizationGroupManageActivity.this).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.POST_REMOVE_GROUP_USER)
                .jsonContent(groupLeaderEntity)
                .post(new BaseNetCallBack(this){
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            String message = new JSONObject(response).getString("message");
                            if (code!=null&&"00000000".equals(code)){
                                getGroupUsers();
                            }
                            ToastUtil.showLongToast(OrganizationGroupManageActivity.this,message);
                        } catch (Exception e) {
                            e.getStackTrace();
                        }

                    }
                });
    }


    /**
     * Group selection popup, kept apart from the member menu so each can be dismissed
     * independently.
     */
    PopupWindow groupPopupWindow1 = null;

    /**
     * 查询小组
     */
    private void getAllGroups(){
        // GETs every group without parameters and opens the selection popup on success. Other
        // codes toast the server message, and parse errors log and toast a generic failure.
        LoadingUtils.init(OrganizationGroupManageActivity.this).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.GET_ORGANIZATION_ALL_GROUPS)
                .get(new BaseNetCallBack(this){
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            String code = new JSONObject(response).getString("code");

                            if (code!=null&&"00000000".equals(code)){
                                ArrayList<OrganizationGroupEntity> dataList = new Gson().fromJson(new JSONObject(response).getString("data"), new TypeToken<List<OrganizationGroupEntity>>() {
                                }.getType());

                                showGroupPopupWindow1(dataList);
                            }else {
                                String message = new JSONObject(response).getString("message");
                                ToastUtil.showLongToast(OrganizationGroupManageActivity.this,message);
                            }
                        } catch (Exception e) {
                            Log.e("CheckCode", "getAllGroups", e);
                            ToastUtil.showLongToast(OrganizationGroupManageActivity.this,"获取小组失败");
                        }

                    }
                });
    }

    /**
     * Shows the fetched groups under the selector. Picking one switches this screen to that group.
     */
    private void showGroupPopupWindow1(ArrayList<OrganizationGroupEntity> list) {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_group, null);
        OrganizationSelectGroupAdapter organizationSelectGroupAdapter = new OrganizationSelectGroupAdapter(OrganizationGroupManageActivity.this,list);
        RecyclerView rvGroup = view.findViewById(R.id.rvGroup);
        rvGroup.setHasFixedSize(true);
        rvGroup.setNestedScrollingEnabled(false);
        rvGroup.setLayoutManager(new LinearLayoutManager(this));
        rvGroup.setAdapter(organizationSelectGroupAdapter);
        organizationSelectGroupAdapter.setOnItemClickListener(new OrganizationSelectGroupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrganizationGroupEntity organizationGroupEntity) {
                tvGroupName.setText(organizationGroupEntity.getGroupName());
                groupName = organizationGroupEntity.getGroupName();
                // groupId must be updated before getGroupUsers runs, because the reload reads the
                // field to choose which members to fetch.
                groupId = organizationGroupEntity.getGroupId();
                getGroupUsers();
                if (groupPopupWindow1!=null){
                    groupPopupWindow1.dismiss();
                }
            }
        });

        if (groupPopupWindow1 != null) {
            groupPopupWindow1.dismiss();
        }
        //创建PopuWindow，点击外部消失
        groupPopupWindow1 = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        groupPopupWindow1.setTouchable(true);
        ColorDrawable dw = new ColorDrawable();
        groupPopupWindow1.setBackgroundDrawable(dw);
        //设置位置
        groupPopupWindow1.showAsDropDown(llSelectGroup, 0, 20);
    }

    /**
     * Request body with the group id and user id, shared by the set-leader and remove-member
     * calls.
     */
    public class GroupLeaderEntity {
        private String groupId;
        private String userId;


        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Request body with the group id and name, shared by the dissolve and rename calls.
     */
    public class GroupEntity {
        private String groupId;
        private String groupName;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }
    }
}
