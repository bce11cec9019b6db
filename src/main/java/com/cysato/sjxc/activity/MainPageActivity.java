package com.cysato.sjxc.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysato.ActivityTaskManager;
import com.cysato.adapter.MainFragmentAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.api.okhttp.RequestParams;
import com.cysato.base.BaseActivity;
import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.ApkVersionInfoEntity;
import com.cysato.sjxc.entity.MsgPrompt;
import com.cysato.sjxc.fragment.AuthorizationFragment;
import com.cysato.sjxc.fragment.MineFragment;
import com.cysato.sjxc.fragment.RewardFragment;
import com.cysato.sjxc.fragment.internal.MainPageInternalFragment;
import com.cysato.sjxc.fragment.salesman.MainPageSalesFragment;
import com.cysato.sjxc.service.VersionUpdateService;
import com.cysato.ui.AppUpdateDialog;
import com.cysato.ui.NoScrollViewPager;
import com.cysato.utils.CommonUtils;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.SharedPreferencesUtils;
import com.cysato.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import com.cysato.Config;

public class MainPageActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout llMainPage, llReward, llAuthorize, llMine;
	private ImageView ivMainPage, ivReward, ivAuthorize, ivMine;
	private TextView tvMainPage, tvReward, tvAuthorize, tvMine;
	private NoScrollViewPager vpMain;
	private LinearLayout scanPlate;
	private ArrayList<BaseFragment> fragmentList = new ArrayList<>();
	private MainFragmentAdapter mainFragmentAdapter;
	private BaseFragment mainPageFragment;
	private RewardFragment rewardFragment;
	private AuthorizationFragment authorizationFragment;
	private MineFragment mineFragment;

	private View guide;
	private boolean isExit;

	final String[] PERMISSION = { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
			"android.permission.VIBRATE", "android.permission.INTERNET" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_page);
		initTableView();
		init();
		SharedPreferencesUtils.init();
		if (SharedPreferencesUtils.isLoginSuccess()) {
			getMessagePrompt();
		}
		if (SharedPreferencesUtils.isShowUpate())
			getVersionInfo();
	}

	private int guideIndex = 0;

	private void init() {
		guide = findViewById(R.id.guide);
		guide.setOnClickListener(this);
		if (SharedPreferencesUtils.getGuide()) {
			guide.setVisibility(View.VISIBLE);
		} else {
			guide.setVisibility(View.GONE);
		}

		if (SharedPreferencesUtils.getVersionCode() != CommonUtils.getVersionCode(this)) {
			getLogout();
			SharedPreferencesUtils.saveVersionCode(CommonUtils.getVersionCode(this));
		}
		vpMain = (NoScrollViewPager) findViewById(R.id.vpMain);
		scanPlate = (LinearLayout) findViewById(R.id.scanPlate);
		scanPlate.setOnClickListener(this);

		if ("02".equals(SharedPreferencesUtils.getUserRoleCode()) || "09".equals(SharedPreferencesUtils.getUserRoleCode())) {
			mainPageFragment = new MainPageInternalFragment();
		} else if ("03".equals(SharedPreferencesUtils.getUserRoleCode())) {
			mainPageFragment = new MainPageSalesFragment();
		} else {
			mainPageFragment = new MainPageSalesFragment();
		}
		rewardFragment = new RewardFragment();
		authorizationFragment = new AuthorizationFragment();
		mineFragment = new MineFragment();
		fragmentList.add(mainPageFragment);
		fragmentList.add(rewardFragment);
		fragmentList.add(authorizationFragment);
		fragmentList.add(mineFragment);
		mainFragmentAdapter = new MainFragmentAdapter(this, getSupportFragmentManager(), fragmentList);
		vpMain.setAdapter(mainFragmentAdapter);
		vpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					break;
				case 1:
					SharedPreferencesUtils.init();
					if (!SharedPreferencesUtils.isLoginSuccess()) {
						Intent intent = new Intent(MainPageActivity.this, LoginActivity.class);
						startActivityForResult(intent, 255);
					}
					break;
				case 2:
					SharedPreferencesUtils.init();
					if (!SharedPreferencesUtils.isLoginSuccess()) {
						Intent intent = new Intent(MainPageActivity.this, LoginActivity.class);
						startActivityForResult(intent, 255);
					}
					break;
				case 3:
					break;
				default:
					break;
				}
				onTableSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		onTableSelected(0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 255) {
			onTableSelected(0);
		}

		SharedPreferencesUtils.init();
		if (SharedPreferencesUtils.isLoginSuccess()) {
			getMessagePrompt();
		}
	}

	private void changeUmToken() {
		new OkHttpRequest.Builder().url(Config.GET_NEW_DEVICE_TOKEN)
				.addRequestParams("userId", SharedPreferencesUtils.getUserName()).get(new BaseNetCallBack() {
					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	public void getMessagePrompt() {
		new OkHttpRequest.Builder().url(Config.GET_MSG_PROMPT)
				.get(new BaseNetCallBack(this) {
			@Override
			public void onResponse(Call call, String response) {
				super.onResponse(call, response);
				MsgPrompt msgPrompt = new Gson().fromJson(response, new TypeToken<MsgPrompt>() {
				}.getType());
				MsgPrompt.DataBean dataBean = msgPrompt.getData();
				if (dataBean != null) {
					try {
						int nums = Integer.parseInt(dataBean.getSysMessage()) + Integer.parseInt(dataBean.getTaskMessage())
								+ Integer.parseInt(dataBean.getAuthMessage());
						msgNum = nums;
						if (nums > 0) {
							ivNewSysMsg.setVisibility(View.VISIBLE);
						} else {
							ivNewSysMsg.setVisibility(View.GONE);
						}
						if (mineFragment != null) {
							mineFragment.setNewSysMsg(nums);
						}
					} catch (Exception e) {
					}

				}
			}
		});
	}

	private int msgNum = 0;

	public int getMessageNum() {
		return msgNum;
	}

	private String apkUrl;

	private void getVersionInfo() {
		LoadingUtils.init(this).startLoadingDialog();
		String versionName = CommonUtils.getVersionName(MainPageActivity.this);

		RequestParams params = new RequestParams();
		params.add("type", 0);
		params.add("appFlag", 5);
		params.add("version", versionName);
		new OkHttpRequest.Builder().url(Config.GET_LAST_APP).params(params)
				.get(new BaseNetCallBack(this) {

			@Override
			public void onSuccess(Call call, String data) {
				super.onSuccess(call, data);
				ApkVersionInfoEntity entity;
				try {
					entity = new Gson().fromJson(data, ApkVersionInfoEntity.class);
					if (entity == null)
						return;
				} catch (Exception e) {
					return;
				}
				String serviceVersionName = entity.getVersion();
				// 本地版本号
				String localVersion = CommonUtils.getVersionName(MainPageActivity.this);
				String[] versions = serviceVersionName.split("\\.");
				String[] lVersions = localVersion.split("\\.");
				int[] sVersion = new int[3];
				int[] lVersion = new int[3];
				try {
					for (int i = 0; i < versions.length && i < 3; i++) {
						sVersion[i] = Integer.parseInt(versions[i]);
					}

					for (int i = 0; i < lVersions.length && i < 3; i++) {
						lVersion[i] = Integer.parseInt(lVersions[i]);
					}
				} catch (NumberFormatException e) {
					return;
				}

				for (int i = 0; i < 3; i++) {
					if (sVersion[i] < lVersion[i]) {
						return;
					} else if (sVersion[i] > lVersion[i]) {
						apkUrl = entity.getDownloadUrl();
						showUpdateDialog(entity);
						break;
					}
				}

			}

			@Override
			public void onError(Call call, String errData) {
				super.onError(call, errData);
				ToastUtil.showLongToast(MainPageActivity.this, errData);
			}

			@Override
			public void onFailure(Call call, Exception e) {
				super.onFailure(call, e);
				ToastUtil.showLongToast(MainPageActivity.this, e.getMessage());
			}
		});
	}

	private void showUpdateDialog(ApkVersionInfoEntity entity) {
		AppUpdateDialog dialog = new AppUpdateDialog(this, entity);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnclickListener(new AppUpdateDialog.AppUpdateDialogListener() {
			@Override
			public void onUpdate() {
				SharedPreferencesUtils.saveShowUpate(false);
				Intent startServiceIntent = new Intent(MainPageActivity.this, VersionUpdateService.class);
				startService(startServiceIntent);
				bindService(startServiceIntent, conn, BIND_AUTO_CREATE);
			}

			@Override
			public void onCancel() {
				SharedPreferencesUtils.saveShowUpate(false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scanPlate:
			scanPlate();
			break;

		case R.id.guide:
			guideIndex++;
			switch (guideIndex) {
			case 1:
				guide.setBackgroundResource(R.mipmap.guide_android_02);
				break;
			case 2:
				guide.setBackgroundResource(R.mipmap.guide_android_03);
				break;
			case 3:
				guide.setBackgroundResource(R.mipmap.guide_android_04);
				break;
			case 4:
				guide.setBackgroundResource(R.mipmap.guide_android_05);
				break;
			case 5:
				guide.setVisibility(View.GONE);
				SharedPreferencesUtils.saveGuide(false);
				break;
			}
			break;
		}
		onTableClick(v);
	}

	public void jumpPage(int index) {
		vpMain.setCurrentItem(index);
	}

	public void scanPlate() {
		SharedPreferencesUtils.init();
		if (SharedPreferencesUtils.isLoginSuccess()) {
			checkPermission();
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}

	}

	private static final int PREQUST_PERMISSION_WRITE_EXTERNAL_STORAGE = 0X1001;// 存储权限
	private static final int PREQUST_PERMISSION_CAMERA = 0X1002;// 相机权限
	private static final int PREQUST_PERMISSION_LOCATION = 0X1003;// 位置权限

	private void checkPermission() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA },
					PREQUST_PERMISSION_CAMERA);
		} else if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, PREQUST_PERMISSION_LOCATION);
		} else if (ActivityCompat.checkSelfPermission(this,
				android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, PREQUST_PERMISSION_LOCATION);
		} else if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.READ_PHONE_STATE },
					PREQUST_PERMISSION_LOCATION);
		} else {
			startActivity(new Intent(this, RecogVehicleInfoActivity.class));
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 请求被中断时结果数组为空
		if ((requestCode == PREQUST_PERMISSION_CAMERA || requestCode == PREQUST_PERMISSION_LOCATION)
				&& grantResults.length > 0 && grantResults[0] == (PackageManager.PERMISSION_GRANTED)) {
			checkPermission();
		}
	}

	@Override
	public void onBackPressed() {
		exitBy2Click();
	}

	/**
	 * 返回键退出
	 */
	protected void exitBy2Click() {
		final Timer tExit;
		if (!isExit) {
			isExit = true; // 准备退出
			ToastUtil.showLongToast(this, "再按一次返回键，退出应用");
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
					tExit.cancel();
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			SharedPreferencesUtils.saveShowUpate(true);
			ActivityTaskManager.getInstance().closeAllActivity();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	private void initTableView() {
		llMainPage = (LinearLayout) findViewById(R.id.llMainPage);
		ivMainPage = (ImageView) findViewById(R.id.ivMainPage);
		tvMainPage = (TextView) findViewById(R.id.tvMainPage);

		llReward = (LinearLayout) findViewById(R.id.llReward);
		ivReward = (ImageView) findViewById(R.id.ivReward);
		tvReward = (TextView) findViewById(R.id.tvReward);

		llAuthorize = (LinearLayout) findViewById(R.id.llAuthorize);
		ivAuthorize = (ImageView) findViewById(R.id.ivAuthorize);
		tvAuthorize = (TextView) findViewById(R.id.tvAuthorize);

		llMine = (LinearLayout) findViewById(R.id.llMine);
		ivMine = (ImageView) findViewById(R.id.ivMine);
		tvMine = (TextView) findViewById(R.id.tvMine);
		ivNewSysMsg = (ImageView) findViewById(R.id.ivNewSysMsg);

		llMainPage.setOnClickListener(this);
		llReward.setOnClickListener(this);
		llAuthorize.setOnClickListener(this);
		llMine.setOnClickListener(this);

	}

	private ImageView ivNewSysMsg;

	private void onTableClick(View v) {
		switch (v.getId()) {
		case R.id.llMainPage:
			vpMain.setCurrentItem(0);
			if (null != mainPageFragment)
				mainPageFragment.onRefreshData();
			MobclickAgent.onEvent(this, "tab_Home");
			MobclickAgent.onEvent(this, "tab_Home", "tab_Home");
			break;

		case R.id.llReward:
			if (null != rewardFragment) {
				rewardFragment.clearConditions();
			}
			vpMain.setCurrentItem(1);
			if (null != rewardFragment)
				rewardFragment.onRefreshData();
			MobclickAgent.onEvent(this, "tab_Reward");
			MobclickAgent.onEvent(this, "tab_Reward", "tab_Reward");
			break;

		case R.id.llAuthorize:
			vpMain.setCurrentItem(2);
			if (null != authorizationFragment)
				authorizationFragment.onRefreshData();
			MobclickAgent.onEvent(this, "tab_Author");
			MobclickAgent.onEvent(this, "tab_Author", "tab_Author");
			break;
		case R.id.llMine:
			vpMain.setCurrentItem(3);
			MobclickAgent.onEvent(this, "tab_Mine");
			MobclickAgent.onEvent(this, "tab_Mine", "tab_Mine");
			break;
		}
	}

	/**
	 * table点击效果
	 */
	public void onTableSelected(int index) {
		switch (index) {
		case 0:
			ivMainPage.setSelected(true);
			ivReward.setSelected(false);
			ivAuthorize.setSelected(false);
			ivMine.setSelected(false);
			tvMainPage.setTextColor(this.getResources().getColor(R.color.textSelectColor));
			tvReward.setTextColor(this.getResources().getColor(R.color.colorGray_main));
			tvAuthorize.setTextColor(this.getResources().getColor(R.color.colorGray_main));
			tvMine.setTextColor(this.getResources().getColor(R.color.colorGray_main));
			vpMain.setCurrentItem(0);
			break;

		case 1:
			ivMainPage.setSelected(false);
			ivReward.setSelected(true);
			ivAuthorize.setSelected(false);
			ivMine.setSelected(false);
			tvMainPage.setTextColor(this.getResources().getColor(R.color.colorGray_main));
			tvReward.setTextColor(this.getResources().getColor(R.color.textSelectColor));
			tvAuthorize.setTextColor(this.getResources().getColor(R.color.colorGray_main));
			tvMine.setTextColor(this.getResources().getColor(R.color.colorGray_main));
			vpMain.setCurrentItem(1);
			break;

		case 2:
			ivMainPage.setSelected(false);
			ivReward.setSelected(false);
			ivAuthorize.setSelected(true);
			ivMine.setSelected(false);
			tvMainPage.setTextColor(this.getResources().getColor(R.color.colorGray_main));
			tvReward.setTextColor(this.getResources().getColor(R.color.colorGray_main));
			tvAuthorize.setTextColor(this.getResources().getColor(R.color.textSelectColor));
			tvMine.setTextColor(this.getResources().getColor(R.color.colorGray_main));
			vpMain.setCurrentItem(2);
			break;
		case 3:
			ivMainPage.setSelected(false);
			ivReward.setSelected(false);
			ivAuthorize.setSelected(false);
			ivMine.setSelected(true);
			tvMainPage.setTextColor(this.getResources().getColor(R.color.colorGray_main));
			tvReward.setTextColor(this.getResources().getColor(R.color.colorGray_main));
			tvAuthorize.setTextColor(this.getResources().getColor(R.color.colorGray_main));
			tvMine.setTextColor(this.getResources().getColor(R.color.textSelectColor));
			vpMain.setCurrentItem(3);
			break;
		}
	}

	private void getLogout() {
		new OkHttpRequest.Builder().url(Config.GET_LOGOUT)
				.addRequestParams("userId", SharedPreferencesUtils.getUserName()).get(new BaseNetCallBack(this) {
					@Override
					public void onFinish() {
						super.onFinish();
						SharedPreferencesUtils.clear();
					}
				});
	}

	// 控制更新软件的变量
	private VersionUpdateService.DownloadBinder binder;
	private boolean isBinded;
	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			isBinded = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (VersionUpdateService.DownloadBinder) service; // binder是在服务中onBind()返回的对象
			isBinded = true;
			if (apkUrl != null && !"".equals(apkUrl)) {
				binder.start(MainPageActivity.this, apkUrl);
			} else {
				unbindService(conn);
				isBinded = false;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isBinded) {
			unbindService(conn);
		}
		if (binder != null) {
			if (binder.isCanceled()) {
				Intent stopServiceIntent = new Intent(this, VersionUpdateService.class);
				stopService(stopServiceIntent);
			}
		}
	}
}
