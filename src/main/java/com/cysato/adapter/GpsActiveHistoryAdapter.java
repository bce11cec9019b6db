/*
 * Lists GPS activation records, showing each record's time and its success or failure. Successful
 * records also show the device, vehicle and GPS account details, with a button to copy the
 * account. Tapping the apply-authorization text runs getCheckApply, which asks the server whether
 * the record's plate may be authorized. It then either opens ApplyAuthorizeActivity or shows a
 * toast. The applicant name, phone and ID passed to that activity come from the server's existing
 * material record when there is one, and are empty otherwise.
 */
package com.cysato.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.ApplyAuthorizeActivity;
import com.cysato.sjxc.entity.GpsActiveHistoryEntity;
import com.cysato.sjxc.entity.MaterialEntity;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

public class GpsActiveHistoryAdapter extends RecyclerView.Adapter<GpsActiveHistoryAdapter.ViewHolder> {

    private Context context;
    private ArrayList<GpsActiveHistoryEntity> gpsActiveHistoryEntities;

    public GpsActiveHistoryAdapter(Context context, ArrayList<GpsActiveHistoryEntity> gpsActiveHistoryEntities) {
        this.context = context;
        this.gpsActiveHistoryEntities = gpsActiveHistoryEntities;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.gps_active_history_item, null));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Read once so that both click handlers set in this bind refer to the record the holder is
        // bound to now.
        final GpsActiveHistoryEntity gpsActiveHistoryEntity = gpsActiveHistoryEntities.get(position);
        //设置时间
        holder.tvActiveTime.setText(new SimpleDateFormat("yyyy.MM.dd HH:mm")
                .format(new Date(gpsActiveHistoryEntity.getOperateTime())));
        //判断GPS是否激活成功：0为激活失败，其余为激活成功
        if ("0".equals(gpsActiveHistoryEntity.getResult())){
            //激活失败，"申请授权"gone,"GPS信息"gone
            holder.tvApplyAuth.setVisibility(View.GONE);
            // A result of "0" means failure, which hides both the apply button and the GPS detail
            // block. Any other value, including null, counts as success.
            holder.llGpsInfo.setVisibility(View.GONE);
            holder.tvActiveStatus.setText("激活失败");
            holder.tvActiveStatus.setTextColor(context.getResources().getColor(R.color.textHintColor));
        } else {
            //激活成功，"申请授权"显示,"GPS信息"显示
            holder.tvApplyAuth.setVisibility(View.VISIBLE);
            holder.llGpsInfo.setVisibility(View.VISIBLE);
            holder.tvActiveStatus.setText("激活成功");
            holder.tvActiveStatus.setTextColor(context.getResources().getColor(R.color.textSelectColor));
        }
        //申请授权
        holder.tvApplyAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the plate is sent for the check; the record's other fields play no part.
                getCheckApply(gpsActiveHistoryEntity.getPlate());
            }
        });
        //设置GPS的ID
        holder.tvGpsId.setText(gpsActiveHistoryEntity.getSimCode());
        //设置vin
        holder.tvVin.setText(gpsActiveHistoryEntity.getVehicleIdentifyNum());
        //设置车牌号
        holder.tvPlate.setText(gpsActiveHistoryEntity.getPlate());
        //设置GPS账号
        holder.tvGpsAccount.setText(gpsActiveHistoryEntity.getGpsSystemUserName());
        //设置GPS密码
        holder.tvGpsPwd.setText(gpsActiveHistoryEntity.getGpsSystemUserPassword());
        //复制GPS账号
        holder.tvCopy.setOnClickListener(new View.OnClickListener() {
            // Copies the account text currently shown in this row's TextView rather than a field
            // of the record, then confirms with a toast.
            @Override
            public void onClick(View view) {
                // 获取系统剪贴板
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // 赋值
                clipboard.setText(holder.tvGpsAccount.getText());
                ToastUtil.showLongToast(context,"复制完成");
            }
        });
        //只在最后一个item显示tvBottom
        if (position == gpsActiveHistoryEntities.size() -1){
            holder.tvBottom.setVisibility(View.VISIBLE);
        } else {
            holder.tvBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a loading dialog, then sends a GET to the pre-authorization check endpoint with the
     * plate as a request parameter. Everything after that happens in the asynchronous callback.
     */
    private void getCheckApply(final String plate) {
        LoadingUtils.init(context).startLoadingDialog();
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder()
                .url(Config.GET_BEFORE_APPLY_AUTHORIZATION)
                .addRequestParams("plate", plate);
        builder.get(new BaseNetCallBack(context) {
            @Override
            public void onResponse(Call call, String response) {
                // The base callback's handling runs first, before this response is parsed.
                super.onResponse(call, response);
                Log.i("onResponse", response);
                try {
                    String message;
                    // Any code other than the expected success code ends handling here and shows
                    // the server's message as a toast. A missing code or message key makes
                    // JSONObject throw, and the catch below turns that into a data-error toast.
                    String code = new JSONObject(response).getString("code");
                    message = new JSONObject(response).getString("message");
                    if (code == null || !"00000000".equals(code)) {
                        ToastUtil.showLongToast(context, message);
                        return;
                    }
                    // Reuses the message variable to hold the data field as text. A JSON null data
                    // field comes back from getString as the text "null", which means there is no
                    // prior application, so an empty form is opened.
                    message = new JSONObject(response).getString("data");
                    if (message == null || "null".equals(message)) {
                        //可以申请授权
                        Intent intent = new Intent(context, ApplyAuthorizeActivity.class);
                        intent.putExtra("plate",plate);
                        intent.putExtra("Name","");
                        intent.putExtra("Phone","");
                        intent.putExtra("ID", "");
                        context.startActivity(intent);
                        return;
                    }
                    // Data is present, so it is parsed again as a MaterialEntity. Apply status "0"
                    // lets the user apply again with the earlier applicant details filled in. Any
                    // other status only shows a toast saying no further application is allowed.
                    Gson gson = new Gson();
                    MaterialEntity materialEntity = gson.fromJson(new JSONObject(response).getString("data"), MaterialEntity.class);
                    if ("0".equals(materialEntity.getApplyStatus())) {
                        //带上已有的申请人信息进入申请授权
                        Intent intent = new Intent(context, ApplyAuthorizeActivity.class);
                        intent.putExtra("plate",plate);
                        intent.putExtra("Name",materialEntity.getApplicantName());
                        intent.putExtra("Phone",materialEntity.getApplicantPhone());
                        intent.putExtra("ID",materialEntity.getApplicantIdentityNum());
                        context.startActivity(intent);
                    } else {
                        //不可以申请授权
                        ToastUtil.showLongToast(context,"不可再申请");
                    }
                } catch (Exception e) {
                    // Catches JSON parse errors and any exception while reading the parsed entity,
                    // so a malformed reply ends with a data-error toast.
                    Log.e("onResponse", "parse error", e);
                    ToastUtil.showLongToast(context, "数据异常");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return gpsActiveHistoryEntities == null ? 0 : gpsActiveHistoryEntities.size();
    }

    //创建ViewHolder
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvActiveTime;
        public TextView tvApplyAuth;
        public TextView tvGpsId;
        public TextView tvActiveStatus;
        public TextView tvVin;
        public TextView tvPlate;
        public TextView tvGpsAccount;
        public TextView tvCopy;
        public TextView tvGpsPwd;
        public LinearLayout llGpsInfo;
        public TextView tvBottom;
        public ViewHolder(View view) {
            super(view);
            tvActiveTime = (TextView) view.findViewById(R.id.tvActiveTime);
            tvApplyAuth = (TextView) view.findViewById(R.id.tvApplyAuth);
            tvGpsId = (TextView) view.findViewById(R.id.tvGpsId);
            tvActiveStatus = (TextView) view.findViewById(R.id.tvActiveStatus);
            tvVin = (TextView) view.findViewById(R.id.tvVin);
            tvPlate = (TextView) view.findViewById(R.id.tvPlate);
            tvGpsAccount = (TextView) view.findViewById(R.id.tvGpsAccount);
            tvCopy = (TextView) view.findViewById(R.id.tvCopy);
            tvGpsPwd = (TextView) view.findViewById(R.id.tvGpsPwd);
            llGpsInfo = (LinearLayout) view.findViewById(R.id.llGpsInfo);
            tvBottom = (TextView) view.findViewById(R.id.tvBottom);
        }
    }

    private OnItemClickListener onItemClickListener;
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
