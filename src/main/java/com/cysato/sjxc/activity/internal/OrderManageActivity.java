/*
 * Shows a two-page order screen with a tab header and a search icon. The ViewPager holds an
 * undisposed-orders fragment and a disposed-orders fragment, and the header holds a label and a
 * count for each. Tab taps and page swipes both go through controlTabView, which restyles the
 * header and moves the pager, so the two always agree. getData fetches both counts from the server
 * and writes them into the header. onRefresh repeats that fetch and pokes both fragments.
 */
package com.cysato.sjxc.activity.internal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysato.adapter.VehicleInfoFragmentAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseActivity;
import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.fragment.internal.OMdisposedFragment;
import com.cysato.sjxc.fragment.internal.OMundisposedFragment;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.ToastUtil;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

public class OrderManageActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager vpMain;
	private VehicleInfoFragmentAdapter vehicleInfoFragmentAdapter;
	private ArrayList<BaseFragment> fragmentList;
	private OMundisposedFragment oMundisposedFragment;
	private OMdisposedFragment oMdisposedFragment;

	private ImageView orderSearch;
	private ImageView ivBack;
	private TextView tvTitle;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_manage);
		initView();
	}

	/**
	 * vpMain must be set before initTab runs, because initTab registers its page listener on it
	 * and calls controlTabView(0), which calls vpMain.setCurrentItem.
	 */
	private void initView() {
		ivBack = (ImageView)findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		tvTitle = (TextView)findViewById(R.id.tv_title);
		tvTitle.setText("派单管理");


		orderSearch = (ImageView)findViewById(R.id.orderSearch);
		orderSearch.setOnClickListener(this);

		// List order defines page indexes: 0 is the undisposed fragment and 1 the disposed one,
		// matching the positions controlTabView and tabOnClick use.
		fragmentList = new ArrayList<>();
		oMundisposedFragment = new OMundisposedFragment();
		oMdisposedFragment = new OMdisposedFragment();

		fragmentList.add(oMundisposedFragment);
		fragmentList.add(oMdisposedFragment);

		vehicleInfoFragmentAdapter = new VehicleInfoFragmentAdapter(this, getSupportFragmentManager(), fragmentList);
		vpMain = (ViewPager)findViewById(R.id.vpMain);
		vpMain.setAdapter(vehicleInfoFragmentAdapter);
		vpMain.setHovered(true);
		vpMain.setCurrentItem(0);

		initTab();
		getData();
	}

	/**
	 * Fetches the counts again and calls each fragment's onResume directly, outside the normal
	 * lifecycle, so they run their resume logic without being paused first.
	 */
	public void onRefresh() {
		getData();
		oMundisposedFragment.onResume();
		oMdisposedFragment.onResume();
	}

	@Override
	public void onClick(View v) {
		// The back and search ids are handled here. Every click then also falls through to
		// tabOnClick, which acts only on the two tab layouts and ignores all other ids.
		switch (v.getId()) {
		case R.id.iv_back:
        	finish();
        	break;
		case R.id.orderSearch:
			Intent intent = new Intent(this,OrderManageSearchActivity.class);
			// Request code 1 is the case onActivityResult checks for.
			startActivityForResult(intent, 1);
			break;

		}
		tabOnClick(v);
	}

	private LinearLayout llUndisposed;
	private LinearLayout llDisposed;
	private TextView tvUndisposedNum;
	private TextView tvDisposedNum;
	private TextView tvUndisposed;
	private TextView tvDisposed;

	private void initTab(){
		llUndisposed = (LinearLayout)findViewById(R.id.llUndisposed);
		llDisposed = (LinearLayout)findViewById(R.id.llDisposed);

		tvUndisposedNum = (TextView)findViewById(R.id.tvUndisposedNum);
		tvDisposedNum = (TextView)findViewById(R.id.tvDisposedNum);

		tvUndisposed = (TextView)findViewById(R.id.tvUndisposed);
		tvDisposed = (TextView)findViewById(R.id.tvDisposed);

		llUndisposed.setOnClickListener(this);
		llDisposed.setOnClickListener(this);

		// Swiping calls controlTabView with the new page, which sets the pager to the page it
		// already shows, so swipes and taps restyle the header the same way.
		vpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				OrderManageActivity.this.controlTabView(position);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});
		// Styles the header for page 0 at start-up, matching the vpMain.setCurrentItem(0) above.
		controlTabView(0);
	}

	private void tabOnClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
			case R.id.llUndisposed:
				this.controlTabView(0);
				break;
			case R.id.llDisposed:
				this.controlTabView(1);
				break;
			default:
				break;
		}
	}

	/**
	 * Position 0 makes both undisposed labels black and bold and both disposed labels
	 * textColorBottom and non-bold; position 1 does the reverse. Any other value leaves the styles
	 * untouched but is still passed to setCurrentItem.
	 */
	private void controlTabView(int position) {
		switch (position) {
			case 0:
				tvUndisposed.setTextColor(getResources().getColor(R.color.colorBlack));
				tvUndisposed.getPaint().setFakeBoldText(true);
				tvDisposed.setTextColor(getResources().getColor(R.color.textColorBottom));
				tvDisposed.getPaint().setFakeBoldText(false);
				tvUndisposedNum.setTextColor(getResources().getColor(R.color.colorBlack));
				tvUndisposedNum.getPaint().setFakeBoldText(true);
				tvDisposedNum.setTextColor(getResources().getColor(R.color.textColorBottom));
				tvDisposedNum.getPaint().setFakeBoldText(false);
				break;
			case 1:
				tvUndisposed.setTextColor(getResources().getColor(R.color.textColorBottom));
				tvUndisposed.getPaint().setFakeBoldText(false);
				tvDisposed.setTextColor(getResources().getColor(R.color.colorBlack));
				tvDisposed.getPaint().setFakeBoldText(true);
				tvUndisposedNum.setTextColor(getResources().getColor(R.color.textColorBottom));
				tvUndisposedNum.getPaint().setFakeBoldText(false);
				tvDisposedNum.setTextColor(getResources().getColor(R.color.colorBlack));
				tvDisposedNum.getPaint().setFakeBoldText(true);
				break;
			default:
				break;
		}
		vpMain.setCurrentItem(position);
	}

	/**
	 * Shows the loading dialog and sends a GET to the count URL. When the code equals the success
	 * string, unAssignedCount goes into the undisposed label and assignedCount into the disposed
	 * one. Otherwise the server message is shown as a toast. Any JSON error is caught and logged.
	 */
	private void getData(){
		LoadingUtils.init(this).startLoadingDialog();
		new OkHttpRequest.Builder()
				.url(Config.GET_TASK_MANAGE_COUNT)
				.get(new BaseNetCallBack(this) {
					@Override
					public void onResponse(Call call, String response) {
						super.onResponse(call, response);
						Log.i("CheckCode", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							String code = jsonObject.getString("code");
							if (code != null && "00000000".equals(code)) {
								JSONObject dataObject = new JSONObject(response).getJSONObject("data");
								tvUndisposedNum.setText(dataObject.getString("unAssignedCount"));
								tvDisposedNum.setText(dataObject.getString("assignedCount"));
							} else {
								String message = new JSONObject(response).getString("message");
								ToastUtil.showLongToast(OrderManageActivity.this, message);
							}

						} catch (Exception ex) {
							Log.e("CheckCode", "Failed to parse task count response", ex);
						}
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from the search activity started in onClick.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				String returnedData = data.getStringExtra("data");
			}
			break;
		default:
		}
	}

}
