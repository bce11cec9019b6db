/*
 * Dialog that collects a group name and a group leader, then hands both to a caller-supplied
 * listener. Tapping the leader row fetches the organization's user list over HTTP and shows it as
 * a list in a popup. Picking an entry stores it in selectedLeader and shows its name in tvUser.
 * The confirm button checks that a name was typed and a leader picked, then calls onSure with the
 * name and the leader's user id. It leaves dismissing to the caller. The popup and the chosen
 * leader are fields so the network callback, the item click and the confirm handler all see the
 * same state.
 */
package com.cysato.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysato.adapter.OrganizationSelectUserAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.OrganizationUserEntity;
import com.cysato.utils.CommonUtils;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

public class AddGroupDialog extends Dialog implements View.OnClickListener {
    private Context context = null;
    private TextView tvMsg = null;
    private EditText etName = null;
    private RelativeLayout rlSelectLeader = null;
    private TextView tvUser = null;
    private TextView tvCancel = null;
    private TextView tvSure = null;

    /**
     * Null until the user picks an entry in the popup; a later pick replaces an earlier one.
     */
    private OrganizationUserEntity selectedLeader = null;

    private OnClickListener dialogListener;

    PopupWindow groupPopupWindow = null;

    public AddGroupDialog(Context context) {
        super(context, R.style.UpdateDialog);
        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_group_dialog);

        tvMsg = (TextView) findViewById(R.id.tvMsg);
        etName = (EditText) findViewById(R.id.etName);
        CommonUtils.setEditTextInhibitInputSpace(etName, 5);
        rlSelectLeader = (RelativeLayout) findViewById(R.id.rlSelectLeader);
        tvUser = (TextView) findViewById(R.id.tvUser);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvSure = (TextView) findViewById(R.id.tvSure);

        tvMsg.setOnClickListener(this);
        rlSelectLeader.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlSelectLeader:
                getOrganizationList();
                break;
            case R.id.tvCancel:
                dismiss();
                break;
            case R.id.tvSure:
                // Only a null or exactly empty text is rejected here; no trimming is done before
                // the check.
                if (etName.getText() == null || "".equals(etName.getText().toString())) {
                    ToastUtil.showLongToast(context, "请输入小组名称");
                    return;
                }
                if (selectedLeader == null) {
                    ToastUtil.showLongToast(context, "请选择组长");
                    return;
                }

                // The dialog stays open after onSure, so the listener must dismiss it; with no
                // listener set, confirming does nothing.
                if (dialogListener != null) {
                    dialogListener.onSure(etName.getText().toString(), selectedLeader.getUserId());
                }
                break;
        }
    }

    private void getOrganizationList() {
        LoadingUtils.init(context).startLoadingDialog();
        new OkHttpRequest.Builder().url(Config.GET_ORGANIZATION_LIST).get(new BaseNetCallBack(context) {
            @Override
            public void onResponse(Call call, String response) {
                super.onResponse(call, response);
                Log.i("CheckCode", response);
                try {
                    String code = new JSONObject(response).getString("code");
                    // Only the exact code string "00000000" counts as success; any other code
                    // shows the server's "message" field as a toast instead.
                    if (code != null && "00000000".equals(code)) {
                        Gson gson = new Gson();
                        // The user list comes from data.userListVos, a JSON array parsed by Gson
                        // into OrganizationUserEntity items.
                        ArrayList<OrganizationUserEntity> userEntities = gson.fromJson(new JSONObject(response).getJSONObject("data").getString("userListVos"), new TypeToken<List<OrganizationUserEntity>>() {
                        }.getType());

                        showGroupPopupWindow(userEntities);
                    } else {
                        String msg = new JSONObject(response).getString("message");
                        ToastUtil.showLongToast(AddGroupDialog.this.context, msg);
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        });
    }

    /**
     * Builds a fresh list view and adapter on every call, so each tap on the leader row shows the
     * latest server data.
     */
    private void showGroupPopupWindow(ArrayList<OrganizationUserEntity> records) {
        View conentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_group, null);
        OrganizationSelectUserAdapter adapter = new OrganizationSelectUserAdapter(context, records);
        RecyclerView rvGroup = (RecyclerView) conentView.findViewById(R.id.rvGroup);
        rvGroup.setHasFixedSize(true);
        rvGroup.setNestedScrollingEnabled(false);
        rvGroup.setLayoutManager(new LinearLayoutManager(context));
        rvGroup.setAdapter(adapter);
        adapter.setOnItemClickListener(new OrganizationSelectUserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OrganizationUserEntity entity) {
                // Selecting updates the label, closes the popup and records the leader used later
                // by the confirm check.
                tvUser.setText(entity.getUserName());
                if (groupPopupWindow != null) {
                    groupPopupWindow.dismiss();
                }
                selectedLeader = entity;
            }
        });

        // A popup left from an earlier tap is closed first, so repeated taps never stack popups.
        if (groupPopupWindow != null) {
            groupPopupWindow.dismiss();
        }
        // Focusable so it takes touches and the back key; the non-null background drawable lets
        // taps outside close it.
        groupPopupWindow = new PopupWindow(conentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        groupPopupWindow.setTouchable(true);
        groupPopupWindow.setBackgroundDrawable(new ColorDrawable());
        groupPopupWindow.showAtLocation(etName, Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void setOnclickListener(OnClickListener listener) {
        this.dialogListener = listener;
    }

    public interface OnClickListener {
        void onSure(String name, String userId);
    }
}
