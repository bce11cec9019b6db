/*
 * Runs licence plate or VIN recognition on camera preview frames and picks the engine from the
 * selected ViewPager tab: page 0 is plate, page 1 is VIN. onCreate lays out the tabs, registers
 * this activity as the surface callback and binds one recognition service per engine. onResume
 * opens the camera and starts a repeating autofocus timer, and surfaceCreated picks the preview
 * size and installs this activity as the preview callback. onPreviewFrame keeps one frame in six,
 * stores it in the shared data field and calls run() of PlateRecogThread or VinRecogThread
 * directly, so recognition runs inline on the callback thread. Frame geometry is shared through
 * rotation, preWidth/preHeight, size and regionPos, and each engine's success flag stops further
 * recognition until its setter clears it.
 */
package com.cysato.sjxc.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kernal.plateid.PlateCfgParameter;
import com.kernal.plateid.PlateRecognitionParameter;
import com.kernal.plateid.RecogService;
import com.kernal.smartvision.adapter.CameraDocTypeAdapter;
import com.kernal.smartvision.adapter.RecogResultAdapter;
import com.kernal.smartvision.ocr.Devcode;
import com.kernal.smartvision.utils.CameraParametersUtils;
import com.kernal.smartvision.utils.CameraSetting;
import com.kernal.smartvision.view.RotateLayout;
import com.kernal.smartvision.view.ViewfinderView;
import com.kernal.smartvisionocr.model.ConfigParamsModel;
import com.kernal.smartvisionocr.model.RecogResultModel;
import com.kernal.smartvisionocr.utils.KernalLSCXMLInformation;
import com.kernal.smartvisionocr.utils.SharedPreferencesHelper;
import com.kernal.smartvisionocr.utils.Utills;
import com.kernal.smartvisionocr.utils.WriteToPCTask;
import com.cysato.Config;
import com.cysato.MyApplication;
import com.cysato.adapter.RecogPlateFragmentAdapter;
import com.cysato.base.BaseActivity;
import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.salesman.MyClueActivity;
import com.cysato.sjxc.fragment.RecogPlateFragment;
import com.cysato.sjxc.fragment.RecogVinFragment;
import com.cysato.utils.EasyPrBiz;
import com.cysato.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

// 通过相机预览识别车牌和VIN码
public class RecogVehicleInfoActivity extends BaseActivity implements View
        .OnClickListener, ViewPager.OnPageChangeListener, SurfaceHolder.Callback,
        Camera.PreviewCallback {

    /**
     * Engine selector read by onPreviewFrame: 0 sends frames to plate recognition, 1 to VIN
     * recognition. Only onPageSelected changes it, so a tab click reaches it through the pager's
     * page-selected callback.
     */
    private int vehicleRecogType = 0;
    /**
     * VIN recognition frame in surface view pixels. Only the portrait branch of setRegion writes
     * it, by scaling regionPos from preview coordinates to the surface view's size.
     */
    public Rect mastLayerFrame = new Rect();

    public Rect getMastLayerFrame() {
        return mastLayerFrame;
    }

    public void setMastLayerFrame(Rect mastLayerFrame) {
        this.mastLayerFrame = mastLayerFrame;
    }


    private int height;
    private int width;

    private boolean isCamera;
    public static int nMainIDX = 0;
    public static byte[] Data;
    private Camera camera;
    private CameraParametersUtils cameraParametersUtils;
    private Vibrator mVibrator;

    private String Imagepath;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private ImageView iv_camera_back, iv_camera_flash;
    private int screenWidth, screenHeight;
    public ViewfinderView myViewfinderView;
    private ImageButton imbtn_takepic;
    private Bitmap bitmap;
    private PlateRecogThread plateRecogThread;
    private VinRecogThread vinRecogThread;

    private boolean openLight = false;

    private ImageView ivBack;
    private TextView tvTitle;
    private int srcWidth, srcHeight;// 屏幕的宽高
    private int position;// 记录模板选择的位置
    private Camera.AutoFocusCallback mAutoFocusCallback;
    private RotateLayout mFocusIndicator;
    private boolean isAutoFocus = true;
    private boolean sameProportion = false;
    /**
     * Upper bounds that surfaceCreated passes to initCamera as maxWidth and maxHeight when it
     * chooses a preview size.
     */
    private int initPreWidth = 1280;
    private int initPreHeight = 960;
    /**
     * Preview size picked by initCamera. recogPlate copies it into prp, and getResult uses it to
     * decode NV21 buffers into bitmaps.
     */
    private int preWidth = 0;
    private int preHeight = 0;

    private List<Integer> srcList = new ArrayList<Integer>();
    private Timer timeAuto;
    private TimerTask timer;
    private DisplayMetrics dm = new DisplayMetrics();
    /**
     * Index into wlci.template. Every template lookup for VIN recognition (setRegion,
     * SetCurrentTemplate, Recognize and changeData) goes through this index.
     */
    private int selectedTemplateTypePosition = 0;
    private KernalLSCXMLInformation wlci_Portrait;//应用的竖屏坐标文件
    private RelativeLayout.LayoutParams layoutParams;
    public static RecogResultAdapter recogResultAdapter;// 结果适配器
    public static List<RecogResultModel> recogResultModelList = new ArrayList<>();
    private ArrayList<String> list_recogSult;
    private boolean isTouch = false;
    private boolean isToastShow = true;

    private int tempUiRot = 0;
    /**
     * Created on the main thread, so messages posted from the preview path run on the UI thread.
     * Both onPreviewFrame and recogPlate send a message here when the display rotation differs
     * from tempUiRot, with msg.what set to the new rotation value.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Refreshes the cached screen sizes, because a rotation can swap the width and height.
            getPhoneSizeAndRotation();
            if (recogResultAdapter.isRecogSuccess) {
                myViewfinderView.fieldsPosition = 0;
            }
            // Forces the next VIN run to re-read the preview size and to reapply the region,
            // template and ROI for the new orientation.
            isFirstProgram = true;
            // Display rotation values run from 0 to 3, so every rotation message takes this
            // branch. It rebuilds the template adapter and turns the preview to match the new
            // uiRot.
            if (msg.what != 5) {
                changeData();
                if (null != camera) {
                    rotation = CameraSetting.getInstance(RecogVehicleInfoActivity.this).
                            setCameraDisplayOrientation(uiRot);
                    camera.setDisplayOrientation(rotation);
                }
            }
        }
    };
    /**
     * Latest preview frame (NV21) that passed the frame throttle. recogPlate, VinRecogThread,
     * getResult and the picture savers read it.
     */
    private byte[] data;
    /**
     * Display orientation in degrees returned by CameraSetting. It selects prp.plateIDCfg.bRotate,
     * the rotation code for LoadStreamNV21 and the Matrix rotation applied to saved pictures.
     */
    private int rotation = 0;

    /**
     * VIN region of interest in preview pixels, ordered left, top, right, bottom. setRegion fills
     * it and SetROI passes it to the VIN binder.
     */
    public int[] regionPos = new int[4];
    /**
     * While true, the next VinRecogThread.run reads the preview size, recomputes the region and
     * sets the template and ROI before it recognizes. onStart and the rotation handler set it back
     * to true.
     */
    private boolean isFirstProgram = true;
    /**
     * Output array filled by GetResults. Element 0 must be above zero for a VIN result to be
     * accepted.
     */
    private int[] nCharCount = new int[2];

    Handler handler2 = new Handler();
    /**
     * Clears isTouch. While isTouch is true, onPreviewFrame returns before any recognition.
     */
    Runnable touchTimeOut = new Runnable() {
        @Override
        public void run() {
            isTouch = false;
        }
    };
    private ImageView scanClue;

    /**
     * When true, the VIN path saves the frame as a JPEG and loads that file instead of the raw
     * stream. It also accepts a result even when no characters were read. onStart sets it back to
     * false.
     */
    private boolean isTakePic = false;

    private boolean isOnClickRecogFields = false;
    private int tempPosition = -1;
    /**
     * Last return code of the VIN Recognize call. Any non-zero value is reported in a toast, but
     * only while isToastShow is still true.
     */
    private int returnResult = -1;
    private boolean isChangeType = false;
    private int[] LeftUpPoint = new int[2];
    private int[] RightDownPoint = new int[2];
    int uiRot;
    private boolean isClick = false;
    private boolean isFirstIn = true;

    private boolean islandscape = false;
    private boolean isSetZoom = false;

    private KernalLSCXMLInformation wlci;
    private String[] fieldvalue = new String[14];

    public RecogService.MyBinder plateRecogBinder;
    private boolean cameraRecogUtill = false;
    /**
     * Frame throttle for onPreviewFrame. scanTime counts skipped frames up to scanCount, so with
     * scanCount 5 frames 1 to 5 only raise scanTime to 5, frame 6 is processed and resets it to 0,
     * and the cycle repeats.
     */
    int scanTime = 0, scanCount = 5;
    /**
     * Set to false in initPlateRecog. When true, getResult skips the reliability threshold and no
     * longer saves frames in which no plate was found.
     */
    private boolean recogType;
    private RecogResultModel recogResultModel;
    public com.kernal.smartvisionocr.RecogService.MyBinder vinRecogBinder;
    /**
     * plateRecogHandler sets this to true on the first accepted plate. PlateRecogThread.run
     * returns at once while it is true, so setRecogPlateSuccess(false) is what resumes plate
     * scanning.
     */
    private boolean isRecogPlateSuccess = false;
    private Bitmap bitmap1;
    /**
     * Parameter object reused on every plate frame. recogPlate overwrites its size, frame bytes,
     * rotation and, for 90 and 270 degrees, its region on each call.
     */
    private PlateRecognitionParameter prp = new PlateRecognitionParameter();
    /**
     * Stays -1 until the plate service connects. recogPlate does nothing unless this equals 0.
     */
    private int iInitPlateIDSDK = -1;
    /**
     * Last plate error code. getResult treats any non-zero value as an error, and it resets the
     * code to -1 before it returns.
     */
    private int nRetPlate = -1;
    /**
     * Binding callbacks for the plate service. They arrive on the main thread some time after
     * bindService, so plate frames are skipped until onServiceConnected has stored the binder and
     * its init code.
     */
    public ServiceConnection plateRecogConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            plateRecogConn = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            plateRecogBinder = (RecogService.MyBinder) service;
            iInitPlateIDSDK = plateRecogBinder.getInitPlateIDSDK();
            if (iInitPlateIDSDK != 0) {
                nRetPlate = iInitPlateIDSDK;
                // getResult only looks at the array contents when nRetPlate is 0. A one-element
                // array holding the code is therefore enough to route the failure to
                // feedbackWrongCode through message -1.
                String[] fieldvalue = {iInitPlateIDSDK + ""};
                getResult(fieldvalue);
            }
            // 设置识别参数
            PlateCfgParameter platecfg = new PlateCfgParameter();
            platecfg.armpolice = 4;
            platecfg.armpolice2 = 16;
            platecfg.embassy = 12;
            platecfg.individual = 0;
            platecfg.nOCR_Th = 0;
            platecfg.nPlateLocate_Th = 5;
            platecfg.onlylocation = 15;
            platecfg.tworowyellow = 2;
            platecfg.tworowarmy = 6;
            // 设置省份代码
            platecfg.szProvince = "";
            platecfg.onlytworowyellow = 11;
            platecfg.tractor = 8;
            platecfg.bIsNight = 1;
            platecfg.newEnergy = 24;
            platecfg.consulate = 22;
            plateRecogBinder.setRecogArgu(platecfg, 6, 0, 1);
        }
    };


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Changes window flags before setContentView. The order of the init calls matters:
        // initCameraView must find surfaceView before initPlateRecog and initVinRecog take its
        // holder, and initVinRecog creates cameraParametersUtils, which the rotation handler uses
        // later.
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // 清除状态栏透明，否则改设置颜色不生效
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 允许绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 设置状态栏颜色
        window.setStatusBarColor(getResources().getColor(R.color.colorBlack));
        // Makes the status bar a solid black background and keeps it visible.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // 装载父容器
        ViewGroup contentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
        // 获取父容器第一个子布局
        View childAt = contentView.getChildAt(0);
        // Turns off inset padding on the content root and requests that insets be dispatched
        // again, so the change is applied.
        if (childAt != null) {
            ViewCompat.setFitsSystemWindows(childAt, false);
            ViewCompat.requestApplyInsets(childAt);
        }
        setContentView(R.layout.activity_recog_plate);
        initView();
        initCameraView();
        initPlateRecog();
        initVinRecog();
        // Records an analytics event each time the activity is created.
        MobclickAgent.onEvent(this, "tab_Search");
    }

    private ArrayList<BaseFragment> fragmentList;
    private TextView tvPlateTable;
    private TextView tvVinTable;
    private ViewPager vpMain;
    private RecogPlateFragmentAdapter recogPlateFragmentAdapter;
    private RecogPlateFragment recogPlateFragment;
    private RecogVinFragment recogVinFragment;

    /**
     * Wires the back, clue and tab views and puts the two fragments into the pager. Page index 0
     * is the plate fragment and index 1 the VIN fragment, which matches the values of
     * vehicleRecogType.
     */
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        scanClue = (ImageView) findViewById(R.id.scanClue);
        scanClue.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvTitle.setText("寻车");
        tvPlateTable = (TextView) findViewById(R.id.tvPlateTable);
        tvVinTable = (TextView) findViewById(R.id.tvVinTable);

        tvPlateTable.setOnClickListener(this);
        tvVinTable.setOnClickListener(this);
        vpMain = (ViewPager) findViewById(R.id.vpMain);
        fragmentList = new ArrayList<BaseFragment>();
        fragmentList = new ArrayList<>();
        recogPlateFragment = new RecogPlateFragment();
        recogVinFragment = new RecogVinFragment();
        fragmentList.add(recogPlateFragment);
        fragmentList.add(recogVinFragment);
        recogPlateFragmentAdapter = new RecogPlateFragmentAdapter(this, getSupportFragmentManager
                (), fragmentList);
        vpMain.setAdapter(recogPlateFragmentAdapter);
        vpMain.setOnPageChangeListener(this);
        // Starts on the plate tab, so the first frames go to plate recognition.
        controlTabView(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Maps the visible page to the engine used for later frames. Any other position leaves the
     * engine as it was.
     */
    @Override
    public void onPageSelected(int position) {
        controlTabView(position);
        switch (position) {
            case 0:
                vehicleRecogType = 0;
                break;
            case 1:
                vehicleRecogType = 1;
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Tab clicks only move the pager through controlTabView. The pager's page-selected callback
     * then switches vehicleRecogType.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.scanClue:
                startActivity(new Intent(this, MyClueActivity.class));

                break;
            case R.id.tvPlateTable:
                controlTabView(0);
                break;
            case R.id.tvVinTable:
                controlTabView(1);
                break;
        }
    }


    /**
     * Highlights the chosen tab label, dims the other one and moves the pager to that page.
     * setCurrentItem runs for every position, including ones the switch ignores.
     */
    private void controlTabView(int position) {
        switch (position) {
            case 0:
                tvPlateTable.setSelected(true);
                tvPlateTable.setTextColor(getResources().getColor(R.color.textColor));
                tvVinTable.setSelected(false);
                tvVinTable.setTextColor(getResources().getColor(R.color.textColorSearchVehicle));

                break;
            case 1:
                tvPlateTable.setSelected(false);
                tvPlateTable.setTextColor(getResources().getColor(R.color.textColorSearchVehicle));
                tvVinTable.setSelected(true);
                tvVinTable.setTextColor(getResources().getColor(R.color.textColor));
                break;
            default:
                break;
        }
        vpMain.setCurrentItem(position);

    }

    /**
     * Clears touch and capture state and forces VIN setup to run again when the activity comes
     * back to the foreground.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isTouch = false;
        list_recogSult = new ArrayList<String>();
        isTakePic = false;
        isFirstProgram = true;
    }

    /**
     * Reopens the camera on each resume, since onPause releases it and sets camera to null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        OpenCameraAndSetParameters();

    }

    public boolean isOpenLight() {
        return openLight;
    }

    /**
     * Stores the flash state, switches the torch only when a camera is open, and passes the state
     * to both fragments. OpenCameraAndSetParameters calls this after reopening so the flash
     * survives a pause.
     */
    public void setOpenLight(boolean openLight) {
        this.openLight = openLight;

        if (camera != null) {
            if (openLight) {
                //开启闪光灯
                CameraSetting.getInstance(this).openCameraFlash(camera);
            } else {
                //关闭闪光灯
                CameraSetting.getInstance(this).closedCameraFlash(camera);
            }
        }

        recogVinFragment.setLight(openLight);
        recogPlateFragment.setLight(openLight);

    }

    /**
     * Flag 0 fully releases the camera, so the next onResume finds camera null and opens it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        CloseCameraAndStopTimer(0);
    }

    /**
     * 启动摄像头并且设置参数
     */
    public void OpenCameraAndSetParameters() {
        // Acts only when no camera is open, which makes repeated calls harmless. The whole body is
        // guarded, so if opening fails the exception is printed, camera may stay null, and later
        // callbacks check for null.
        try {
            if (camera == null) {
                camera = CameraSetting.getInstance(this).open(0, camera);
                rotation = CameraSetting.getInstance(this).setCameraDisplayOrientation(uiRot);
                // 首次进入不走这里，直接走surfaceCreated
                if (!isFirstIn) {
                    // 设置参数
                    if (islandscape) {
                        // Uses the screen aspect as a float. For example, a portrait screen with
                        // srcWidth 1080 and srcHeight 1920 passes 1920/1080, about 1.78.
                        CameraSetting.getInstance(this).setCameraParameters(this, surfaceHolder,
                                this, camera, ((float) srcWidth / srcHeight), srcList, false,
                                rotation,
                                isSetZoom);
                    } else {
                        CameraSetting.getInstance(this).setCameraParameters(this, surfaceHolder, this,
                                camera, ((float) srcHeight / srcWidth), srcList, false,
                                rotation,
                                isSetZoom);
                    }
                }
                isFirstIn = false;
                // CloseCameraAndStopTimer cancels both the task and the Timer and sets them to
                // null. A cancelled TimerTask or Timer cannot be scheduled again, so each reopen
                // builds fresh ones here.
                if (timer == null) {
                    timer = new TimerTask() {

                        @Override
                        public void run() {
                            if (camera != null) {
                                try {
                                    autoFocus();//定时器自动对焦
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                }
                if (timeAuto == null) {
                    timeAuto = new Timer();
                }
                // Schedules autofocus every 2000 ms, with a 2000 ms first delay, when
                // Utills.isCPUInfo64 reports a 64-bit CPU, and every 3000 ms otherwise.
                if (Utills.isCPUInfo64()) {
                    timeAuto.schedule(timer, 2000, 2000);
                } else {
                    timeAuto.schedule(timer, 3000, 3000);
                }
                setOpenLight(openLight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the Timer's background thread. It triggers one autofocus pass without a callback,
     * but only if FOCUS_MODE_AUTO is supported. Toasts go through runOnUiThread because the Timer
     * thread cannot show them itself.
     */
    public void autoFocus() {
        if (camera != null) {
            try {
                if (camera.getParameters().getSupportedFocusModes() != null
                        && camera.getParameters().getSupportedFocusModes()
                        .contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    camera.autoFocus(null);// 自动对焦
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getBaseContext(), getString(getResources().getIdentifier(
                                    "unsupport_auto_focus", "string", getPackageName())),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The identifier from getIdentifier is passed as a resource id, so this
                        // uses the makeText overload that takes a string resource.
                        Toast.makeText(RecogVehicleInfoActivity.this,
                                getResources().getIdentifier("toast_autofocus_failure", "string",
                                        getPackageName()), Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }

    /**
     * 关闭摄像头并且停止定时器
     */
    public void CloseCameraAndStopTimer(int flag) {
        // 停止定时器
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timeAuto != null) {
            timeAuto.cancel();
            timeAuto = null;
        }

        if (camera != null) {
            if (flag == 1) {
                if (camera != null) {
                    camera.setPreviewCallback(null);
                    camera.stopPreview();
                }
            } else {
                camera = CameraSetting.getInstance(this).closeCamera(camera);
            }
        }

    }

    private void initCameraView() {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
    }

    /**
     * Chooses and applies the preview size, focus mode and orientation, then starts the preview. A
     * size is skipped only when both its height and width exceed the bounds. For example, 1600x900
     * with bounds 1280x960 is kept because 900 is not above 960. A single supported size is used
     * whatever the bounds.
     */
    private void initCamera(SurfaceHolder holder, int maxWidth, int maxHeight) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        int size = sizes.size();
        int width = 480;
        int height = 640;

        if (size == 1) {
            width = sizes.get(0).width;
            height = sizes.get(0).height;
        } else {
            for (int i = 0; i < size; i++) {
                Camera.Size s = sizes.get(i);
                if (s.height > maxHeight && s.width > maxWidth) {
                    continue;
                }
                // Looks for the widest size whose aspect matches the surface view, comparing
                // cross-products so no division is needed. The fields width and height, not the
                // locals, decide which orientation formula is used.
                if (width <= s.width) {
                    if (this.width > this.height) {
                        if (s.width * surfaceView.getHeight() == s.height * surfaceView.getWidth()) {
                            width = s.width;
                            height = s.height;
                            sameProportion = true;
                        }
                    }
                    if (this.height > this.width) {
                        if (s.width * surfaceView.getWidth() == s.height * surfaceView.getHeight()) {
                            width = s.width;
                            height = s.height;
                            sameProportion = true;
                        }
                    }
                }
            }
            // Without an aspect match, takes the widest size within the bounds. For example, with
            // sizes 1920x1080, 1280x720 and 640x480, starting from 480, 1920x1080 is skipped,
            // 1280x720 replaces 480 because 480 <= 1280, and 640x480 loses because 1280 > 640,
            // giving 1280x720.
            if (!sameProportion) {
                for (int i = 0; i < size; i++) {
                    Camera.Size s = sizes.get(i);
                    if (s.height > maxHeight && s.width > maxWidth) {
                        continue;
                    }
                    if (width <= s.width) {
                        width = s.width;
                        height = s.height;
                    }
                }
            }
        }
        preWidth = width;
        preHeight = height;
        System.out.println("预览分辨率：" + preWidth + "    " + preHeight);
        parameters.setPictureFormat(ImageFormat.JPEG); // 设置图片格式
        parameters.setPreviewSize(preWidth, preHeight); // 设置预览宽高
        // isAutoFocus starts true, so the AUTO branch is taken and the Timer keeps triggering
        // focus. The continuous branch cancels the timer task, since continuous focus needs no
        // manual triggering.
        if (parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                && !isAutoFocus) {// 判断是否有FOCUS_MODE_CONTINUOUS_PICTURE属性
            isAutoFocus = false;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);// 实现连续自动对焦
        } else if (parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_AUTO)) {
            isAutoFocus = true;
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);// 自动对焦
        }
        // Parameters must be set before the preview starts. Registering this as preview callback
        // before startPreview makes every frame reach onPreviewFrame.
        camera.setParameters(parameters);
        camera.setDisplayOrientation(rotation);

        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.setPreviewCallback(this);
        camera.startPreview();

    }

    /**
     * Processes one frame in six. It posts a rotation message when the display rotation changed,
     * skips recognition while isTouch is set, and runs the selected engine. run() is called
     * directly on the Thread objects, so recognition blocks this callback until it finishes, and
     * the synchronized blocks serialize access to each engine.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (scanCount != scanTime) {
            scanTime++;
            return;
        }
        scanTime = 0;
        uiRot = getWindowManager().getDefaultDisplay().getRotation();
        if (uiRot != tempUiRot) {
            Message msg = new Message();
            msg.what = uiRot;
            handler.sendMessage(msg);
            tempUiRot = uiRot;
        }
        if (isTouch) {
            return;
        }
        this.data = data;
        if (vehicleRecogType == 0) {
            synchronized (plateRecogThread) {
                plateRecogThread.run();
            }
        } else if (vehicleRecogType == 1) {
            // VIN frames are sent only after the VIN service has reported a successful init.
            // vinRecogThread itself is created in surfaceCreated.
            if (iTH_InitSmartVisionSDK == 0) {
                synchronized (vinRecogThread) {
                    vinRecogThread.run();
                }
            }
        }
    }

    /**
     * Thread subclass used only as a runnable body. It stops feeding plate frames once a plate has
     * been accepted, and its time field is not read in this class.
     */
    class PlateRecogThread extends Thread {
        public long time = 0l;

        @Override
        public void run() {//视频流
            if (isRecogPlateSuccess == true) {
                return;
            }
            recogPlate();
        }
    }

    class VinRecogThread extends Thread {
        public long time = 0l;

        /**
         * Runs one VIN attempt on the current frame: optional one-time setup, image load,
         * Recognize, then result handling. After a result is accepted it returns at once until
         * setRecogVinSuccess(false) is called.
         */
        @Override
        public void run() {
            if (isRecogVinSuccess==true){
                return;
            }
            time = System.currentTimeMillis();
            // First run after setup or a rotation. size must come from the live camera parameters
            // before setRegion scales the template fractions into preview pixels.
            if (isFirstProgram) {
                size = camera.getParameters().getPreviewSize();
                setRegion();
                // 设置VIN，手动框识别
                vinRecogBinder.SetCurrentTemplate(wlci.fieldType
                        .get(wlci.template.get(selectedTemplateTypePosition).templateType)
                        .get(myViewfinderView.fieldsPosition).ocrId);
                position = myViewfinderView.fieldsPosition;
                // 设置ROI
                vinRecogBinder.SetROI(regionPos
                        , size.width, size.height);
                isFirstProgram = false;
            }

            if (isTakePic) {
                Imagepath = savePicture(data, 1);
                if (Imagepath != null && !"".equals(Imagepath)) {
                    vinRecogBinder.LoadImageFile(Imagepath, 0);
                    Imagepath = null;
                }
            } else {
                // Maps the display rotation to the binder's rotation code: 0 degrees to 0, 90 to
                // 1, 180 to 2, and any other value to 3.
                if (rotation == 90) {
                    // 相机旋转90度，需把图像逆时针旋转90度
                    vinRecogBinder.LoadStreamNV21(data, size.width,
                            size.height, 1);
                } else if (rotation == 0) { // 相机旋转0度，图像不需旋转
                    vinRecogBinder.LoadStreamNV21(data, size.width,
                            size.height, 0);
                } else if (rotation == 180) { // 相机旋转180度，需把图像旋时针转180度
                    vinRecogBinder.LoadStreamNV21(data, size.width,
                            size.height, 2);
                } else { // 相机旋转270度，需把图像逆时针旋转270度
                    vinRecogBinder.LoadStreamNV21(data, size.width,
                            size.height, 3);
                }

            }
            List<ConfigParamsModel> templety = wlci.fieldType
                    .get(wlci.template.get(selectedTemplateTypePosition).templateType);
            String ocrId = templety.get(myViewfinderView.fieldsPosition).ocrId;

            // The template field under myViewfinderView.fieldsPosition chooses the ocrId. A return
            // of 0 means results can be read, and any other code goes to the error toast.
            returnResult = vinRecogBinder.Recognize(Devcode.devcode, ocrId);
            if (returnResult == 0) {
                // 获取识别结果
                final String recogResultString = vinRecogBinder.GetResults(nCharCount);
                time = System.currentTimeMillis() - time;
                // Saves the full image after every successful Recognize call, before the result is
                // checked.
                saveROIPicture(data, true);
                System.out.println("VinResult：" + recogResultString);
                // && binds tighter than ||, so a result is accepted either when it is non-empty,
                // has at least one character and the service response is 0, or whenever isTakePic
                // is true, even with an empty string.
                if (recogResultString != null && !recogResultString.equals("") && nCharCount[0] > 0
                        && com.kernal.smartvisionocr.RecogService.response == 0 || isTakePic) {
                    System.out.println("Vin：" + recogResultString);
                    // A non-empty result is saved with its result lines; an empty one captured by
                    // isTakePic is saved as the full image.
                    if (recogResultString != null && !recogResultString.equals("")) {
                        SavePicPath = saveROIPicture(data, false);
                    } else {
                        SavePicPath = saveROIPicture(data, true);
                    }
                    if (SavePicPath != null && !"".equals(SavePicPath)) {
                        // Uploads the saved picture only when the "upload" preference is true. It
                        // defaults to false.
                        if (SharedPreferencesHelper.getBoolean(getApplicationContext(), "upload", false)) {
                            httpContent = new String[]{SavePicPath, ""};
                            new WriteToPCTask(RecogVehicleInfoActivity.this).execute(httpContent);
                        }
                    }
                    mVibrator = (Vibrator) (RecogVehicleInfoActivity.this.getApplication()
                            .getSystemService(VIBRATOR_SERVICE));
                    mVibrator.vibrate(200);

                    // Stops further VIN runs. The fragment update is posted to the UI thread
                    // because this code runs on the preview callback's thread.
                    isRecogVinSuccess = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recogVinFragment.showPlateNum(recogResultString, "");
                        }
                    });

                }
            } else {
                // isToastShow is set to false after the first failure, and nothing in this class
                // sets it back, so only one VIN error code is shown.
                if (isToastShow) {
                    Toast.makeText(getApplicationContext(),
                            "识别错误，错误码：" + returnResult, Toast.LENGTH_LONG)
                            .show();
                    isToastShow = false;
                }
            }
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Sets the preview size, focus mode and camera parameters when a camera is already open. It
     * then creates the VIN runner and, if the camera is open, computes the VIN region from the
     * actual preview size, which is needed before any VIN frame is processed.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            initCamera(holder, initPreWidth, initPreHeight);//设置展示分辨率和格式
            if (islandscape) {
                CameraSetting.getInstance(this).setCameraParameters(this, surfaceHolder, this,
                        camera, ((float) srcWidth / srcHeight), srcList, false, rotation,
                        isSetZoom);
            } else {
                CameraSetting.getInstance(this).setCameraParameters(this, surfaceHolder, this,
                        camera, ((float) srcHeight / srcWidth), srcList, false, rotation,
                        isSetZoom);
            }
        }
        vinRecogThread = new VinRecogThread();
        if (camera != null) {
            size = camera.getParameters().getPreviewSize();
            setRegion();
        }
        recogVinFragment.onResume();

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    public boolean isRecogPlateSuccess() {
        return isRecogPlateSuccess;
    }

    public void setRecogPlateSuccess(boolean recogPlateSuccess) {
        isRecogPlateSuccess = recogPlateSuccess;
    }


    /**
     * 初始化车牌识别
     */

    private void initPlateRecog() {
        getScreenSize();
        uiRot = getWindowManager().getDefaultDisplay().getRotation();
        isCamera = true;
        recogType = false;
        cameraRecogUtill = false;
        RecogService.initializeType = false;
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        tempUiRot = 0;

        // 绑定车牌识别服务
        Intent intent = new Intent(this, RecogService.class);
        bindService(intent, plateRecogConn,
                Context.BIND_AUTO_CREATE);
        plateRecogThread = new PlateRecogThread();
    }


    /**
     * 识别过程
     */

    private void recogPlate() {
        int nowrotation = getWindowManager().getDefaultDisplay().getRotation();
        if (nowrotation != tempUiRot) {
            Message msg = new Message();
            msg.what = nowrotation;
            handler.sendMessage(msg);
            tempUiRot = nowrotation;
        }


        if (iInitPlateIDSDK == 0) {
            prp.height = preHeight;
            prp.width = preWidth;
            prp.devCode = "YOUR_DEV_CODE";

            if (!cameraRecogUtill) {
                prp.picByte = data;
                // Rotation codes are 0 to 3 for 0, 90, 180 and 270 degrees. Only the portrait
                // rotations, 90 and 270, also limit the search area through setLinearRegion. Any
                // other rotation value leaves bRotate as it was on the previous frame.
                if (rotation == 0) {
                    prp.plateIDCfg.bRotate = 0;
                } else if (rotation == 90) {
                    prp.plateIDCfg.bRotate = 1;
                    setLinearRegion();
                } else if (rotation == 180) {
                    prp.plateIDCfg.bRotate = 2;
                } else if (rotation == 270) {
                    prp.plateIDCfg.bRotate = 3;
                    setLinearRegion();
                }

                if (isCamera) {//视频流
                    // The engine is called only after the surface view has been laid out with a
                    // non-zero height. Otherwise fieldvalue still holds the result from an earlier
                    // frame.
                    if (surfaceView.getHeight() != 0) {
                        System.out.println("视频流识别模式");
                        fieldvalue = plateRecogBinder.doRecogDetail(prp);
                    }
                    nRetPlate = plateRecogBinder.getnRet();
                    if (nRetPlate != 0) {
                        String[] fieldvalue = {nRetPlate + ""};
                        getResult(fieldvalue);
                    } else {
                        getResult(fieldvalue);
                        intentNV21data = data;
                    }
                }
            }
        }
    }

    /**
     * Maps the default frame rectangle from screen pixels onto the preview turned by 90 or 270
     * degrees, where the preview height lies along the screen width. For example, preview 1280x720
     * on a 1080x1920 view gives left 108 -> 720*108/1080 = 72 and top 480 -> 1280*480/1920 = 320.
     * Multiplying before dividing keeps integer precision.
     */
    private void setLinearRegion() {
        Rect tempRegion = EasyPrBiz.getDefRectFrame(surfaceView.getContext());
        prp.plateIDCfg.left = preHeight * tempRegion.left / surfaceView.getWidth();
        prp.plateIDCfg.right = preHeight * tempRegion.right / surfaceView.getWidth();
        prp.plateIDCfg.top = preWidth * tempRegion.top / surfaceView.getHeight();
        prp.plateIDCfg.bottom = preWidth * tempRegion.bottom / surfaceView.getHeight();
        System.out.println("预览高：" + preWidth + "   预览宽：：" + preHeight);
        System.out.println("（视频）竖屏时      左  ：" + prp.plateIDCfg.left + "   右  ：" + prp.plateIDCfg
                .right
                + "     高：" + prp.plateIDCfg.top + "    底：" + prp.plateIDCfg.bottom);
    }

    /**
     * 释放图片资源
     */
    private void recycleRes() {
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (null != bitmap1 && !bitmap1.isRecycled()) {
            bitmap1.recycle();
            bitmap1 = null;
        }
    }


    // 车牌号码
    private String number = "";
    // 颜色
    private String color = "";
    private byte[] intentNV21data;

    /**
     * Reads the engine output in the order of the fieldname labels: index 0 holds plates separated
     * by ';', index 4 their reliabilities and index 11 the elapsed time. A non-zero nRetPlate
     * posts -1, which shows the error toast. Otherwise there are three paths: one reliable plate
     * is saved and posted, several plates only vibrate, and no plate saves the frame.
     */
    private void getResult(String[] fieldValue) {
        if (nRetPlate != 0) {
            plateRecogHandler.sendEmptyMessage(-1);
        } else {
            String plateNumber = fieldValue[0];
            // 判断识别车牌的个数
            if (plateNumber != null && !plateNumber.equals("")) {
                // Counts the plates in the output. For example, "AB123;CD456" gives a count of 2,
                // which takes the vibrate-only branch further down.
                String[] numbers = plateNumber.split(";");
                int count = numbers.length;
                if (count > 0) {
                    // The first plate's reliability must exceed 75 unless recogType is set. For
                    // example, "80;60" passes on 80.
                    String[] reliablilityArr = fieldValue[4].split(";");
                    // 1. 连续识别不需要可信度
                    if (recogType || Integer.valueOf(reliablilityArr[0]) > 75) {
                        byte[] tempData = plateRecogBinder.getRecogData();//视频流
                        if (tempData != null) {
                            if (count == 1) {

                                String plateTime = fieldValue[11];
                                String pixTime = "";
                                if (null != plateTime && !plateTime.equals("")) {
                                    // Integer division by 1000, so for example "1500" becomes "1".
                                    pixTime = Integer.parseInt(plateTime) / 1000 + "";
                                }
                                if (null != fieldname) {

                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                    options.inPurgeable = true;
                                    options.inInputShareable = true;
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    int previewHeight = 0, previewWidth = 0;
                                    // The engine's frame copy is decoded with width and height
                                    // swapped for 90 and 270 degrees. For example, a 1280x720
                                    // preview is decoded as 720 wide by 1280 tall.
                                    if (rotation == 90 || rotation == 270) {
                                        previewHeight = preWidth;
                                        previewWidth = preHeight;
                                    } else if (rotation == 180 || rotation == 0) {
                                        previewHeight = preHeight;
                                        previewWidth = preWidth;
                                    }
                                    YuvImage newImage = new YuvImage(tempData, ImageFormat.NV21,
                                            previewWidth, previewHeight, null);
                                    // NV21 cannot be decoded by BitmapFactory directly, so it is
                                    // compressed to a JPEG at quality 100 and decoded back into an
                                    // ARGB_8888 bitmap.
                                    newImage.compressToJpeg(
                                            new Rect(0, 0, previewWidth, previewHeight), 100, baos);
                                    bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0,
                                            baos.size(), options);

                                    String path_photo = savePicture(bitmap);
                                    Message msg = new Message();
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("plate", fieldValue[0]);
                                    map.put("path", path_photo);
                                    msg.what = 1;
                                    msg.obj = map;
                                    // Message 1 carries the plate text and the saved picture path
                                    // to the UI thread, where plateRecogHandler shows them and
                                    // marks plate recognition as done.
                                    plateRecogHandler.sendMessage(msg);
                                    recycleRes();

                                } else {
                                    Log.w("plate", "null == fieldname");

                                }
                            } else {
                                // 函数参数：毫秒，如果写1000，需求是震动1秒，如果是数组{1000,2000,3000,……},奇数必须是震动的毫秒，偶数必须是停止震动的毫秒
                                mVibrator = (Vibrator) MyApplication.getInstance().getSystemService(Context
                                        .VIBRATOR_SERVICE);
                                mVibrator.vibrate(100);

                                Log.w("plate", "车牌号2：" + number);
                            }
                        } else {
                            Log.w("plate", "tempData == null");
                        }
                    } else {
                        // Message -2 has no case in plateRecogHandler, so low-reliability frames
                        // are only dropped and their bitmaps recycled.
                        plateRecogHandler.sendEmptyMessage(-2);
                        recycleRes();

                    }
                }
            } else {
                // With recogType false, every processed frame without a plate is rotated to the
                // display orientation and saved as a picture. Rotations other than 90, 180 or 270
                // keep the identity matrix.
                if (!recogType && data != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    int previewHeight = preHeight, previewWidth = preWidth;
                    YuvImage newImage = new YuvImage(data, ImageFormat.NV21, previewWidth,
                            previewHeight, null);
                    newImage.compressToJpeg(new Rect(0, 0, previewWidth, previewHeight), 100, baos);
                    bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size(), options);
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    if (rotation == 90) {
                        matrix.setRotate(90);
                    } else if (rotation == 180) {
                        matrix.setRotate(180);
                    } else if (rotation == 270) {
                        matrix.setRotate(270);
                    }
                    bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                            matrix,
                            true);
                    savePicture(bitmap1);
                    recycleRes();
                }
            }
        }
        // Clears the error code back to its -1 starting value after every call, whichever path was
        // taken.
        nRetPlate = -1;
    }

    /**
     * Compares the code as a decimal string against a fixed list, and each listed code adds its
     * own message resource after the result prefix. Any other code shows the prefix and the code
     * followed by an empty line.
     */
    private void feedbackWrongCode() {
        String result = nRetPlate + "";
        if (result.equals("-1001")) {
            ToastUtil.showLongToast(RecogVehicleInfoActivity.this, getString(R.string.recognize_result) +
                    nRetPlate + "\n" + getString(R.string.failed_readJPG_error));
        } else if (result.equals("-10001")) {
            ToastUtil.showLongToast(RecogVehicleInfoActivity.this, getString(R.string.recognize_result) +
                    nRetPlate + "\n" + getString(R.string.failed_noInit_function));
        } else if (result.equals("-10003")) {
            ToastUtil.showLongToast(RecogVehicleInfoActivity.this, getString(R.string.recognize_result) +
                    nRetPlate + "\n" + getString(R.string.failed_validation_faile));
        } else if (result.equals("-10004")) {
            ToastUtil.showLongToast(RecogVehicleInfoActivity.this, getString(R.string.recognize_result) +
                    nRetPlate + "\n" + getString(R.string.failed_serial_number_null));
        } else if (result.equals("-10005")) {
            ToastUtil.showLongToast(RecogVehicleInfoActivity.this, getString(R.string.recognize_result) +
                    nRetPlate + "\n" + getString(R.string.failed_disconnected_server));
        } else if (result.equals("-10006")) {
            ToastUtil.showLongToast(RecogVehicleInfoActivity.this, getString(R.string.recognize_result) +
                    nRetPlate + "\n" + getString(R.string.failed_obtain_activation_code));
        } else if (result.equals("-10007")) {
            ToastUtil.showLongToast(RecogVehicleInfoActivity.this, getString(R.string.recognize_result) +
                    nRetPlate + "\n" + getString(R.string.failed_noexist_serial_number));
        } else if (result.equals("-10008")) {
            ToastUtil.showLongToast(RecogVehicleInfoActivity.this, getString(R.string.recognize_result) +
                    nRetPlate + "\n" + getString(R.string.failed_serial_number_used));
        } else if (result.equals("-10009")) {
            ToastUtil.showLongToast(RecogVehicleInfoActivity.this, getString(R.string.recognize_result) +
                    nRetPlate + "\n" + getString(R.string.failed_unable_create_authfile));
        } else if (result.equals("-10010")) {
            ToastUtil.showLongToast(RecogVehicleInfoActivity.this, getString(R.string.recognize_result) +
                    nRetPlate + "\n" + getString(R.string.failed_check_activation_code));
        } else if (result.equals("-10011")) {
            ToastUtil.showLongToast(RecogVehicleInfoActivity.this, getString(R.string.recognize_result) +
                    nRetPlate + "\n" + getString(R.string.failed_other_errors));
        } else if (result.equals("-10012")) {
            ToastUtil.showLongToast(RecogVehicleInfoActivity.this, getString(R.string.recognize_result) +
                    nRetPlate + "\n" + getString(R.string.failed_not_active));
        } else if (result.equals("-10015")) {
            ToastUtil.showLongToast(RecogVehicleInfoActivity.this, getString(R.string.recognize_result) +
                    nRetPlate + "\n" + getString(R.string.failed_check_failure));
        } else {
            ToastUtil.showLongToast(RecogVehicleInfoActivity.this, getString(R.string.recognize_result) +
                    nRetPlate + "\n" + "");
        }
    }

    /**
     * 保存图片到指定目录，并返回图片路径
     *
     * @param bitmap
     * @return
     */
    public String savePicture(Bitmap bitmap) {
        String path = Config.IMAGE_PATH + "plateID_" + pictureName() + ".jpg";
        File fileDir = new File(Config.IMAGE_PATH);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        try {
            file.createNewFile();
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    /**
     * 根据当前时间生成图片名称
     */

    public String pictureName() {
        String name = "";
        String tempNumber = "";
        String day = "";
        String hour = "";
        String minute = "";
        String second = "";
        Time t = new Time();
        t.setToNow();
        int year = t.year;
        int month = t.month + 1;
        int tempday = t.monthDay;
        int temphour = t.hour;
        int tempminute = t.minute;
        int tempsecond = t.second;

        if (month < 10) {
            tempNumber = String.valueOf(year) + "0" + String.valueOf(month);
        } else {
            tempNumber = String.valueOf(year) + String.valueOf(month);
        }
        if (tempday < 10) {
            day = tempNumber + "0" + String.valueOf(tempday + "_");
        } else {
            day = tempNumber + String.valueOf(tempday + "_");
        }

        if (temphour < 10) {
            hour = day + "0" + String.valueOf(temphour);
        } else {
            hour = day + String.valueOf(temphour);
        }

        if (tempminute < 10) {
            minute = hour + "0" + String.valueOf(tempminute);
        } else {
            minute = hour + String.valueOf(tempminute);
        }

        if (tempsecond < 10) {
            second = minute + "0" + String.valueOf(tempsecond);
        } else {
            second = minute + String.valueOf(tempsecond);
        }

        return second;

    }

    /*
     * 识别进程处理Handler
	 */

    Handler plateRecogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (null == camera) {
                        return;
                    }
                    isRecogPlateSuccess = true;
                    HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                    mVibrator = (Vibrator) MyApplication.getInstance().getSystemService(Context
                            .VIBRATOR_SERVICE);
                    mVibrator.vibrate(100);
                    Log.w("plate", "车牌号1：" + map.get("plate"));
                    Log.w("plate", "路径：" + map.get("path"));
                    recogPlateFragment.showPlateNum(map.get("plate"), map.get("path"));

                    break;
                case -1:
                    feedbackWrongCode();
                    break;
                default:
                    break;
            }

        }
    };


    private Message msg;

    /**
     * Label resources in the same order as the 14 slots of the engine's result array, which is
     * also the length of fieldvalue. getResult only checks this array for null before saving a
     * picture.
     */
    int[] fieldname = new int[]{R.string.plate_number, R.string.plate_color,
            R.string.plate_color_code, R.string.plate_type_code, R.string
            .plate_reliability,
            R.string.plate_brightness_reviews, R.string.plate_move_orientation,
            R.string.plate_leftupper_pointX, R.string.plate_leftupper_pointY,
            R.string.plate_rightdown_pointX, R.string.plate_rightdown_pointY,
            R.string.plate_elapsed_time,
            R.string.plate_light, R.string.plate_car_color};


    /**
     * Stays -1 until the VIN service connects. onPreviewFrame runs VIN recognition only when this
     * equals 0.
     */
    private int iTH_InitSmartVisionSDK = -1;
    private boolean isRecogVinSuccess = false;

    public boolean isRecogVinSuccess() {
        return isRecogVinSuccess;
    }

    public void setRecogVinSuccess(boolean recogVinSuccess) {
        isRecogVinSuccess = recogVinSuccess;
    }

    /**
     * Sets up VIN recognition. cameraParametersUtils must exist before getPhoneSizeAndRotation
     * reads screen sizes from it. ParseXml runs after Utills.copyFile and before binding, so wlci
     * is set by the time onServiceConnected selects the template. The new ViewfinderView provides
     * the fieldsPosition used in template lookups.
     */
    private void initVinRecog() {
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        cameraParametersUtils = new CameraParametersUtils(this);
        uiRot = getWindowManager().getDefaultDisplay().getRotation();
        getPhoneSizeAndRotation();
        Utills.copyFile(this);
        ParseXml();
        myViewfinderView = new ViewfinderView(this);
        // 绑定服务
        tempPosition = -1;
        // Binds only when no VIN binder exists yet. The connection callback arrives later on the
        // main thread.
        if (vinRecogBinder == null) {
            Intent intent = new Intent(this,
                    com.kernal.smartvisionocr.RecogService.class);
            bindService(intent, vinRecogConn, Context.BIND_AUTO_CREATE);
        }
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    }

    public int[] getRegionPos() {
        return regionPos;
    }

    public void setRegionPos(int[] regionPos) {
        this.regionPos = regionPos;
    }

    /**
     * Reads the portrait template configuration with the first flag set to true. If that yields no
     * templates, it reads again with false, marks the first template as selected, writes the file
     * back and reads it again with true. wlci is set and islandscape cleared only for rotation
     * values 0 and 2; for 1 and 3 neither field is changed here.
     */
    private void ParseXml() {
        // 先读取竖屏的配置文件
        wlci_Portrait = Utills.parseXmlFile(this,
                "appTemplatePortraitConfig.xml", true);
        // 判断模板文件是否读取成功
        if (wlci_Portrait.template == null
                || wlci_Portrait.template.size() == 0) {
            // 模板文件为空，读取assets目录下的配置文件，并拷贝到cache目录下
            wlci_Portrait = Utills.parseXmlFile(this,
                    "appTemplatePortraitConfig.xml", false);
            wlci_Portrait.template.get(0).isSelected = true;
            Utills.updateXml(this, wlci_Portrait, "appTemplatePortraitConfig.xml");
            wlci_Portrait = Utills.parseXmlFile(this,
                    "appTemplatePortraitConfig.xml", true);
        }
        if (uiRot == 0 || uiRot == 2) {
            islandscape = false;
            wlci = wlci_Portrait;
        }

    }

    /**
     * Asks the VIN binder to write its current image under DCIM/Camera, named with "smartVisition"
     * and a timestamp: the full image when isAllImage is true, otherwise the image with result
     * lines. The path is returned without checking that the file was written.
     */
    public String saveROIPicture(byte[] data, boolean isAllImage) {
        String SavePicPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/";
        // 此处的路径为保存图片的路径
        File picFileDir = new File(SavePicPath);
        if (!picFileDir.exists()) {
            picFileDir.mkdirs();
        }
        String path = SavePicPath + "smartVisition" + Utills.pictureName() + ".jpg";

        if (isAllImage) {
            vinRecogBinder.svSaveImage(path);
        } else {
            vinRecogBinder.svSaveImageResLine(path);
        }

        return path;
    }

    /**
     * Saves an NV21 frame under DCIM/Camera using the field size for its dimensions, so size must
     * already be set. allFlag 0 writes a quality-80 JPEG straight from the YUV data with no
     * rotation. Any other value decodes the frame, rotates it by rotation degrees and writes it at
     * quality 100. Saves in the same second replace each other.
     */
    public String savePicture(byte[] data, int allFlag) {
        if (allFlag == 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inPurgeable = true;
            options.inInputShareable = true;
            YuvImage newImage = new YuvImage(data, ImageFormat.NV21, size.width, size.height,
                    null);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            newImage.compressToJpeg(new Rect(0, 0, size.width, size.height), 80, baos);
            String SavePicPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/";
            String path = SavePicPath + "smartVisitionComplete"
                    + Utills.pictureName() + ".jpg";
            File fileDir = new File(SavePicPath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(path);
                fos.write(baos.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed only after the file stream was opened.
                if (fos != null) {
                    try {
                        fos.close();
                        baos.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }

            return path;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inPurgeable = true;
            options.inInputShareable = true;
            YuvImage newImage = new YuvImage(data, ImageFormat.NV21, size.width, size.height,
                    null);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            newImage.compressToJpeg(new Rect(0, 0, size.width, size.height), 100, baos);
            bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size(), options);
            Matrix matrix = new Matrix();
            matrix.reset();
            if (rotation == 90) {
                matrix.setRotate(90);
            } else if (rotation == 180) {
                matrix.setRotate(180);
            } else if (rotation == 270) {
                matrix.setRotate(270);
            }
            // The rotated copy replaces bitmap, so the saved picture matches the display
            // orientation.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                    true);

            String SavePicPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/";
            // 此处的路径为保存图片的路径
            String path = SavePicPath + "smartVisitionComplete"
                    + Utills.pictureName() + ".jpg";
            File fileDir = new File(SavePicPath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            try {
                file.createNewFile();
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return path;
        }
    }

    private String[] httpContent;
    private String SavePicPath;
    private ArrayList<String> savePath;

    /**
     * Converts the first field of the selected template from fractions of the frame into preview
     * pixels. In portrait, x is scaled by size.height and y by size.width because the preview is
     * turned relative to the screen. For example, x 0.125 and width 0.75, y 0.375 and height
     * 0.125, on a 1280x720 preview, give regionPos {90, 480, 630, 640}.
     */
    public void setRegion() {
        if (islandscape) {
            // 横屏需要将坐标系转换
            regionPos[0] = (int) ((wlci.fieldType.get(wlci.template
                    .get(selectedTemplateTypePosition).templateType).get(0).leftPointX) * size.width);
            regionPos[1] = (int) ((wlci.fieldType.get(wlci.template
                    .get(selectedTemplateTypePosition).templateType).get(0).leftPointY) * size.height);

            regionPos[2] = (int) ((wlci.fieldType.get(wlci.template
                    .get(selectedTemplateTypePosition).templateType).get(0).leftPointX + wlci.fieldType
                    .get(wlci.template.get(selectedTemplateTypePosition).templateType)
                    .get(0).width) * size.width);
            regionPos[3] = (int) ((wlci.fieldType.get(wlci.template
                    .get(selectedTemplateTypePosition).templateType).get(0).leftPointY + wlci.fieldType
                    .get(wlci.template.get(selectedTemplateTypePosition).templateType)
                    .get(0).height) * size.height);
        } else {
            regionPos[0] = (int) ((wlci.fieldType.get(wlci.template
                    .get(selectedTemplateTypePosition).templateType).get(0).leftPointX) * size.height);
            regionPos[1] = (int) ((wlci.fieldType.get(wlci.template
                    .get(selectedTemplateTypePosition).templateType).get(0).leftPointY) * size.width);
            regionPos[2] = (int) ((wlci.fieldType.get(wlci.template
                    .get(selectedTemplateTypePosition).templateType).get(0).leftPointX + wlci.fieldType
                    .get(wlci.template.get(selectedTemplateTypePosition).templateType)
                    .get(0).width) * size.height);
            regionPos[3] = (int) ((wlci.fieldType.get(wlci.template
                    .get(selectedTemplateTypePosition).templateType).get(0).leftPointY + wlci.fieldType
                    .get(wlci.template.get(selectedTemplateTypePosition).templateType)
                    .get(0).height) * size.width);
            System.out.println("width：" + size.width + "  height:" + size.height
                    + "  " + regionPos[0] + " " + regionPos[1] + " "
                    + regionPos[2] + " " + regionPos[3]);
            // Scales the portrait region to surface view pixels. Continuing the example on a
            // 1080x1920 view: left 90*1080/720 = 135, top 480*1920/1280 = 720, right 945, bottom
            // 960. The landscape branch leaves mastLayerFrame unchanged.
            mastLayerFrame.left = regionPos[0] * surfaceView.getWidth() / size.height;
            mastLayerFrame.top = regionPos[1] * surfaceView.getHeight() / size.width;
            mastLayerFrame.right = regionPos[2] * surfaceView.getWidth() / size.height;
            mastLayerFrame.bottom = regionPos[3] * surfaceView.getHeight() / size.width;
            System.out.println("Sur_width：" + surfaceView.getWidth() + "  Sur_height:" + surfaceView.getHeight()
                    + "  " + mastLayerFrame.left + " " + mastLayerFrame.top + " "
                    + mastLayerFrame.right + " " + mastLayerFrame.bottom);

        }

        return;
    }

    /**
     * Refreshes srcWidth and srcHeight from CameraParametersUtils and the raw display size. The
     * rotation handler calls it because both pairs can swap after a rotation.
     */
    public void getPhoneSizeAndRotation() {

        cameraParametersUtils.setScreenSize(this);
        srcWidth = cameraParametersUtils.srcWidth;
        srcHeight = cameraParametersUtils.srcHeight;
        System.out.println("屏幕高：" + srcHeight + " 宽： " + srcWidth);
        getScreenSize();

    }

    public void getScreenSize() {
        // Uses a local DisplayMetrics, so the dm field filled in initVinRecog is left as it was.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }


    private CameraDocTypeAdapter adapter;
    private ListView type_template_listView;

    /**
     * Rebuilds the template adapter from wlci.template and keeps the current selection. Only in
     * landscape is it attached to type_template_listView, and there it is sized with screenWidth
     * for both dimensions.
     */
    public void changeData() {
        if (islandscape) {
            adapter = new CameraDocTypeAdapter(this, wlci.template, screenWidth,
                    screenWidth);
            type_template_listView.setAdapter(adapter);
        } else {
            adapter = new CameraDocTypeAdapter(this, wlci.template, screenWidth,
                    screenHeight);
        }
        adapter.selectedPosition = selectedTemplateTypePosition;
    }

    /**
     * Binding callbacks for the VIN service. On a successful init (code 0) it adds the template
     * file and selects the current template's field. On any other code it shows the code in a
     * toast, and VIN frames stay disabled because onPreviewFrame requires 0.
     */
    public ServiceConnection vinRecogConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            vinRecogConn = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            vinRecogBinder = (com.kernal.smartvisionocr.RecogService.MyBinder) service;
            iTH_InitSmartVisionSDK = vinRecogBinder.getInitSmartVisionOcrSDK();
            if (iTH_InitSmartVisionSDK == 0) {
                vinRecogBinder.AddTemplateFile();
                // 设置当前识别模板
                vinRecogBinder
                        .SetCurrentTemplate(wlci.fieldType
                                .get(wlci.template
                                        .get(selectedTemplateTypePosition).templateType)
                                .get(myViewfinderView.fieldsPosition).ocrId);
            } else {
                Toast.makeText(RecogVehicleInfoActivity.this,
                        "核心初始化失败，错误码：" + iTH_InitSmartVisionSDK, Toast.LENGTH_LONG)
                        .show();
            }
        }
    };
    public Runnable vinUpdateUI = new Runnable() {

        @Override
        public void run() {
        }
    };

    private void lightControl() {
    }

    /**
     * Releases resources in order: bitmaps, camera and timer, vibration, then each service that
     * has a binder. Each connection field is set to null after unbinding, and super.onDestroy runs
     * last.
     */
    @Override
    protected void onDestroy() {
        recycleRes();
        CloseCameraAndStopTimer(0);
        if (null != mVibrator) {
            mVibrator.cancel();
        }
        if (plateRecogBinder != null) {
            unbindService(plateRecogConn);
            plateRecogConn = null;
        }
        if (vinRecogBinder != null && vinRecogConn != null) {
            unbindService(vinRecogConn);
            vinRecogConn = null;
        }
        super.onDestroy();
    }

    /**
     * Preview size read from the camera parameters in surfaceCreated and on the first VIN run.
     * setRegion, SetROI, LoadStreamNV21 and savePicture(byte[], int) all depend on it.
     */
    private Camera.Size size;

}
