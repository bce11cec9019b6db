/*
 * Stores the user's session data and app flags in the private preferences file UserData. init has
 * to run first: every accessor is static and reads mySharedPreferences, which only init sets from
 * the application context, so an earlier call throws NullPointerException. Each save opens an
 * editor and commits synchronously. Getters return a default when a key is absent: an empty string
 * for text, 0 for the version code, false for the login flag, and true for the first-launch,
 * update-prompt, guide and push flags.
 */
package com.cysato.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cysato.MyApplication;

/**
 * SharedPreferences 工具类
 */
public class SharedPreferencesUtils {
    private static SharedPreferencesUtils sharedPreferencesUtils;
    private static SharedPreferences mySharedPreferences;

    public static SharedPreferencesUtils init() {
        if (sharedPreferencesUtils == null) {
            sharedPreferencesUtils = new SharedPreferencesUtils();
        }
        if (mySharedPreferences == null) {
            mySharedPreferences = MyApplication.getInstance().getApplicationContext().getSharedPreferences("UserData", Context.MODE_PRIVATE);
        }
        return sharedPreferencesUtils;
    }

    //保存用户名；密码不落盘，并清除以前存下的明文密码
    public static void saveUserPassword(String userName, String password) {
        // Both changes go through one editor and one commit, so the name write and the password
        // removal are saved together.
        mySharedPreferences.edit().putString("userName", userName).remove("password").commit();
    }

    //保存Token
    public static void saveToken(String token) {
        // commit writes on the calling thread and returns a success flag, which is ignored here as
        // in every other save.
        mySharedPreferences.edit().putString("token", token).commit();
    }

    //保存 deviceToken
    public static void saveDeviceToken(String deviceToken) {
        mySharedPreferences.edit().putString("deviceToken", deviceToken).commit();
    }
    //获取 deviceToken
    public static String getDeviceToken() {
        return mySharedPreferences.getString("deviceToken", "");
    }

    //获取Token
    public static String getToken() {
        return mySharedPreferences.getString("token", "");
    }

    //保存用户权限Code
    public static void saveUserRoleCode(String userRoleCode) {
        mySharedPreferences.edit().putString("UserRoleCode", userRoleCode).commit();
    }

    //获取用户权限Code
    public static String getUserRoleCode() {
        return mySharedPreferences.getString("UserRoleCode", "");
    }

    //保存用户权限
    public static void saveUserRole(String userRole) {
        mySharedPreferences.edit().putString("UserRole", userRole).commit();
    }

    //获取用户权限
    public static String getUserRole() {
        return mySharedPreferences.getString("UserRole", "");
    }

    //保存机构名称
    public static void saveCompanyName(String companyName) {
        mySharedPreferences.edit().putString("CompanyName", companyName).commit();
    }

    //获取机构名称
    public static String getCompanyName() {
        return mySharedPreferences.getString("CompanyName", "");
    }

    //保存用户头像
    public static void saveUserPhoto(String userPhoto) {
        mySharedPreferences.edit().putString("userPhoto", userPhoto).commit();
    }

    //获取用户头像
    public static String getUserPhoto() {
        return mySharedPreferences.getString("userPhoto", "");
    }

    //保存版本号
    public static void saveVersionCode(int VersionCode) {
        // Stored as an int, so it must be read back with getInt; the default of 0 from
        // getVersionCode means nothing has been saved yet.
        mySharedPreferences.edit().putInt("VersionCode", VersionCode).commit();
    }

    //获取版本号
    public static int getVersionCode() {
        return mySharedPreferences.getInt("VersionCode", 0);
    }

    //保存登陆状态
    public static void saveLoginSuccess(boolean isSuccess) {
        mySharedPreferences.edit().putBoolean("isSuccess", isSuccess).commit();
    }

    //获取用户名
    public static String getUserName() {
        return mySharedPreferences.getString("userName", "");
    }

    //获取密码（密码已不保存，返回空串）
    public static String getPassWord() {
        return mySharedPreferences.getString("password", "");
    }

    //是否登陆
    public static boolean isLoginSuccess() {
        return mySharedPreferences.getBoolean("isSuccess", false);
    }

    //清除个人信息
    public static void clear() {
        // Only photo, role code, token and the login flag are reset, each with its own commit;
        // userName, UserRole, CompanyName and deviceToken keep their values. The strings are set
        // to empty rather than removed, so their getters return an empty string either way.
        mySharedPreferences.edit().putString("userPhoto", "").commit();
        mySharedPreferences.edit().putString("UserRoleCode", "").commit();
        mySharedPreferences.edit().putString("token", "").commit();
        mySharedPreferences.edit().putBoolean("isSuccess", false).commit();
    }

    //保存是否为第一次打开app
    public static void saveFirst(boolean isFirst) {
        mySharedPreferences.edit().putBoolean("isFirst", isFirst).commit();
    }

    //是否为第一次打开APP
    public static boolean isFirst() {
        // Reads true until saveFirst(false) has been called.
        return mySharedPreferences.getBoolean("isFirst", true);
    }

    //保存是否展示过升级提示框
    public static void saveShowUpate(boolean showUpdate) {
        mySharedPreferences.edit().putBoolean("showUpdate", showUpdate).commit();
    }

    //是否展示过升级提示框
    public static boolean isShowUpate() {
        return mySharedPreferences.getBoolean("showUpdate", true);
    }

    //是否展示过新手引导
    public static void saveGuide(boolean guide) {
        // saveGuide and getGuide share the key guide1, so renaming it means changing both.
        mySharedPreferences.edit().putBoolean("guide1", guide).commit();
    }

    //获取新手引导状态
    public static boolean getGuide() {
        return mySharedPreferences.getBoolean("guide1", true);
    }

    //设置是否启动推送
    public static void setPushEnable(boolean enable) {
        mySharedPreferences.edit().putBoolean("PushEnable", enable).commit();
    }

    //获取推送状态
    public static boolean getPushEnable() {
        return mySharedPreferences.getBoolean("PushEnable", true);
    }

}
