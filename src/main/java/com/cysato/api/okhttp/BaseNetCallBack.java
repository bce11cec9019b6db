/*
 * Base NetResultCallback that turns network outcomes into feedback for the user. Errors and known
 * failure types become toasts, and onFinish stops the loading dialog. Invalid-token responses and
 * single-login notices clear stored user info, close every activity except MainPageActivity and
 * switch it to tab 0; the token case also opens LoginActivity. Most feedback needs an Activity
 * context, so with the no-argument constructor toasts and dialogs are skipped. onSuccess and
 * inProgress are empty for subclasses to override.
 */
package com.cysato.api.okhttp;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.cysato.ActivityTaskManager;
import com.cysato.sjxc.activity.LoginActivity;
import com.cysato.sjxc.activity.MainPageActivity;
import com.cysato.utils.CommonUtils;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.SharedPreferencesUtils;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;

import okhttp3.Call;

import org.json.JSONObject;

public abstract class BaseNetCallBack implements NetResultCallback{
    private Context context;

    public BaseNetCallBack(){

    }
    public BaseNetCallBack(Context context) {
        this.context = context;
    }

    @Override
    public void onError(final Call call, final String response) {
        showNotification(response);
    }

    @Override
    public void onResponse(Call call,String response) {
        try {
            // The body must be JSON with "code" and "message" strings; anything else throws and is
            // swallowed by the catch below, so no action is taken.
            JSONObject json=new JSONObject(response);
            String code=json.getString("code");
            if("95000000".equals(code)){
                showNotification(code);
            }
            String message=null;
            //token失效，跳转到登录界面
            message=new JSONObject(response).getString("message");
            // The check on a recorded login means that, once user info is cleared, later
            // invalid-token responses do not run this again. The steps depend on MainPageActivity
            // being registered with ActivityTaskManager; if the cast target is missing, the catch
            // swallows the error and login is not opened.
            if("无效token".equals(message) && SharedPreferencesUtils.isLoginSuccess()){
                //清除用户信息
                SharedPreferencesUtils.clear();
                ActivityTaskManager.getInstance().closeAllActivityExceptOne("MainPageActivity");
                ((MainPageActivity)ActivityTaskManager.getInstance().getActivity("MainPageActivity")).onTableSelected(0);
                Intent intent =new Intent();
                intent.setClass(context,LoginActivity.class);
                context.startActivity(intent);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onFailure(Call call,final Exception e) {
        // Exception types not listed here produce no message.
        if (e instanceof NetworkErrorException){
            showNotification("请检查您的网络");
        }else if(e instanceof NoRouteToHostException){
            showNotification("服务器连接异常，请稍后重试");
        }else if(e instanceof SocketTimeoutException){
            showNotification("当前网络环境较差，请稍后重试");
        }else if(e instanceof ConnectException){
            showNotification("服务器连接失败！");
        }
    }

    @Override
    public void onFinish() {
        // The loading dialog is only stopped when a context was given.
        if (context != null)
            LoadingUtils.init(context).stopLoadingDialog();
    }

    @Override
    public void onSingleLogin() {
        // The dialog appears only for an Activity context. Its first button returns to the main
        // page's tab 0, and the second does the same and then opens login.
        if (context != null && context instanceof Activity){
            CommonUtils.showSingleLoginDialog(context, new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    CommonUtils.closeCommonDialog();
                    ActivityTaskManager.getInstance().closeAllActivityExceptOne("MainPageActivity");
                    ((MainPageActivity)ActivityTaskManager.getInstance().getActivity("MainPageActivity")).onTableSelected(0);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.closeCommonDialog();
                    ActivityTaskManager.getInstance().closeAllActivityExceptOne("MainPageActivity");
                    ((MainPageActivity)ActivityTaskManager.getInstance().getActivity("MainPageActivity")).onTableSelected(0);
                    Intent intent =new Intent();
                    intent.setClass(context,LoginActivity.class);
                    context.startActivity(intent);
                }
            });
        }
        //清除用户信息
        SharedPreferencesUtils.clear();
    }

    /**
     * Empty hooks; subclasses override the ones they need.
     */
    @Override
    public void inProgress(float progress) {

    }

    @Override
    public void onSuccess(Call call, String response) {

    }

    /**
     * A toast appears only for an Activity context, and the literal "95000000" is never shown, so
     * the code check in onResponse produces no toast.
     */
    private void showNotification(String response) {
        if (context != null && context instanceof Activity && !"95000000".equals(response)){
            Toast.makeText(context,response,Toast.LENGTH_SHORT).show();
        }

    }
}
