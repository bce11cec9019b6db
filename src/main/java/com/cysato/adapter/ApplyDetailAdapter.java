/*
 * Drives a RecyclerView that shows an application's history as a vertical timeline, with one row
 * per ApplyDetailBean and a different row layout for each of eight record types. getItemViewType
 * reads the bean's type, onCreateViewHolder inflates the matching layout into one of the inner
 * holder classes, and onBindViewHolder fills it and styles the first row as the latest step. Rows
 * that show the original application can open its photos or video: downloadFile looks for a cached
 * copy under Config.CACHE_PATH and otherwise fetches the file on a worker thread. The worker
 * reports progress, completion or failure to mHandler, which opens the finished file through an
 * ACTION_VIEW intent. The fields fileType, fileName and filePath are shared between downloadFile
 * and mHandler, so a new download request overwrites what a pending completion message will open.
 */
package com.cysato.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysato.Config;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.ApplyDetailBean;
import com.cysato.utils.FileUtil;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Each bean carries a type code from 1 to 8 and the matching payload object, and the adapter reads
 * only that payload when binding.
 */
public class ApplyDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * Used to inflate layouts, resolve colours, show the loading dialog and toasts, and start the
     * viewer activities, so it must be able to start activities.
     */
    private Context context;
    /**
     * Backing list held by reference; callers that change it must call a notify method, and each
     * bean also keeps the expand flag toggled from its row.
     */
    private ArrayList<ApplyDetailBean> applyDetailBeans;
    /**
     * Set by both setOnTaskListenner and setOnItemClickListener; whichever is called last wins.
     */
    private ItemClickListener itemClickListener;
    
    /** 表示进度的变量 */
    private int progress = 0;
    /**
     * Last percentage sent to mHandler; reset to 0 at the start of every download so progress
     * messages restart from the beginning.
     */
    private int lastRate = 0;
    /**
     * Loop flag for the download worker; reset to false before reading and set to true when the
     * stream reports end of data.
     */
    private boolean canceled = false;
    /**
     * Replaced on every downloadFile call by the last path segment of the requested URL, so this
     * default only applies before the first download.
     */
    private String fileName = "app.apk";
    private int fileType = 0;//0-img,2-video
    /**
     * Full cache path of the most recent requested file; mHandler reads it when the download
     * finishes or fails.
     */
    private String filePath;
    /**
     * Keeps the context and the list as given; no copy of the list is made here.
     */
    public ApplyDetailAdapter(Context context, ArrayList<ApplyDetailBean> applyDetailBeans) {
        this.context = context;
        this.applyDetailBeans = applyDetailBeans;
    }
    
    /**
     * Maps view types 1 to 8 onto their layouts and holders: 1 application, 2 cancelled
     * application, 3 refused, 4 granted, 5 extension, 6 expiry, 7 finished task, 8 lease
     * cancellation. For any other type it returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType){
            case 1:
                viewHolder = new ApplyAuthViewHolder(LayoutInflater.from(context).inflate(R.layout.apply_detail_apply_author_item,parent,false));
                break;
            case 2:
                viewHolder = new CancelApplyViewHolder(LayoutInflater.from(context).inflate(R.layout.apply_detail_cancel_apply_item,parent,false));
                break;
            case 3:
                viewHolder = new RefuseAuthViewHolder(LayoutInflater.from(context).inflate(R.layout.apply_detail_refuse_author_item,parent,false));
                break;
            case 4:
                viewHolder = new ObtainAuthViewHolder(LayoutInflater.from(context).inflate(R.layout.apply_detail_obtain_author_item,parent,false));
                break;
            case 5:
                viewHolder = new AuthDelayViewHolder(LayoutInflater.from(context).inflate(R.layout.apply_detail_author_delay_item,parent,false));
                break;
            case 6:
                viewHolder = new AuthExpiryViewHolder(LayoutInflater.from(context).inflate(R.layout.apply_detail_author_expiry_item,parent,false));
                break;
            case 7:
                viewHolder = new FinishTaskViewHolder(LayoutInflater.from(context).inflate(R.layout.apply_detail_finish_task_item,parent,false));
                break;
            case 8:
                viewHolder = new LeaseCancelTaskViewHolder(LayoutInflater.from(context).inflate(R.layout.apply_detail_lease_cancel_task_item,parent,false));
                break;
        }
        return viewHolder;
    }
    
    /**
     * Each branch is chosen by the holder class, which follows the type from getItemViewType, and
     * then reads only the matching payload from the bean. Every branch styles position 0 as the
     * newest timeline entry with an orange point, highlight text colour and no line above it,
     * while later rows get a grey point and a connecting line above.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        
        // Final so the expand toggles below can capture this bean and flip its flag when tapped
        // later.
        final ApplyDetailBean applyDetailBean = applyDetailBeans.get(position);
        
        // Application row: timeline styling, expandable detail with applicant fields, a two-column
        // photo grid and an optional video entry.
        if (holder instanceof ApplyAuthViewHolder){
            final ApplyDetailBean.ApplyAuth applyAuth = applyDetailBeans.get(position).getApplyAuth();
            ApplyAuthViewHolder applyAuthViewHolder = (ApplyAuthViewHolder) holder;
            
            // The lower connector line is hidden in both cases, unlike in the other row types.
            if (position == 0){
                applyAuthViewHolder.ivPoint.setImageResource(R.drawable.shape_point_orange);
                applyAuthViewHolder.ivPhotoLineUp.setVisibility(View.GONE);
                applyAuthViewHolder.ivPhotoLineDown.setVisibility(View.GONE);
                applyAuthViewHolder.tvAuthorName.setTextColor(context.getResources().getColor(R.color.textSelectColor));
                applyAuthViewHolder.tvAuthorTime.setTextColor(context.getResources().getColor(R.color.textSelectColor));
            }else {
                applyAuthViewHolder.ivPoint.setImageResource(R.drawable.shape_point_line_color);
                applyAuthViewHolder.ivPhotoLineUp.setVisibility(View.VISIBLE);
                applyAuthViewHolder.ivPhotoLineDown.setVisibility(View.GONE);
                applyAuthViewHolder.tvAuthorName.setTextColor(context.getResources().getColor(R.color.textColor));
                applyAuthViewHolder.tvAuthorTime.setTextColor(context.getResources().getColor(R.color.textColor));
            }
            
            // Flips the bean's expand flag and rebinds every row, so the block below redraws this
            // row open or closed; the state lives on the bean, so it survives view recycling.
            applyAuthViewHolder.ivExpendRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (applyDetailBean.isExpend()){
                        applyDetailBean.setExpend(false);
                    }else {
                        applyDetailBean.setExpend(true);
                    }
                    notifyDataSetChanged();
                }
            });
            // Shows the detail block and the up arrow when expanded, otherwise hides the detail
            // and shows the down arrow.
            if (applyDetailBean.isExpend()){
                applyAuthViewHolder.llAuthDetail.setVisibility(View.VISIBLE);
                applyAuthViewHolder.ivExpendRecord.setImageResource(R.mipmap.up_record_icon);
            }else {
                applyAuthViewHolder.llAuthDetail.setVisibility(View.GONE);
                applyAuthViewHolder.ivExpendRecord.setImageResource(R.mipmap.down_record_icon);
            }
            // The bean stores the time as epoch milliseconds; it is formatted in the device's
            // default time zone, giving year.month.day hour:minute:second.
            applyAuthViewHolder.tvAuthorTime.setText(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(applyAuth.getApplyTime())));
            applyAuthViewHolder.tvName.setText(applyAuth.getName());
            applyAuthViewHolder.tvPhone.setText(applyAuth.getPhoneNum());
            applyAuthViewHolder.tvID.setText(applyAuth.getIdentityNum());
            // A null or empty remark is shown as the placeholder text instead of a blank field.
            if (applyAuth.getRemark() != null && !"".equals(applyAuth.getRemark())){
                applyAuthViewHolder.tvRemark.setText(applyAuth.getRemark());
            }else {
                applyAuthViewHolder.tvRemark.setText("无");
            }
            applyAuthViewHolder.tvPostion.setText(applyAuth.getAddress());
            
            // Builds the photo list in a fixed order: front photo first, exterior photo second,
            // then every other photo, each wrapped in a map under the key "url" as
            // AuthPhotoAdapter expects. With two other photos the grid gets four cells.
            ArrayList<HashMap<String, String>> urls = new ArrayList<>();
            HashMap<String,String> newUrl1 = new HashMap<>();
            newUrl1.put("url",applyAuth.getFrontPhoto());
            urls.add(newUrl1);
            HashMap<String,String> newUrl2 = new HashMap<>();
            newUrl2.put("url",applyAuth.getExteriorPhoto());
            urls.add(newUrl2);
            // getOtherPhoto must return a list, even an empty one, for this loop to run.
            for (String url : applyAuth.getOtherPhoto()){
                HashMap<String,String> newUrl = new HashMap<>();
                newUrl.put("url",url);
                urls.add(newUrl);
            }
            // A fresh photo adapter and layout manager are created on every bind, so rebinding
            // after an expand toggle rebuilds the grid.
            final AuthPhotoAdapter authPhotoAdapter = new AuthPhotoAdapter(context,urls);
            // Two columns, so the front and exterior photos share the first row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context,2);
            applyAuthViewHolder.rvPhoto.setLayoutManager(gridLayoutManager);
            applyAuthViewHolder.rvPhoto.setHasFixedSize(false);
            applyAuthViewHolder.rvPhoto.setItemAnimator(new DefaultItemAnimator());
            applyAuthViewHolder.rvPhoto.setAdapter(authPhotoAdapter);
            
            // The video entry is shown only when the video URL is non-null and non-empty; its
            // click handler is attached either way.
            if (applyAuth.getVideo() != null && !"".equals(applyAuth.getVideo())){
                applyAuthViewHolder.llVideo.setVisibility(View.VISIBLE);
            }else {
                applyAuthViewHolder.llVideo.setVisibility(View.GONE);
                
            }
            //播放视频
            applyAuthViewHolder.rlPlayVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 2 makes mHandler and the cache branch of downloadFile open the file as
                    // video.
                    downloadFile(2,applyAuth.getVideo());
                }
            });
            // Tapping a photo downloads or reuses the cached image and opens it with type 0; cells
            // whose map has no URL are ignored.
            authPhotoAdapter.setOnItemClickListener(new AuthPhotoAdapter.ItemClickListener() {
                @Override
                public void onItemClickListener(HashMap<String, String> item, int position) {
                    if (item.get("url") != null){
                        downloadFile(0,item.get("url"));
                    }
                }
            });
        }
        
        // Cancelled-application row: only timeline styling and the cancel time, with no expandable
        // detail.
        if (holder instanceof CancelApplyViewHolder){
            final ApplyDetailBean.CancelApply cancelApply = applyDetailBeans.get(position).getCancelApply();
            CancelApplyViewHolder cancelApplyViewHolder = (CancelApplyViewHolder) holder;
            if (position == 0){
                cancelApplyViewHolder.ivPoint.setImageResource(R.drawable.shape_point_orange);
                cancelApplyViewHolder.ivPhotoLineUp.setVisibility(View.GONE);
                cancelApplyViewHolder.ivPhotoLineDown.setVisibility(View.VISIBLE);
                cancelApplyViewHolder.tvAuthorName.setTextColor(context.getResources().getColor(R.color.textSelectColor));
                cancelApplyViewHolder.tvAuthorTime.setTextColor(context.getResources().getColor(R.color.textSelectColor));
            }else {
                cancelApplyViewHolder.ivPoint.setImageResource(R.drawable.shape_point_line_color);
                cancelApplyViewHolder.ivPhotoLineUp.setVisibility(View.VISIBLE);
                cancelApplyViewHolder.ivPhotoLineDown.setVisibility(View.VISIBLE);
                cancelApplyViewHolder.tvAuthorName.setTextColor(context.getResources().getColor(R.color.textColor));
                cancelApplyViewHolder.tvAuthorTime.setTextColor(context.getResources().getColor(R.color.textColor));
            }
            // Cancel time is epoch milliseconds formatted like the other timeline timestamps.
            cancelApplyViewHolder.tvAuthorTime.setText(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(cancelApply.getCancelTime())));
        }
        
        // Refused row: timeline styling, an expand toggle and the approver's remark.
        if (holder instanceof RefuseAuthViewHolder){
            final ApplyDetailBean.RefuseAuth refuseAuth = applyDetailBeans.get(position).getRefuseAuth();
            RefuseAuthViewHolder refuseAuthViewHolder = (RefuseAuthViewHolder) holder;
            
            if (position == 0){
                refuseAuthViewHolder.ivPoint.setImageResource(R.drawable.shape_point_orange);
                refuseAuthViewHolder.ivPhotoLineUp.setVisibility(View.GONE);
                refuseAuthViewHolder.ivPhotoLineDown.setVisibility(View.VISIBLE);
                refuseAuthViewHolder.tvAuthorName.setTextColor(context.getResources().getColor(R.color.textSelectColor));
                refuseAuthViewHolder.tvAuthorTime.setTextColor(context.getResources().getColor(R.color.textSelectColor));
            }else {
                refuseAuthViewHolder.ivPoint.setImageResource(R.drawable.shape_point_line_color);
                refuseAuthViewHolder.ivPhotoLineUp.setVisibility(View.VISIBLE);
                refuseAuthViewHolder.ivPhotoLineDown.setVisibility(View.VISIBLE);
                refuseAuthViewHolder.tvAuthorName.setTextColor(context.getResources().getColor(R.color.textColor));
                refuseAuthViewHolder.tvAuthorTime.setTextColor(context.getResources().getColor(R.color.textColor));
            }
            
            // Same toggle as the application row: flip the bean flag and rebind everything.
            refuseAuthViewHolder.ivExpendRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (applyDetailBean.isExpend()){
                        applyDetailBean.setExpend(false);
                    }else {
                        applyDetailBean.setExpend(true);
                    }
                    notifyDataSetChanged();
                }
            });
            if (applyDetailBean.isExpend()){
                refuseAuthViewHolder.llAuthDetail.setVisibility(View.VISIBLE);
                refuseAuthViewHolder.ivExpendRecord.setImageResource(R.mipmap.up_record_icon);
            }else {
                refuseAuthViewHolder.llAuthDetail.setVisibility(View.GONE);
                refuseAuthViewHolder.ivExpendRecord.setImageResource(R.mipmap.down_record_icon);
            }
            
            // Refusal time in milliseconds, formatted with seconds.
            refuseAuthViewHolder.tvAuthorTime.setText(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(refuseAuth.getRefuseTime())));
            // Falls back to the placeholder text when the approver left no remark.
            if (refuseAuth.getApproveRemark() != null && !"".equals(refuseAuth.getApproveRemark())){
                refuseAuthViewHolder.tvRemark.setText(refuseAuth.getApproveRemark());
            }else {
                refuseAuthViewHolder.tvRemark.setText("无");
            }
        }
        
        // Granted row: like the refused row, plus the validity period.
        if (holder instanceof ObtainAuthViewHolder){
            final ApplyDetailBean.ObtainAuth obtainAuth = applyDetailBeans.get(position).getObtainAuth();
            ObtainAuthViewHolder obtainAuthViewHolder = (ObtainAuthViewHolder) holder;
            
            if (position == 0){
                obtainAuthViewHolder.ivPoint.setImageResource(R.drawable.shape_point_orange);
                obtainAuthViewHolder.ivPhotoLineUp.setVisibility(View.GONE);
                obtainAuthViewHolder.ivPhotoLineDown.setVisibility(View.VISIBLE);
                obtainAuthViewHolder.tvAuthorName.setTextColor(context.getResources().getColor(R.color.textSelectColor));
                obtainAuthViewHolder.tvAuthorTime.setTextColor(context.getResources().getColor(R.color.textSelectColor));
            }else {
                obtainAuthViewHolder.ivPoint.setImageResource(R.drawable.shape_point_line_color);
                obtainAuthViewHolder.ivPhotoLineUp.setVisibility(View.VISIBLE);
                obtainAuthViewHolder.ivPhotoLineDown.setVisibility(View.VISIBLE);
                obtainAuthViewHolder.tvAuthorName.setTextColor(context.getResources().getColor(R.color.textColor));
                obtainAuthViewHolder.tvAuthorTime.setTextColor(context.getResources().getColor(R.color.textColor));
            }
            
            obtainAuthViewHolder.ivExpendRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (applyDetailBean.isExpend()){
                        applyDetailBean.setExpend(false);
                    }else {
                        applyDetailBean.setExpend(true);
                    }
                    notifyDataSetChanged();
                }
            });
            if (applyDetailBean.isExpend()){
                obtainAuthViewHolder.llAuthDetail.setVisibility(View.VISIBLE);
                obtainAuthViewHolder.ivExpendRecord.setImageResource(R.mipmap.up_record_icon);
            }else {
                obtainAuthViewHolder.llAuthDetail.setVisibility(View.GONE);
                obtainAuthViewHolder.ivExpendRecord.setImageResource(R.mipmap.down_record_icon);
            }
            
            // The header time of this row is the start of the granted period, not a separate event
            // time.
            obtainAuthViewHolder.tvAuthorTime.setText(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(obtainAuth.getAuthStartDate())));
            if (obtainAuth.getApproveRemark() != null && !"".equals(obtainAuth.getApproveRemark())){
                obtainAuthViewHolder.tvRemark.setText(obtainAuth.getApproveRemark());
            }else {
                obtainAuthViewHolder.tvRemark.setText("无");
            }
            // Validity period as start-end, each part formatted year.month.day hour:minute without
            // seconds.
            obtainAuthViewHolder.tvAuthorValidDate.setText(new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(obtainAuth.getAuthStartDate()))
                    + "-" + new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(obtainAuth.getAuthOutTimeDate())));
        }
        
        // Extension row: same layout fields as the granted row, with the extension time as header.
        if (holder instanceof AuthDelayViewHolder){
            final ApplyDetailBean.AuthDelay authDelay = applyDetailBeans.get(position).getAuthDelay();
            AuthDelayViewHolder authDelayViewHolder = (AuthDelayViewHolder) holder;
            
            if (position == 0){
                authDelayViewHolder.ivPoint.setImageResource(R.drawable.shape_point_orange);
                authDelayViewHolder.ivPhotoLineUp.setVisibility(View.GONE);
                authDelayViewHolder.ivPhotoLineDown.setVisibility(View.VISIBLE);
                authDelayViewHolder.tvAuthorName.setTextColor(context.getResources().getColor(R.color.textSelectColor));
                authDelayViewHolder.tvAuthorTime.setTextColor(context.getResources().getColor(R.color.textSelectColor));
            }else {
                authDelayViewHolder.ivPoint.setImageResource(R.drawable.shape_point_line_color);
                authDelayViewHolder.ivPhotoLineUp.setVisibility(View.VISIBLE);
                authDelayViewHolder.ivPhotoLineDown.setVisibility(View.VISIBLE);
                authDelayViewHolder.tvAuthorName.setTextColor(context.getResources().getColor(R.color.textColor));
                authDelayViewHolder.tvAuthorTime.setTextColor(context.getResources().getColor(R.color.textColor));
            }
            authDelayViewHolder.ivExpendRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (applyDetailBean.isExpend()){
                        applyDetailBean.setExpend(false);
                    }else {
                        applyDetailBean.setExpend(true);
                    }
                    notifyDataSetChanged();
                }
            });
            if (applyDetailBean.isExpend()){
                authDelayViewHolder.llAuthDetail.setVisibility(View.VISIBLE);
                authDelayViewHolder.ivExpendRecord.setImageResource(R.mipmap.up_record_icon);
            }else {
                authDelayViewHolder.llAuthDetail.setVisibility(View.GONE);
                authDelayViewHolder.ivExpendRecord.setImageResource(R.mipmap.down_record_icon);
            }
            
            // Header shows the time of the extension itself, while the validity line below uses
            // the period's start and end.
            authDelayViewHolder.tvAuthorTime.setText(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(authDelay.getDelayTime())));
            // Empty or null extension remarks become the placeholder text.
            if (authDelay.getDelayRemark() != null && !"".equals(authDelay.getDelayRemark())){
                authDelayViewHolder.tvRemark.setText(authDelay.getDelayRemark());
            }else {
                authDelayViewHolder.tvRemark.setText("无");
            }
            // Shows the period's start and end, formatted like the granted row.
            authDelayViewHolder.tvAuthorValidDate.setText(new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(authDelay.getAuthStartDate()))
                    + "-" + new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(authDelay.getAuthOutTimeDate())));
        }
        
        // Expiry row: timeline styling and the expiry time only.
        if (holder instanceof AuthExpiryViewHolder){
            final ApplyDetailBean.AuthExpiry authExpiry = applyDetailBeans.get(position).getAuthExpiry();
            AuthExpiryViewHolder authExpiryViewHolder = (AuthExpiryViewHolder) holder;
            
            if (position == 0){
                authExpiryViewHolder.ivPoint.setImageResource(R.drawable.shape_point_orange);
                authExpiryViewHolder.ivPhotoLineUp.setVisibility(View.GONE);
                authExpiryViewHolder.ivPhotoLineDown.setVisibility(View.VISIBLE);
                authExpiryViewHolder.tvAuthorName.setTextColor(context.getResources().getColor(R.color.textSelectColor));
                authExpiryViewHolder.tvAuthorTime.setTextColor(context.getResources().getColor(R.color.textSelectColor));
            }else {
                authExpiryViewHolder.ivPoint.setImageResource(R.drawable.shape_point_line_color);
                authExpiryViewHolder.ivPhotoLineUp.setVisibility(View.VISIBLE);
                authExpiryViewHolder.ivPhotoLineDown.setVisibility(View.VISIBLE);
                authExpiryViewHolder.tvAuthorName.setTextColor(context.getResources().getColor(R.color.textColor));
                authExpiryViewHolder.tvAuthorTime.setTextColor(context.getResources().getColor(R.color.textColor));
            }
            
            // Expiry time in epoch milliseconds, same pattern as the other headers.
            authExpiryViewHolder.tvAuthorTime.setText(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(authExpiry.getExpiryTime())));
        }
        
        // Finished-task row: timeline styling and the finish time only.
        if (holder instanceof FinishTaskViewHolder){
            final ApplyDetailBean.FinishTask finishTask = applyDetailBeans.get(position).getFinishTask();
            FinishTaskViewHolder finishTaskViewHolder = (FinishTaskViewHolder) holder;
            
            if (position == 0){
                finishTaskViewHolder.ivPoint.setImageResource(R.drawable.shape_point_orange);
                finishTaskViewHolder.ivPhotoLineUp.setVisibility(View.GONE);
                finishTaskViewHolder.ivPhotoLineDown.setVisibility(View.VISIBLE);
                finishTaskViewHolder.tvAuthorName.setTextColor(context.getResources().getColor(R.color.textSelectColor));
                finishTaskViewHolder.tvAuthorTime.setTextColor(context.getResources().getColor(R.color.textSelectColor));
            }else {
                finishTaskViewHolder.ivPoint.setImageResource(R.drawable.shape_point_line_color);
                finishTaskViewHolder.ivPhotoLineUp.setVisibility(View.VISIBLE);
                finishTaskViewHolder.ivPhotoLineDown.setVisibility(View.VISIBLE);
                finishTaskViewHolder.tvAuthorName.setTextColor(context.getResources().getColor(R.color.textColor));
                finishTaskViewHolder.tvAuthorTime.setTextColor(context.getResources().getColor(R.color.textColor));
            }
            
            // Finish time formatted with seconds like the other headers.
            finishTaskViewHolder.tvAuthorTime.setText(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(finishTask.getFinishTime())));
        }
        
        // Lease-cancellation row: timeline styling and the cancellation time only.
        if (holder instanceof LeaseCancelTaskViewHolder){
            final ApplyDetailBean.LeaseCancelTask leaseCancelTask = applyDetailBeans.get(position).getLeaseCancelTask();
            LeaseCancelTaskViewHolder leaseCancelTaskViewHolder = (LeaseCancelTaskViewHolder) holder;
            
            if (position == 0){
                leaseCancelTaskViewHolder.ivPoint.setImageResource(R.drawable.shape_point_orange);
                leaseCancelTaskViewHolder.ivPhotoLineUp.setVisibility(View.GONE);
                leaseCancelTaskViewHolder.ivPhotoLineDown.setVisibility(View.VISIBLE);
                leaseCancelTaskViewHolder.tvAuthorName.setTextColor(context.getResources().getColor(R.color.textSelectColor));
                leaseCancelTaskViewHolder.tvAuthorTime.setTextColor(context.getResources().getColor(R.color.textSelectColor));
            }else {
                leaseCancelTaskViewHolder.ivPoint.setImageResource(R.drawable.shape_point_line_color);
                leaseCancelTaskViewHolder.ivPhotoLineUp.setVisibility(View.VISIBLE);
                leaseCancelTaskViewHolder.ivPhotoLineDown.setVisibility(View.VISIBLE);
                leaseCancelTaskViewHolder.tvAuthorName.setTextColor(context.getResources().getColor(R.color.textColor));
                leaseCancelTaskViewHolder.tvAuthorTime.setTextColor(context.getResources().getColor(R.color.textColor));
            }
            // Cancellation time in epoch milliseconds, same timestamp pattern.
            leaseCancelTaskViewHolder.tvAuthorTime.setText(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(leaseCancelTask.getLeaseCancelTime())));
        }
    }
    
    /**
     * One row per bean in the list.
     */
    @Override
    public int getItemCount() {
        return applyDetailBeans.size();
    }
    
    /**
     * Returns the bean's own type code so onCreateViewHolder can pick a layout.
     */
    @Override
    public int getItemViewType(int position) {
        // Any exception while reading the type, such as a position outside the list or a missing
        // bean, falls back to type 1, the application row.
        try {
            return applyDetailBeans.get(position).getType();
        }catch (Exception e){
            return 1;
        }
    }
    
    /**
     * Holds the application row's views, including the detail block, the video entry and the
     * nested photo grid.
     */
    class ApplyAuthViewHolder extends RecyclerView.ViewHolder{
        ImageView ivPhotoLineUp;
        ImageView ivPhotoLineDown;
        ImageView ivPoint;
        ImageView ivExpendRecord;
        TextView tvAuthorName;
        TextView tvAuthorTime;
        LinearLayout llAuthDetail;
        TextView tvName;
        TextView tvPhone;
        TextView tvID;
        TextView tvRemark;
        TextView tvPostion;
        LinearLayout llVideo;
        RelativeLayout rlPlayVideo;
        ImageView ivVideo;
        RecyclerView rvPhoto;
        
        public ApplyAuthViewHolder(View itemView) {
            super(itemView);
            ivPhotoLineUp = (ImageView) itemView.findViewById(R.id.ivPhotoLineUp);
            ivPhotoLineDown = (ImageView) itemView.findViewById(R.id.ivPhotoLineDown);
            ivPoint = (ImageView) itemView.findViewById(R.id.ivPoint);
            ivExpendRecord = (ImageView) itemView.findViewById(R.id.ivExpendRecord);
            tvAuthorName = (TextView) itemView.findViewById(R.id.tvAuthorName);
            tvAuthorTime = (TextView) itemView.findViewById(R.id.tvAuthorTime);
            llAuthDetail = (LinearLayout) itemView.findViewById(R.id.llAuthDetail);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvPhone = (TextView) itemView.findViewById(R.id.tvPhone);
            tvID = (TextView) itemView.findViewById(R.id.tvID);
            tvRemark = (TextView) itemView.findViewById(R.id.tvRemark);
            tvPostion = (TextView) itemView.findViewById(R.id.tvPostion);
            llVideo = (LinearLayout) itemView.findViewById(R.id.llVideo);
            rlPlayVideo = (RelativeLayout) itemView.findViewById(R.id.rlPlayVideo);
            ivVideo = (ImageView) itemView.findViewById(R.id.ivVideo);
            rvPhoto = (RecyclerView) itemView.findViewById(R.id.rvPhoto);
        }
    }
    
    /**
     * Holds the cancelled-application row's timeline views.
     */
    class CancelApplyViewHolder extends RecyclerView.ViewHolder{
        ImageView ivPhotoLineUp;
        ImageView ivPhotoLineDown;
        ImageView ivPoint;
        TextView tvAuthorName;
        TextView tvAuthorTime;
        
        public CancelApplyViewHolder(View itemView) {
            super(itemView);
            ivPhotoLineUp = (ImageView) itemView.findViewById(R.id.ivPhotoLineUp);
            ivPhotoLineDown = (ImageView) itemView.findViewById(R.id.ivPhotoLineDown);
            ivPoint = (ImageView) itemView.findViewById(R.id.ivPoint);
            tvAuthorName = (TextView) itemView.findViewById(R.id.tvAuthorName);
            tvAuthorTime = (TextView) itemView.findViewById(R.id.tvAuthorTime);
        }
    }
    
    /**
     * Holds the refused row's timeline views plus the expand arrow, detail block and remark.
     */
    class RefuseAuthViewHolder extends RecyclerView.ViewHolder{
        ImageView ivPhotoLineUp;
        ImageView ivPhotoLineDown;
        ImageView ivPoint;
        ImageView ivExpendRecord;
        TextView tvAuthorName;
        TextView tvAuthorTime;
        LinearLayout llAuthDetail;
        TextView tvRemark;
        
        public RefuseAuthViewHolder(View itemView) {
            super(itemView);
            ivPhotoLineUp = (ImageView) itemView.findViewById(R.id.ivPhotoLineUp);
            ivPhotoLineDown = (ImageView) itemView.findViewById(R.id.ivPhotoLineDown);
            ivPoint = (ImageView) itemView.findViewById(R.id.ivPoint);
            ivExpendRecord = (ImageView) itemView.findViewById(R.id.ivExpendRecord);
            tvAuthorName = (TextView) itemView.findViewById(R.id.tvAuthorName);
            tvAuthorTime = (TextView) itemView.findViewById(R.id.tvAuthorTime);
            llAuthDetail = (LinearLayout) itemView.findViewById(R.id.llAuthDetail);
            tvRemark = (TextView) itemView.findViewById(R.id.tvRemark);
        }
    }
    
    /**
     * Holds the granted row's views, including the validity period text.
     */
    class ObtainAuthViewHolder extends RecyclerView.ViewHolder{
        ImageView ivPhotoLineUp;
        ImageView ivPhotoLineDown;
        ImageView ivPoint;
        ImageView ivExpendRecord;
        TextView tvAuthorName;
        TextView tvAuthorTime;
        LinearLayout llAuthDetail;
        TextView tvRemark;
        TextView tvAuthorValidDate;
        
        public ObtainAuthViewHolder(View itemView) {
            super(itemView);
            ivPhotoLineUp = (ImageView) itemView.findViewById(R.id.ivPhotoLineUp);
            ivPhotoLineDown = (ImageView) itemView.findViewById(R.id.ivPhotoLineDown);
            ivPoint = (ImageView) itemView.findViewById(R.id.ivPoint);
            ivExpendRecord = (ImageView) itemView.findViewById(R.id.ivExpendRecord);
            tvAuthorName = (TextView) itemView.findViewById(R.id.tvAuthorName);
            tvAuthorTime = (TextView) itemView.findViewById(R.id.tvAuthorTime);
            llAuthDetail = (LinearLayout) itemView.findViewById(R.id.llAuthDetail);
            tvRemark = (TextView) itemView.findViewById(R.id.tvRemark);
            tvAuthorValidDate = (TextView) itemView.findViewById(R.id.tvAuthorValidDate);
        }
    }
    
    /**
     * Holds the extension row's views; the view ids match the granted row's layout.
     */
    class AuthDelayViewHolder extends RecyclerView.ViewHolder{
        ImageView ivPhotoLineUp;
        ImageView ivPhotoLineDown;
        ImageView ivPoint;
        ImageView ivExpendRecord;
        TextView tvAuthorName;
        TextView tvAuthorTime;
        LinearLayout llAuthDetail;
        TextView tvRemark;
        TextView tvAuthorValidDate;
        
        public AuthDelayViewHolder(View itemView) {
            super(itemView);
            ivPhotoLineUp = (ImageView) itemView.findViewById(R.id.ivPhotoLineUp);
            ivPhotoLineDown = (ImageView) itemView.findViewById(R.id.ivPhotoLineDown);
            ivPoint = (ImageView) itemView.findViewById(R.id.ivPoint);
            ivExpendRecord = (ImageView) itemView.findViewById(R.id.ivExpendRecord);
            tvAuthorName = (TextView) itemView.findViewById(R.id.tvAuthorName);
            tvAuthorTime = (TextView) itemView.findViewById(R.id.tvAuthorTime);
            llAuthDetail = (LinearLayout) itemView.findViewById(R.id.llAuthDetail);
            tvRemark = (TextView) itemView.findViewById(R.id.tvRemark);
            tvAuthorValidDate = (TextView) itemView.findViewById(R.id.tvAuthorValidDate);
        }
    }
    
    /**
     * Holds the expiry row's timeline views.
     */
    class AuthExpiryViewHolder extends RecyclerView.ViewHolder{
        ImageView ivPhotoLineUp;
        ImageView ivPhotoLineDown;
        ImageView ivPoint;
        TextView tvAuthorName;
        TextView tvAuthorTime;
        
        public AuthExpiryViewHolder(View itemView) {
            super(itemView);
            ivPhotoLineUp = (ImageView) itemView.findViewById(R.id.ivPhotoLineUp);
            ivPhotoLineDown = (ImageView) itemView.findViewById(R.id.ivPhotoLineDown);
            ivPoint = (ImageView) itemView.findViewById(R.id.ivPoint);
            tvAuthorName = (TextView) itemView.findViewById(R.id.tvAuthorName);
            tvAuthorTime = (TextView) itemView.findViewById(R.id.tvAuthorTime);
        }
    }
    
    /**
     * Holds the finished-task row's timeline views.
     */
    class FinishTaskViewHolder extends RecyclerView.ViewHolder{
        ImageView ivPhotoLineUp;
        ImageView ivPhotoLineDown;
        ImageView ivPoint;
        TextView tvAuthorName;
        TextView tvAuthorTime;
        
        public FinishTaskViewHolder(View itemView) {
            super(itemView);
            ivPhotoLineUp = (ImageView) itemView.findViewById(R.id.ivPhotoLineUp);
            ivPhotoLineDown = (ImageView) itemView.findViewById(R.id.ivPhotoLineDown);
            ivPoint = (ImageView) itemView.findViewById(R.id.ivPoint);
            tvAuthorName = (TextView) itemView.findViewById(R.id.tvAuthorName);
            tvAuthorTime = (TextView) itemView.findViewById(R.id.tvAuthorTime);
        }
    }
    
    /**
     * Holds the lease-cancellation row's timeline views.
     */
    class LeaseCancelTaskViewHolder extends RecyclerView.ViewHolder{
        ImageView ivPhotoLineUp;
        ImageView ivPhotoLineDown;
        ImageView ivPoint;
        TextView tvAuthorName;
        TextView tvAuthorTime;
        
        public LeaseCancelTaskViewHolder(View itemView) {
            super(itemView);
            ivPhotoLineUp = (ImageView) itemView.findViewById(R.id.ivPhotoLineUp);
            ivPhotoLineDown = (ImageView) itemView.findViewById(R.id.ivPhotoLineDown);
            ivPoint = (ImageView) itemView.findViewById(R.id.ivPoint);
            tvAuthorName = (TextView) itemView.findViewById(R.id.tvAuthorName);
            tvAuthorTime = (TextView) itemView.findViewById(R.id.tvAuthorTime);
        }
    }
    
    /**
     * Callback with a row click and a phone call request.
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
        void onCallPhone(String phone);
    }
    
    /**
     * Writes the same field as setOnItemClickListener.
     */
    public void setOnTaskListenner(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }
    
    /**
     * Row click callback that receives the adapter position.
     */
    public interface ItemClickListener{
        void onItemClick(int position);
    }
    
    /**
     * Created with the default constructor, so it runs messages on the looper of the thread that
     * builds the adapter; the download worker posts to it so that dialogs, toasts and activity
     * starts happen on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes from the worker: 1 progress, 0 finished, 3 failed.
            switch (msg.what) {
                // arg1 holds the whole percentage computed by the worker.
                case 1:
                    int rate = msg.arg1;
                    // Only values below 100 update the dialog text; the finish message, not
                    // progress, closes it.
                    if (rate < 100) {
                        LoadingUtils.init(context).setText("文件加载" + rate +"%").startLoadingDialog();
                    }
                    break;
                // Opens the finished file with the viewer that matches fileType, then closes the
                // loading dialog.
                case 0:
                    if (fileType ==0){
                        lookPhoto(filePath);
                    }
                    if (fileType ==2){
                        playVideo(filePath);
                    }
                    // Reached after the viewer intent has been sent, so the dialog is gone once
                    // the viewer starts.
                    LoadingUtils.init(context).stopLoadingDialog();
                    break;
                case 3://文件下载不成功
                    LoadingUtils.init(context).stopLoadingDialog();
                    ToastUtil.showLongToast(context,"文件加载出错");
                    // Deleting the partial file matters because downloadFile treats any existing
                    // cache file as complete and would otherwise open the truncated copy on the
                    // next tap.
                    File temp = new File(filePath);
                    if (temp.exists()){
                        temp.delete();
                    } 
                    break;
            }
        }
    };
    
    //打开文件
    private boolean downloadFile(int type,final String url){
        
        // Opens the file at url, downloading it into the cache first if needed. It returns false
        // when a cached copy was opened at once and true when a background download was started.
        // The cache key is the last path segment, so "x/y/photo.jpg" becomes "photo.jpg", and two
        // URLs ending in the same name share one cache file.
        fileType =type;//0-img,2-video
        // 取得相关信息
        fileName = url.split("/")[url.split("/").length - 1];
        // 创建文件
        File file = new File(Config.CACHE_PATH + fileName);
  
        // Stored for mHandler, which opens or deletes this path once the worker reports back.
        filePath = file.getPath();
        // A file that already exists is opened directly with no network call and no loading
        // dialog.
        if (file.exists()) {
            if (fileType ==0){
                lookPhoto(filePath);
            }
            if (fileType ==2){
                playVideo(filePath);
            } 
            // Returns before the worker is started, so nothing is posted to mHandler in this case.
            return false;
        }
        
            // Shown on the calling thread before the worker starts; later progress messages
            // replace its text.
            LoadingUtils.init(context).setText("文件加载中…").startLoadingDialog();
            
            // 启动新线程下载文件
            new Thread(new Runnable() {
                // Runs off the calling thread; it streams the response body into the cache file
                // and reports to mHandler.
                @Override
                public void run() {
                    // Declared outside the try so the finally block can close and disconnect them
                    // on every path.
                    HttpURLConnection connection = null;
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        // Reads at most 1024 bytes per pass, and each pass may send one progress
                        // message.
                        int BUFFER_SIZE = 1024;
                        byte[] buf = new byte[BUFFER_SIZE];
                        int size = 0;
            
                        // Resets the shared loop flag and percentage, which the previous download
                        // left at true and its last value.
                        canceled = false;
                        lastRate = 0;
                        // Uses the url parameter, not the field, so the request matches the call
                        // that started this worker.
                        URL url1 = new URL(url);
                        connection = (HttpURLConnection) url1
                                .openConnection();
                        connection.setRequestMethod("GET");
                        connection.connect();// 连接
                        // Content length in bytes from the response header; it is the denominator
                        // of the progress percentage.
                        int workload = connection.getContentLength();// 获取长度
                        is = connection.getInputStream();// 获取输入
            
                        // 如果文件夹不存在则创建
                        File locationFile = new File(Config.CACHE_PATH);
                        // Creates the cache directory and any missing parents before the file is
                        // opened for writing.
                        if (!locationFile.exists()) {
                            locationFile.mkdirs();
                        }
            
                        // fileName is read when the thread runs, so it is the field as it stands
                        // then; the name is appended directly to Config.CACHE_PATH with no
                        // separator added.
                        File file = new File(Config.CACHE_PATH + fileName);
                        fos = new FileOutputStream(file);
                        // Running byte total used for the percentage.
                        int alreadyworkload = 0;
                        do {
                            // read returns the number of bytes read, or -1 at end of stream, which
                            // the branch below uses to stop.
                            size = is.read(buf);
                            alreadyworkload += size;
            
                            // 设置进度
                            progress = (int) (((float) alreadyworkload / workload) * 100);
                            // Progress is computed as bytes so far over content length times 100,
                            // truncated to an int: 3072 of 5000 bytes gives 61.44, so 61.
                            Message msg = mHandler.obtainMessage();
                            msg.what = 1;
                            msg.arg1 = progress;
                            // A message goes out only when the percentage has risen by at least
                            // one point since the last one sent, so at most about a hundred
                            // progress messages are sent whatever the file size.
                            if (progress >= lastRate + 1) {
                                mHandler.sendMessage(msg);
                                lastRate = progress;
                            }
                            // Positive reads are written in full; the end-of-stream read posts the
                            // finish message and sets canceled so the loop exits after this pass.
                            if (size > 0) {
                                fos.write(buf, 0, size); // 写入文件
                            } else { // 下载结束
                                // Posted before the streams are closed, so mHandler may start
                                // opening the file while the final close is still running on this
                                // thread.
                                mHandler.sendEmptyMessage(0);
                                canceled = true;
                            }
            
                        } while (!canceled);
                        // Closes the streams after a normal finish; the finally block below still
                        // runs on every path.
                        fos.close();
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 文件下载失败
                        mHandler.sendEmptyMessage(3);
                    } finally {
                        // Runs after both success and failure, releasing the streams and the
                        // connection.
                        FileUtil.closeQuietly(fos);
                        FileUtil.closeQuietly(is);
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            }).start();
        // A download was started; the file opens later through mHandler.
        return true;
    }
    
    /**
     * Opens an image in an external viewer; a null or empty path does nothing.
     */
    private void lookPhoto(String path) {
        if (path != null && !"".equals(path)){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = null;
            // From API 24 the platform rejects plain file URIs passed in intents, so newer devices
            // get a FileProvider content URI instead.
            if (Build.VERSION.SDK_INT >= 24) {
                // Logs the cached file's size in bytes.
                Log.i("mine","" + new File(path).length());
                // The authority string must match the FileProvider declared in the app manifest or
                // getUriForFile throws.
                uri = FileProvider.getUriForFile(context, "com.cysato.sjxc.fileprovider", new File(path));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            } else {
                uri = Uri.fromFile(new File(path));
            }
            // A generic image MIME type lets any installed image viewer handle the URI.
            intent.setDataAndType(uri, "image/*");
            context.startActivity(intent);
        }
    }
    
    //播放视频
    private void playVideo(String path) {
        // Opens a cached video in an external player, choosing the URI the same way as lookPhoto
        // but with no check for an empty path.
        Uri uri = null;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Content URI plus read grant on API 24 and above, plain file URI below.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, "com.cysato.sjxc.fileprovider", new File(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(path));
        }
        // Logs the URI handed to the player.
        Log.v("URI:::::::::", uri.toString());
        // The type is always given as MP4 whatever the file's extension, so the chosen player must
        // accept that MIME type.
        intent.setDataAndType(uri, "video/mp4");
        context.startActivity(intent);
    }
    
    /**
     * Same field as setOnTaskListenner, so a call here replaces a listener set there.
     */
    public void setOnItemClickListener(ItemClickListener itemclickListener) {
        this.itemClickListener = itemclickListener;
    }
}
