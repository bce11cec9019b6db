/*
 * Requests the permissions passed to startActivityForResult and finishes with PERMISSIONS_GRANTED
 * or PERMISSIONS_DENIED as its result code; no grant dialog appears when nothing is missing.
 * Callers compare the result code with these constants, not with RESULT_OK.
 */
package com.cysato.sjxc.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.cysato.base.BaseActivity;
import com.cysato.utils.PermissionsChecker;

/**
 * 权限获取页面：申请传入的权限，全部授予时返回 0，有被拒绝的返回 1
 */
public class PermissionsActivity extends BaseActivity {

    public static final int PERMISSIONS_GRANTED = 0; // 权限授权
    public static final int PERMISSIONS_DENIED = 1; // 权限拒绝

    /**
     * Only tags this activity's own permission request; the caller's requestCode is used
     * separately when starting the page.
     */
    private static final int PERMISSION_REQUEST_CODE = 0; // 系统权限请求码
    private static final String EXTRA_PERMISSIONS = "com.cysato.sjxc.permission.extra_permission"; // 权限参数

    /**
     * 启动当前权限页面的公开接口
     */
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // Nothing to ask for counts as granted.
        if (permissions == null || permissions.length == 0) {
            finishWithResult(PERMISSIONS_GRANTED);
            return;
        }
        if (new PermissionsChecker(this).lacksPermissions(permissions)) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        } else {
            finishWithResult(PERMISSIONS_GRANTED);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored and the page stays open.
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        finishWithResult(hasAllPermissionsGranted(grantResults) ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED);
    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty array comes back when the request was interrupted, and it counts as denied.
        if (grantResults.length == 0) {
            return false;
        }
        // One denial is enough: {GRANTED, DENIED} returns false and the result becomes
        // PERMISSIONS_DENIED.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void finishWithResult(int resultCode) {
        // Set before finish so the caller's onActivityResult receives this code.
        setResult(resultCode);
        finish();
    }
}
