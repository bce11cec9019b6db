/*
 * Shows a dialog for choosing which group a task is assigned to, and posts that choice to the
 * server. The constructor loads every group for the task into the list the adapter was given, then
 * marks the group the task already has. Confirm reads the adapter's selection, tells the listener
 * through onSure, and calls getData. getData refuses to reassign the current group; otherwise it
 * posts the assignment and the dialog closes when the request's callback finishes.
 */
package com.cysato.ui;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysato.adapter.DisposedGroupAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.OrderGroupEntity;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

/**
 * 单车 / 车队  组别处置
 */

public class DisposedGroupDialog extends Dialog implements View.OnClickListener {

    private Context context = null;
    /**
     * Id of the group the task already has, possibly null. It preselects a row and blocks a repeat
     * assignment to the same group.
     */
    private String groupId ;
    private String taskId;
    private RecyclerView rvDisposedGroup = null;
    private TextView tvCancel = null;
    private TextView tvSure = null;

    private DisposedGroupAdapter disposedGroupAdapter;
    private ArrayList<OrderGroupEntity> orderGroupEntities; //全部小组集合



    /**
     * Optional; every use is null-checked, so the dialog works without a listener.
     */
    private OnClickListener dialogListener;



    /**
     * The layout is built before getAllGroups runs, so the list and adapter exist when the
     * response fills them.
     */
    public DisposedGroupDialog(Context context, String taskId, String groupId) {
        super(context, R.style.UpdateDialog);
        this.context = context;
        this.taskId = taskId;
        this.groupId = groupId;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.disposed_group_dialog);

        // The fetch clears and refills this list, then calls notifyDataSetChanged on the adapter
        // it was passed to.
        orderGroupEntities = new ArrayList();
        disposedGroupAdapter = new DisposedGroupAdapter(context, orderGroupEntities);
        rvDisposedGroup = (RecyclerView) findViewById(R.id.rvDisposedGroup);
        rvDisposedGroup.setHasFixedSize(true);
        rvDisposedGroup.setNestedScrollingEnabled(false);
        rvDisposedGroup.setLayoutManager(new LinearLayoutManager(context));
        rvDisposedGroup.setAdapter(disposedGroupAdapter);
        tvCancel = (TextView)findViewById(R.id.tvCancel);
        tvSure = (TextView)findViewById(R.id.tvSure);

        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);

        getAllGroups(taskId) ;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCancel://取消
                dismiss();
                break;
            case R.id.tvSure://确认
                // A null selection means no row is picked, so the dialog stays open with a prompt
                // and sends no request.
                if(disposedGroupAdapter.getOrderGroupEntity() == null){
                    ToastUtil.showLongToast(context, "请选择小组");
                }else{
                    if (dialogListener != null) {
                        // onSure fires before getData's same-group check, so the listener is told
                        // even when getData then refuses the request.
                        dialogListener.onSure(disposedGroupAdapter.getOrderGroupEntity().getGroupName(),disposedGroupAdapter.getOrderGroupEntity().getGroupId());
                    }
                    getData(disposedGroupAdapter.getOrderGroupEntity().getGroupName(),disposedGroupAdapter.getOrderGroupEntity().getGroupId());
                }

                break;
        }
    }

    /**
     * Can be set after construction, because the listener is read only when a click or assignment
     * response arrives.
     */
    public void setOnclickListener(OnClickListener listener) {
        this.dialogListener = listener;

    }

    //获取全部组别
    private void getAllGroups(String taskId) {
        LoadingUtils.init(context).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.GET_ASSGIN_INFO)
                .addRequestParams("taskId", taskId)
                .get(new BaseNetCallBack(context) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            // The literal code marks success; any other code shows the server's
                            // message instead of the list.
                            if (code != null && "00000000".equals(code)) {
                                // Parses data.allGroups into entities. A missing data or allGroups
                                // key throws and lands in the catch below.
                                ArrayList<OrderGroupEntity> allGroups = new Gson().fromJson(new JSONObject(response).getJSONObject("data").getString("allGroups"), new TypeToken<List<OrderGroupEntity>>() {}.getType());
                                orderGroupEntities.clear();
                                orderGroupEntities.addAll(allGroups);
                                // If groupId is "g2", only the entity whose getGroupId() equals
                                // "g2" is set selected. A null groupId leaves every entity as
                                // parsed.
                                if(groupId != null){
                                    for (OrderGroupEntity groupEntity : orderGroupEntities) {
                                        if(groupId.equals(groupEntity.getGroupId())){
                                            groupEntity.setSelected(true);
                                        }
                                    }
                                }

                                disposedGroupAdapter.notifyDataSetChanged();

                            }else{
                                // If the error response has no message key, this throws and the
                                // generic failure toast below is shown.
                                String message = new JSONObject(response).getString("message");
                                ToastUtil.showLongToast(DisposedGroupDialog.this.context, message);
                            }
                        } catch (Exception e) {
                            Log.e("CheckCode", "getAllGroups parse error", e);
                            ToastUtil.showLongToast(DisposedGroupDialog.this.context, "获取小组失败");
                        }
                    }

                });

    }


    //处置
    private void getData(String groupName, String groupId) {
        // Picking the group the task already has shows a warning and returns before any request,
        // so the dialog stays open.
        if(this.groupId != null && this.groupId.equals(groupId)){
            ToastUtil.showLongToast(context, "已分配到该小组，请勿重新分配");
            return;
        }
        //请求接口
        GroupEntity groupEntity = new GroupEntity();
        groupEntity.setGroupName(groupName);
        groupEntity.setGroupId(groupId);

        TaskDisposed taskDisposed = new TaskDisposed();
        ArrayList<GroupEntity> groupEntities = new ArrayList<>();
        groupEntities.add(groupEntity);
        taskDisposed.setGroupIds(groupEntities);
        taskDisposed.setTaskId(taskId);

        LoadingUtils.init(context).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.POST_ASSGIN_TASK)
                .jsonContent(taskDisposed)
                .post(new BaseNetCallBack(context) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            // Only a success code triggers the listener's onFinish. The server
                            // message is toasted for success and failure alike.
                            if (code != null && "00000000".equals(code)) {
                                if(dialogListener != null){
                                    dialogListener.onFinish();
                                }
                            }
                            String message = new JSONObject(response).getString("message");
                            ToastUtil.showLongToast(DisposedGroupDialog.this.context, message);
                        } catch (Exception e) {
                            Log.e("CheckCode", "assign task parse error", e);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Closing happens in the callback's finish hook, not in onResponse, so it
                        // doesn't depend on the response code.
                        DisposedGroupDialog.this.dismiss();
                    }
                });
    }



    /**
     * onSure passes the picked group's name and id on confirm. onFinish signals a successful
     * assignment.
     */
    public interface OnClickListener {
        void onSure(String groupName, String groupId);
        void onFinish();
    }

    /**
     * Body object for the assignment request. groupIds holds group entries, not bare id strings.
     */
    public class TaskDisposed{
        private String taskId;
        private ArrayList<GroupEntity> groupIds;

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public ArrayList<GroupEntity> getGroupIds() {
            return groupIds;
        }

        public void setGroupIds(ArrayList<GroupEntity> groupIds) {
            this.groupIds = groupIds;
        }
    }

    /**
     * One chosen group in the assignment body, carrying both its id and its name.
     */
    public class GroupEntity{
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
