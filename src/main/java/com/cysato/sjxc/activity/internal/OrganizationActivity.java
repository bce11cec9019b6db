/*
 * Shows the company's groups and its ungrouped members in two lists, reloaded from the server
 * every time the screen comes back to the foreground. onCreate wires each RecyclerView to an
 * adapter over a list field. getOrganizationList refills those lists and sets isHasGroups, which
 * blocks joining a group and is passed to the search screen. Adding a group goes through a dialog,
 * a local duplicate-name check and a POST, and a successful add triggers a reload. Tapping a group
 * opens its management screen; tapping join on a user opens group selection.
 */
package com.cysato.sjxc.activity.internal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysato.adapter.OrganizationGroupAdapter;
import com.cysato.adapter.OrganizationUserAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseActivity;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.OrganizationGroupEntity;
import com.cysato.sjxc.entity.OrganizationUserEntity;
import com.cysato.ui.AddGroupDialog;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.SharedPreferencesUtils;
import com.cysato.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

/*******************************************************************
 * 组织架构/小组/未分组人员
 * 查看、添加小组
 ******************************************************************/
public class OrganizationActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView ivBack;
	private TextView tvTitle, tvAddGroup, tvCompanyName;
	private RelativeLayout rlSearch;
	
	private RecyclerView rvGroup, rvUngrouped;
	private OrganizationGroupAdapter organizationGroupAdapter;
	/**
	 * Created once in onCreate and only cleared and refilled after that, never reassigned. The
	 * click handlers read it by adapter position, so it must hold exactly what the group list
	 * shows.
	 */
	private ArrayList<OrganizationGroupEntity> organizationGroupEntities;
	private OrganizationUserAdapter organizationUserAdapter;
	private ArrayList<OrganizationUserEntity> organizationUserEntities;
	
	/**
	 * True only after a successful load returned at least one group. It goes back to false when
	 * the load returns no groups or the server reports no results.
	 */
	private boolean isHasGroups = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("组织架构");
		rlSearch = (RelativeLayout) findViewById(R.id.rlSearch);
		rlSearch.setOnClickListener(this);
		tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
		tvCompanyName.setText(SharedPreferencesUtils.getCompanyName());
		organizationGroupEntities = new ArrayList<>();
		organizationGroupAdapter = new OrganizationGroupAdapter(
				OrganizationActivity.this, organizationGroupEntities);
		rvGroup = (RecyclerView) findViewById(R.id.rvGroup);
		rvGroup.setHasFixedSize(true);
		rvGroup.setNestedScrollingEnabled(false);
		rvGroup.setLayoutManager(new LinearLayoutManager(OrganizationActivity.this));
		rvGroup.setAdapter(organizationGroupAdapter);
		organizationGroupAdapter.setOnItemClickListener(new OrganizationGroupAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(int position) {
				Intent intent = new Intent(OrganizationActivity.this, OrganizationGroupManageActivity.class);
				// The position is used directly as an index here, so it depends on the list and
				// the adapter staying in step.
				intent.putExtra("groupName", organizationGroupEntities.get(position).getGroupName());
				intent.putExtra("groupId", organizationGroupEntities.get(position).getGroupId());
				startActivity(intent);
			}
		});
		organizationUserEntities = new ArrayList<>();
		organizationUserAdapter = new OrganizationUserAdapter(
				OrganizationActivity.this, organizationUserEntities);
		rvUngrouped = (RecyclerView) findViewById(R.id.rvUngrouped);
		rvUngrouped.setHasFixedSize(true);
		rvUngrouped.setNestedScrollingEnabled(false);
		rvUngrouped.setLayoutManager(new LinearLayoutManager(OrganizationActivity.this));
		rvUngrouped.setAdapter(organizationUserAdapter);
		organizationUserAdapter.setOnItemClickListener(new OrganizationUserAdapter.OnItemClickListener() {
			
			// Tapping a user row does nothing; only the join action below is handled.
			@Override
			public void onItemClick(int position) {
			}
			
			@Override
			public void onJoinGroup(int position) {
				// With no groups there is nothing to pick, so the user is told to add a group
				// first and nothing opens.
				if(!isHasGroups){
					ToastUtil.ToastMessage(OrganizationActivity.this, "请先添加小组");
					return;
				}
				Intent intent = new Intent(OrganizationActivity.this, OrganizationSelectGroupActivity.class);
				intent.putExtra("userId", organizationUserEntities.get(position).getUserId());
				intent.putExtra("userName", organizationUserEntities.get(position).getUserName());
				startActivity(intent);
			}
		});
		tvAddGroup = (TextView) findViewById(R.id.tvAddGroup);
		tvAddGroup.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate means changes made in the screens started from
		// this one show up when the user returns.
		getOrganizationList();
	}
	
	private void getOrganizationList(){
		LoadingUtils.init(this).startLoadingDialog();
		OkHttpRequest.Builder builder = new OkHttpRequest.Builder().url(Config.GET_ORGANIZATION_LIST);
		builder.get(new BaseNetCallBack(this) {
			@Override
			public void onResponse(Call call, String response) {
				super.onResponse(call, response);
				Log.i("CheckCode", response);
				try {
					// Success is the exact code "00000000". The response text is parsed again for
					// each field that is read.
					String code = new JSONObject(response).getString("code");
					if (code != null && "00000000".equals(code)) {
						// data.groupListVos and data.userListVos are JSON arrays turned into lists
						// by Gson. Both are parsed before either list is touched, so a parse error
						// in either leaves both lists as they were.
						ArrayList<OrganizationGroupEntity> organizationGroupEntities_ = new Gson().fromJson(new JSONObject(response).getJSONObject("data").getString("groupListVos"),
								new TypeToken<List<OrganizationGroupEntity>>() {
								}.getType());
						ArrayList<OrganizationUserEntity> organizationUserEntities_ = new Gson().fromJson(new JSONObject(response).getJSONObject("data").getString("userListVos"),
								new TypeToken<List<OrganizationUserEntity>>() {
								}.getType());
						// A null result leaves the old contents in place instead of clearing them.
						if(organizationGroupEntities_ != null){
							organizationGroupEntities.clear();
							organizationGroupEntities.addAll(organizationGroupEntities_);
							organizationGroupAdapter.notifyDataSetChanged();
							// The flag follows the new count: an empty array gives false, one or
							// more groups give true.
							if(organizationGroupEntities.size() <= 0){
								isHasGroups = false;
							}else{
								isHasGroups = true;
							}
						}
						if(organizationUserEntities_ != null){
							organizationUserEntities.clear();
							organizationUserEntities.addAll(organizationUserEntities_);
							organizationUserAdapter.notifyDataSetChanged();
						}
					}else {
						String message = new JSONObject(response).getString("message");
						// Only the "no results found" message counts as an empty organization and
						// clears both lists and the flag. Any other failure keeps the old data,
						// and the message is shown in every failure case.
						if("未查询到结果".equals(message)){//将数据清空
							organizationGroupEntities.clear();
							organizationGroupAdapter.notifyDataSetChanged();
							organizationUserEntities.clear();
							organizationUserAdapter.notifyDataSetChanged();
							isHasGroups = false;
						}
						ToastUtil.showLongToast(OrganizationActivity.this, message);
					}
				} catch (Exception e) {
					// A response that can't be parsed ends here with no toast.
					e.getStackTrace();
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.rlSearch:
				Intent intent = new Intent(OrganizationActivity.this, OrganizationSearchActivity.class);
				// The flag is read when the tap happens, so it reflects the most recent completed
				// load.
				intent.putExtra("isHasGroups", isHasGroups);
				startActivity(intent);
				break;
			case R.id.tvAddGroup:
				showAddGroupDialog();
				break;
			default:
				break;
		}
	}
	
	private void showAddGroupDialog(){
		AddGroupDialog addGroupDialog = new AddGroupDialog(this);
		addGroupDialog.setOnclickListener(new AddGroupDialog.OnClickListener() {

			@Override
			public void onSure(String groupName, String leaderId) {
				
				// The check only covers groups already loaded and compares exact strings. For
				// example, "Sales" and "Sales " are treated as different names. On a match the
				// dialog stays open so the user can rename.
				for(OrganizationGroupEntity groupEntity: organizationGroupEntities){
					if(groupName.equals(groupEntity.getGroupName())){
						ToastUtil.ToastMessage(OrganizationActivity.this, "组名已存在，请重新命名");
						return;
					}
				}
				
				addGroup(groupName, leaderId);
				// The dialog closes as soon as the request is sent, not when the server replies.
				addGroupDialog.dismiss();
			}
		});
		addGroupDialog.show();
	}
	
	private void addGroup(String groupName, String leaderId) {
		Group group = new Group();
		group.setGroupLeaderId(leaderId);
		group.setGroupName(groupName);
		// Builds the request body from a Group holding only the name and the leader id chosen in
		// the dialog.
		LoadingUtils.init(this).startLoadingDialog();
		OkHttpRequest.Builder builder = new OkHttpRequest.Builder().url(Config.POST_ADDD_GROUP);
		builder.jsonContent(group).post(new BaseNetCallBack(this) {
			@Override
			public void onResponse(Call call, String response) {
				super.onResponse(call, response);
				Log.i("CheckCode", response);
				try {
					String code = new JSONObject(response).getString("code");
					if (code != null && "00000000".equals(code)) {
						// A successful add reloads both lists, which also sets isHasGroups once
						// the new group is listed.
						getOrganizationList();
					}

					// The server's message is shown after both success and failure. A failed add
					// therefore only shows a toast and does not reload.
					String message = new JSONObject(response).getString("message");
					ToastUtil.showLongToast(OrganizationActivity.this, message);
				} catch (Exception e) {
					e.getStackTrace();
				}
			}

		});
	}
	
	/**
	 * The payload for the add-group POST, filled in by addGroup just before the request is sent.
	 */
	public class Group{
		private String groupName;
		private String groupLeaderId;
		public String getGroupName() {
			return groupName;
		}
		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}
		public String getGroupLeaderId() {
			return groupLeaderId;
		}
		public void setGroupLeaderId(String groupLeaderId) {
			this.groupLeaderId = groupLeaderId;
		}
	}

}
