/*
 * Static helpers shared across screens: several app dialogs built over one static Dialog slot,
 * Base64 and MD5 string encodings, version lookup, date formatting and an EditText filter. Every
 * dialog method first closes whatever the slot holds, so at most one of these dialogs is tracked
 * at a time, and closeCommonDialog() dismisses it. The centered dialogs follow a fixed order:
 * createDialog inflates and stores the dialog, the caller wires the view, then showCenter shows
 * and sizes the window.
 */
package com.cysato.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cysato.sjxc.R;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具类：公共对话框、密码加密、版本信息、时间格式、输入限制
 */
public class CommonUtils {

    /**
     * 当前显示的公共对话框，由 closeCommonDialog() 关闭
     */
    private static Dialog commonDialog;

    /**
     * 关闭当前公共对话框
     */
    public static void closeCommonDialog() {
        // The slot is set to null after closing, so a second call does nothing. Dismiss is skipped
        // when the dialog is no longer showing.
        if (commonDialog != null) {
            if (commonDialog.isShowing()) {
                commonDialog.dismiss();
            }
            commonDialog = null;
        }
    }

    /**
     * 创建居中的公共对话框并返回其内容视图
     */
    private static View createDialog(Context context, int layoutId) {
        // Any dialog still open is replaced, because the static slot can track only one.
        closeCommonDialog();
        commonDialog = new Dialog(context, R.style.UpdateDialog);
        // With a null parent, the root view's layout_width and layout_height are not applied;
        // showCenter sets the window size instead.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        commonDialog.setContentView(view);
        // Outside taps do not close these dialogs. The back key still does unless
        // setCancelable(false) is also called, as in showSingleLoginDialog.
        commonDialog.setCanceledOnTouchOutside(false);
        return view;
    }

    /**
     * Must follow createDialog, since it reads the static slot. The window gets 4/5 of the screen
     * width and content height; a 1080-pixel-wide screen gives 1080*4/5 = 864.
     */
    private static void showCenter(Context context) {
        commonDialog.show();
        Window window = commonDialog.getWindow();
        if (window != null) {
            int width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Shared listener for the plain cancel buttons; it only closes the tracked dialog.
     */
    private static final View.OnClickListener CLOSE_LISTENER = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            closeCommonDialog();
        }
    };

    /**
     * 确认对话框：取消、确定
     */
    public static void showDialog(Context context, String msg, View.OnClickListener cancelListener,
                                  View.OnClickListener confirmListener) {
        // A null confirmText keeps the confirm button label from the layout.
        showDialog(context, msg, null, cancelListener, confirmListener);
    }

    /**
     * 确认对话框：取消、自定义文字的确定按钮
     */
    public static void showDialog(Context context, String msg, String confirmText,
                                  View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        // The buttons only run the given listeners and nothing here closes the dialog on click.
        // The listeners have to call closeCommonDialog() when the dialog should go away.
        View view = createDialog(context, R.layout.dialog_common);
        ((TextView) view.findViewById(R.id.tvMsg)).setText(msg);
        TextView tvSure = view.findViewById(R.id.tvSure);
        if (confirmText != null) {
            tvSure.setText(confirmText);
        }
        view.findViewById(R.id.tvCancel).setOnClickListener(cancelListener);
        tvSure.setOnClickListener(confirmListener);
        showCenter(context);
    }

    /**
     * 单按钮提示对话框
     */
    public static void showCommonDialog(Context context, String msg, int btnTextId, View.OnClickListener listener) {
        View view = createDialog(context, R.layout.dialog_common);
        ((TextView) view.findViewById(R.id.tvMsg)).setText(msg);
        // The cancel button is hidden. btnTextId is a string resource id, not text.
        view.findViewById(R.id.tvCancel).setVisibility(View.GONE);
        TextView tvSure = view.findViewById(R.id.tvSure);
        tvSure.setText(btnTextId);
        tvSure.setOnClickListener(listener);
        showCenter(context);
    }

    /**
     * 首次查看车辆详情前的积分消耗确认
     */
    public static void showOtherDialog(Context context, View.OnClickListener confirmListener) {
        // Cancel closes through CLOSE_LISTENER, while confirmListener must close the dialog itself
        // if needed.
        View view = createDialog(context, R.layout.dialog_common);
        ((TextView) view.findViewById(R.id.tvMsg)).setText("首次查看该车辆详情将消耗积分，确定要查看吗？");
        view.findViewById(R.id.tvCancel).setOnClickListener(CLOSE_LISTENER);
        view.findViewById(R.id.tvSure).setOnClickListener(confirmListener);
        showCenter(context);
    }

    /**
     * 底部选择图片来源：拍照、相册
     */
    public static void showPhotoDialog(Context context, View.OnClickListener cameraListener,
                                       View.OnClickListener albumListener) {
        closeCommonDialog();
        // Uses the bottom style instead of createDialog. It sits at the bottom, spans the full
        // width and, unlike the centered dialogs, closes on an outside tap.
        commonDialog = new Dialog(context, R.style.BottomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_photo, null);
        commonDialog.setContentView(view);
        commonDialog.setCanceledOnTouchOutside(true);
        view.findViewById(R.id.btn_camera).setOnClickListener(cameraListener);
        view.findViewById(R.id.btn_photo).setOnClickListener(albumListener);
        view.findViewById(R.id.btn_cancel).setOnClickListener(CLOSE_LISTENER);
        commonDialog.show();
        Window window = commonDialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * 识别到重点监控车辆：申请授权
     */
    public static void showRecogPlateDialog(Context context, View.OnClickListener applyListener) {
        View view = createDialog(context, R.layout.dialog_recog_plate);
        ((TextView) view.findViewById(R.id.tvMsg)).setText("该车辆为重点监控车辆，是否申请授权？");
        view.findViewById(R.id.tvCancel).setOnClickListener(CLOSE_LISTENER);
        // This single-action variant hides the GPS activation button. The two-listener overload
        // wires that button instead.
        view.findViewById(R.id.tvActive).setVisibility(View.GONE);
        view.findViewById(R.id.tvApply).setOnClickListener(applyListener);
        showCenter(context);
    }

    /**
     * 识别到重点监控车辆：申请授权或激活GPS
     */
    public static void showRecogPlateDialog(Context context, View.OnClickListener applyListener,
                                            View.OnClickListener gpsListener) {
        View view = createDialog(context, R.layout.dialog_recog_plate);
        ((TextView) view.findViewById(R.id.tvMsg)).setText("该车辆为重点监控车辆，请申请授权或激活GPS");
        view.findViewById(R.id.tvCancel).setOnClickListener(CLOSE_LISTENER);
        view.findViewById(R.id.tvActive).setOnClickListener(gpsListener);
        view.findViewById(R.id.tvApply).setOnClickListener(applyListener);
        showCenter(context);
    }

    /**
     * 账号在其他设备登录：取消、重新登录
     */
    public static void showSingleLoginDialog(Context context, View.OnClickListener cancelListener,
                                             View.OnClickListener loginListener) {
        View view = createDialog(context, R.layout.dialog_common);
        // The back key cannot close this dialog. Together with the outside-tap setting from
        // createDialog, the user must pick one of the two buttons.
        commonDialog.setCancelable(false);
        ((TextView) view.findViewById(R.id.tvMsg)).setText("您的账号已在其他设备登录，请重新登录");
        TextView tvSure = view.findViewById(R.id.tvSure);
        tvSure.setText("重新登录");
        view.findViewById(R.id.tvCancel).setOnClickListener(cancelListener);
        tvSure.setOnClickListener(loginListener);
        showCenter(context);
    }

    /**
     * UTF-8 字节的 Base64 编码（不换行）
     */
    public static String getBase64(String str) {
        try {
            // NO_WRAP keeps the output on one line with no trailing newline. UTF-8 is always
            // available on the Java platform, so the RuntimeException branch is not expected to
            // run.
            return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 小写十六进制的 MD5
     */
    public static String getMD5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0..255, so %02x always gives two digits: -1
                // becomes "ff" and 5 becomes "05". The 16-byte digest gives 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns "" when the package cannot be found; getVersionCode returns 0 in that case.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * A new SimpleDateFormat per call means no formatter is shared between threads.
     */
    public static String getTime(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 输入框禁止输入空格并限制最大长度
     */
    public static void setEditTextInhibitInputSpace(EditText editText, int maxLength) {
        // Returning null accepts the inserted text as is. Otherwise the spaces are removed from
        // it, so pasting "ab c" inserts "abc".
        InputFilter noSpace = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String input = source.subSequence(start, end).toString();
                if (input.contains(" ")) {
                    return input.replace(" ", "");
                }
                return null;
            }
        };
        // Filters run in array order, so the length limit counts text after spaces are stripped.
        // setFilters replaces any filters already on the field, including a maxLength set in XML.
        editText.setFilters(new InputFilter[]{noSpace, new InputFilter.LengthFilter(maxLength)});
    }
}
