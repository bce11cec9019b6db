/*
 * Lets the user type a plate number on a custom on-screen keyboard, search orders by it, and act
 * on the results. Keyboard keys append or delete characters in etPlateNum. A text watcher picks
 * the keyboard layout from the length of the text being set, and the search key runs onSearch.
 * Results fill orderEntities, the list OrdersUndisposedAdapter displays. Each row can open a
 * group-assignment dialog through getAllGroups or cancel an assignment after confirmation. Both
 * paths rerun onSearch afterwards, so the list refreshes in place. Task and Status are the objects
 * posted as JSON bodies.
 */
package com.cysato.sjxc.activity.internal;

import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kw.lib.ui.keyboardview.XKeyboardView;
import com.cysato.adapter.OrdersUndisposedAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseActivity;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.OrderEntity;
import com.cysato.sjxc.entity.OrderGroupEntity;
import com.cysato.ui.DisposedGroupDialog;
import com.cysato.utils.CommonUtils;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

/**
 * 企业应用订单检索界面
 *
 */
public class OrderManageSearchActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvCancel;
	private TextView etPlateNum;
	private RecyclerView recyclerView;
	private OrdersUndisposedAdapter ordersAdapter;
	/**
	 * This same list object is handed to the adapter, so getData clears and refills it rather than
	 * replacing it; otherwise the adapter would keep showing the old list.
	 */
	private ArrayList<OrderEntity> orderEntities;
	private XKeyboardView viewKeyboard;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_other);
		initView();
		// Runs after initView because it uses viewKeyboard and etPlateNum, which initView assigns.
		testPlateNumberInput();
	}

	private void initView() {
		tvCancel = (TextView) findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(this);
		etPlateNum = (TextView) findViewById(R.id.etPlateNum);
		etPlateNum.setOnClickListener(this);
		viewKeyboard = (XKeyboardView) findViewById(R.id.view_keyboard);

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setHasFixedSize(true);
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		orderEntities = new ArrayList<>();

		ordersAdapter = new OrdersUndisposedAdapter(this,orderEntities);
		recyclerView.setAdapter(ordersAdapter);
		// A row tap sends that row's taskId and groupId to getAllGroups. The cancel action opens a
		// confirmation dialog where the first listener only closes the dialog, while the second
		// calls cancelDisposed for that row and then closes it.
		ordersAdapter.setOnItemClickListener(new OrdersUndisposedAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				getAllGroups(orderEntities.get(position).getTaskId(), orderEntities.get(position).getGroupId());
			}

			@Override
			public void onCancelClick(int position) {
				CommonUtils.showDialog(OrderManageSearchActivity.this, "取消分配后小组将无法进行案件跟踪，确认取消分配么？", new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						CommonUtils.closeCommonDialog();
					}
				},new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						cancelDisposed(orderEntities.get(position));
						CommonUtils.closeCommonDialog();
					}
				});
			}
		});
	}

	/**
	 * Sends a GET with taskId and parses data.allGroups as a list of groups. A non-empty list
	 * opens DisposedGroupDialog. An empty list, a null list or a non-success code all show the
	 * same toast. Parse errors are caught and not shown.
	 */
	private void getAllGroups(String taskId,String groupId){
		LoadingUtils.init(this).startLoadingDialog();
		new OkHttpRequest.Builder()
				.url(Config.GET_ASSGIN_INFO)
				.addRequestParams("taskId",taskId)
				.get(new BaseNetCallBack(this) {
					@Override
					public void onResponse(Call call, String response) {
						super.onResponse(call, response);
						Log.i("CheckCode", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							String code = jsonObject.getString("code");
							if (code != null && "00000000".equals(code)) {
								ArrayList<OrderGroupEntity> orderGroupEntities;
								Gson gson = new Gson();
								JSONObject dataObject = new JSONObject(response).getJSONObject("data");
								String allGroups = dataObject.getString("allGroups");
								orderGroupEntities = gson.fromJson(allGroups,
										new TypeToken<List<OrderGroupEntity>>(){}.getType());
								if(orderGroupEntities!= null &&orderGroupEntities.size()>0){
									// The parsed list only decides whether the dialog opens. The
									// dialog itself receives just taskId and groupId, and its
									// onFinish reruns the current search.
									DisposedGroupDialog disposedGroupDialog = new DisposedGroupDialog(OrderManageSearchActivity.this, taskId,groupId);
									disposedGroupDialog.setOnclickListener(new DisposedGroupDialog.OnClickListener() {
										@Override
										public void onFinish() {
											onSearch();
										}

										@Override
										public void onSure(String taskId, String subGroupId) {

										}
									});
									disposedGroupDialog.show();
								}else{
									ToastUtil.showLongToast(OrderManageSearchActivity.this,"请先添加小组");
								}
							} else {
								ToastUtil.showLongToast(OrderManageSearchActivity.this,"请先添加小组");
							}

						} catch (Exception ex) {
							ex.getStackTrace();
						}
					}
				});
	}

	/**
	 * Copies the order's group id, group name and task id into a Task and posts it as JSON.
	 * Whatever code comes back, the search is rerun and the response message is toasted.
	 */
	private void cancelDisposed(OrderEntity orderEntity){
		Task task = new Task();
		task.setGroupId(orderEntity.getGroupId());
		task.setGroupName(orderEntity.getGroupName());
		task.setTaskId(orderEntity.getTaskId());
		LoadingUtils.init(this).startLoadingDialog();
		new OkHttpRequest.Builder()
				.url(Config.POST_CANCEL_ASSGIN_TASK)
				.jsonContent(task)
				.post(new BaseNetCallBack(this) {
					@Override
					public void onResponse(Call call, String response) {
						super.onResponse(call, response);
						Log.i("CheckCode", response);
						try {
							// onSearch runs before the message is read, so the list refreshes even
							// if that parse fails and the toast is skipped.
							onSearch();
							String message = new JSONObject(response).getString("message");
							ToastUtil.ToastMessage(OrderManageSearchActivity.this, message);

						} catch (Exception ex) {
							ex.getStackTrace();
						}
					}
				});
	}

	/**
	 * Holds the three values cancelDisposed posts through jsonContent.
	 */
	public class Task {
		private String taskId;
		private String groupId;
		private String groupName;

		public String getTaskId() {
			return taskId;
		}

		public void setTaskId(String taskId) {
			this.taskId = taskId;
		}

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

	@Override
	public void onClick(View v) {
		// Tapping the plate field always reopens the keyboard with the provice layout, whatever
		// text the field already holds.
		switch (v.getId()) {
		case R.id.tvCancel:
        	finish();
        	break;
		case R.id.etPlateNum:
			viewKeyboard.setKeyboard(new Keyboard(OrderManageSearchActivity.this,R.xml.provice));
			viewKeyboard.setVisibility(View.VISIBLE);
			break;
		}
	}


	/**
	 * Reads the plate from the field. Empty text only shows a toast and sends no request. This
	 * runs from the search key, from the group dialog's onFinish and after a cancel.
	 */
	private void onSearch(){
		String plateNum = etPlateNum.getText().toString();
		if(plateNum.equals("")){
			ToastUtil.showLongToast(OrderManageSearchActivity.this,"搜索内容不能为空");
		}else{
			getData(plateNum);
		}
	}

	private void testPlateNumberInput(){
		viewKeyboard.setIOnKeyboardListener(new XKeyboardView.IOnKeyboardListener() {
			@Override
			public void onInsertKeyEvent(String text) {
				// Replaces the whole text through setText, so the watcher below sees the new full
				// length as after.
				etPlateNum.setText(etPlateNum.getText().toString()+ text);
			}

			@Override
			public void onDeleteKeyEvent() {
				// On empty text the guard skips substring, which would fail on index -1. setText
				// still runs, so the watcher sees after = 0 and keeps the provice layout.
				String text = etPlateNum.getText().toString();
				if(!"".equals(text)){
					text = text.substring(0,text.length()-1);
				}
				etPlateNum.setText(text);
			}

			@Override
			public void onSearchKeyEvent() {
				// Searches first and then hides the keyboard; the field keeps its text for later
				// refreshes.
				onSearch();
				viewKeyboard.setVisibility(View.GONE);
			}
		});
		etPlateNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Log.i("beforeTextChanged","参数0："+s+"    参数1："+start+"    参数2："+count+"   参数3："+after);

				// Pick the keyboard layout from the length of the new plate text
				if(after == 0){
					// Because setText replaces the whole text, after is the length of the new
					// text. Length 0 gives provice, 1 gives english, 2 to 5 give
					// qwerty_without_chinese, 6 to 8 give qwerty, and 9 or more hide the keyboard.
					// For example, typing a third character gives after = 3, so
					// qwerty_without_chinese.
					viewKeyboard.setKeyboard(new Keyboard(OrderManageSearchActivity.this,R.xml.provice));
					viewKeyboard.setVisibility(View.VISIBLE);
				}else if(after >= 1 && after < 2){
					viewKeyboard.setKeyboard(new Keyboard(OrderManageSearchActivity.this,R.xml.english));
					viewKeyboard.setVisibility(View.VISIBLE);
				}
				else if(after >= 2 && after < 6){
					viewKeyboard.setKeyboard(new Keyboard(OrderManageSearchActivity.this,R.xml.qwerty_without_chinese));
					viewKeyboard.setVisibility(View.VISIBLE);
				}
				else if(after >= 6 && after <= 8){
					viewKeyboard.setKeyboard(new Keyboard(OrderManageSearchActivity.this,R.xml.qwerty));
					viewKeyboard.setVisibility(View.VISIBLE);
				}else{
					// Once the text reaches 9 characters the keyboard hides. Tapping the field
					// shows it again through onClick.
					viewKeyboard.setVisibility(View.GONE);
				}
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.i("onTextChanged","参数0："+s+"    参数1："+start+"    参数2："+before+"   参数3："+count);
			}

			@Override
			public void afterTextChanged(Editable s) {
				//s输入框内变化后的内容
				Log.i("afterTextChanged","参数0："+s);
			}
		});
	}

	/**
	 * Posts a Status with status 0, page 1, size 20 and the plate, so each search asks for the
	 * same first page. On the success code the data array replaces the list contents and the
	 * adapter is notified. Otherwise the server message is toasted.
	 */
	private void getData(String plate){
		Status status = new Status();
		status.setStatus(0);
		status.setPlate(plate);
		status.setPage(1);
		status.setSize(20);
		LoadingUtils.init(this).startLoadingDialog();
		new OkHttpRequest.Builder()
				.url(Config.POSTT_TASK_MANAGE_LIST)
				.jsonContent(status)
				.post(new BaseNetCallBack(this) {
					@Override
					public void onResponse(Call call, String response) {
						super.onResponse(call, response);
						Log.i("CheckCode", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							String code = jsonObject.getString("code");
							if (code != null && "00000000".equals(code)) {
								ArrayList<OrderEntity> orderEntities1;
								Gson gson = new Gson();
								String data =new JSONObject(response).getString("data");
								orderEntities1 = gson.fromJson(data,
										new TypeToken<List<OrderEntity>>(){}.getType());
								orderEntities.clear();
								orderEntities.addAll(orderEntities1);
								ordersAdapter.notifyDataSetChanged();
							} else {
								String message = new JSONObject(response).getString("message");
								ToastUtil.showLongToast(OrderManageSearchActivity.this, message);
							}

						} catch (Exception ex) {
							ex.getStackTrace();
						}
					}
				});
	}

	/**
	 * The search request body posted by getData; each search fills in all four fields.
	 */
	public class Status {
		private int status;
		private String plate;
		private int page;
		private int size;


		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getPlate() {
			return plate;
		}

		public void setPlate(String plate) {
			this.plate = plate;
		}

		public int getPage() {
			return page;
		}

		public void setPage(int page) {
			this.page = page;
		}

		public int getSize() {
			return size;
		}

		public void setSize(int size) {
			this.size = size;
		}
	}

}
