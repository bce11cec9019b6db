/*
 * Shows authorization records in a RecyclerView, one card per record, with a call action and a tap
 * action reported through the optional listener. Each bind formats the record's timestamps and
 * elapsed time first. It then switches on the two-digit authorization status code to choose which
 * label, date, remark, period and status views the card shows. A status outside "01" to "09"
 * matches no branch, so such a card keeps whatever the recycled view last showed. Only the last
 * card shows the bottom view.
 */
package com.cysato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.AuthorizeEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 授权列表
 */
public class AuthorListAdapter extends RecyclerView.Adapter<AuthorListAdapter.ViewHolder> {

    public interface OnItemClickListener{
        void onItemClick(int position);
        void onCallPhone(String phone);
    }

    private Context context;
    private ArrayList<AuthorizeEntity> authorizeEntities;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public AuthorListAdapter(Context context, ArrayList<AuthorizeEntity> authorizeEntities) {
        this.context = context;
        this.authorizeEntities = authorizeEntities;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the card keeps its layout
        // parameters.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.authorize_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String plate = authorizeEntities.get(position).getPlate();
        // A separator dot is inserted after the first two characters, e.g. "AB12345" becomes
        // "AB•12345". The plate must therefore have at least two characters, or substring throws.
        String plateNum = plate.substring(0, 2) + "•" + plate.substring(2, plate.length());
        holder.tvPlateNum.setText(plateNum);

        // Card taps report only the position, so the listener must read the record from its own
        // copy of the list.
        holder.rlAuthorize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });

        holder.tvCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The call action passes the record's lease phone straight to the listener.
                    onItemClickListener.onCallPhone(authorizeEntities.get(position).getLeasePhone());
                }
            }
        });

        // Every formatted value starts empty, so a value that is never computed shows as blank
        // text instead of a stale one.
        String applyDate = "";
        String approvalDate = "";
        String delayDate = "";
        String authOutTimeDate = "";
        String finishDate = "";
        String cancelDate = "";
        String elapsedTime = "";
        // All conversions share one try block in a fixed order. An exception in any step skips
        // every step after it, leaving those values empty. The cancel date is formatted last, so
        // it is lost when any earlier step fails.
        try {
            //申请时间
            Date date1 = new Date(authorizeEntities.get(position).getApplyDate());
            // The record's dates are treated as epoch milliseconds and formatted in the device's
            // default time zone, e.g. "2020.01.02 08:30".
            applyDate = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(date1);
            //授权失效时间
            Date date2 = new Date(authorizeEntities.get(position).getAuthOutTimeDate());
            authOutTimeDate = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(date2);
            //审核时间
            Date date3 = new Date(authorizeEntities.get(position).getApprovalDate());
            approvalDate = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(date3);
            //延期时间
            Date date4 = new Date(authorizeEntities.get(position).getDelayDate());
            delayDate = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(date4);
            //完成时间
            Date date5 = new Date(authorizeEntities.get(position).getFinishDate());
            finishDate = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(date5);
            //耗时，秒折算成天和小时
            long elapse = authorizeEntities.get(position).getElapseTime();
            // Example: an elapse of 90000 gives 90000 / 86400 = 1 day and (90000 % 86400) / 3600 =
            // 1 hour, so the text reads "1天1小时". Leftover minutes and seconds are dropped.
            elapsedTime = elapse / 86400 + "天" + elapse % 86400 / 3600 + "小时";
            //取消时间
            Date date7 = new Date(authorizeEntities.get(position).getCancelDate());
            cancelDate = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(date7);
        } catch (Exception e) {
            e.getStackTrace();
        }
        // Each branch sets the visibility of every toggled view. Cards are recycled, so a branch
        // that skipped one would inherit the previous record's state.
        if("01".equals(authorizeEntities.get(position).getAuthorizationStatus())){
            holder.tvDateName.setText("申请时间：");
            holder.tvDate.setText(applyDate);
            holder.llRemark.setVisibility(View.VISIBLE);
            holder.tvRemarkName.setText("申请备注：");
            // Only status "01" falls back to "无" for a missing apply remark. The other branches
            // show their remark text as is.
            if (authorizeEntities.get(position).getApplyRemark() == null || "".equals(authorizeEntities.get(position).getApplyRemark())) {
                holder.tvRemark.setText("无");
            } else {
                holder.tvRemark.setText(authorizeEntities.get(position).getApplyRemark());
            }
            holder.llAuthorizationDate.setVisibility(View.GONE);
            // The call action is visible only for status "01".
            holder.tvCallPhone.setVisibility(View.VISIBLE);
            holder.tvAuthorizationStatus.setVisibility(View.GONE);
            holder.tvSpendTime.setVisibility(View.GONE);
        } else if("02".equals(authorizeEntities.get(position).getAuthorizationStatus())){
            holder.tvDateName.setText("审核时间：");
            holder.tvDate.setText(approvalDate);
            holder.llRemark.setVisibility(View.VISIBLE);
            holder.tvRemarkName.setText("审核备注：");
            holder.tvRemark.setText(authorizeEntities.get(position).getApprovalRemark());
            holder.llAuthorizationDate.setVisibility(View.GONE);
            holder.tvCallPhone.setVisibility(View.GONE);
            holder.tvAuthorizationStatus.setVisibility(View.GONE);
            holder.tvSpendTime.setVisibility(View.GONE);
        } else if("03".equals(authorizeEntities.get(position).getAuthorizationStatus())){
            holder.tvDateName.setText("审核时间：");
            holder.tvDate.setText(approvalDate);
            holder.llRemark.setVisibility(View.VISIBLE);
            holder.tvRemarkName.setText("审核备注：");
            holder.tvRemark.setText(authorizeEntities.get(position).getApprovalRemark());
            holder.llAuthorizationDate.setVisibility(View.VISIBLE);
            // The period shown runs from the approval time to the authorization out-time.
            holder.tvAuthorizationDate.setText(approvalDate + "-" + authOutTimeDate);
            holder.tvCallPhone.setVisibility(View.GONE);
            holder.tvAuthorizationStatus.setVisibility(View.VISIBLE);
            holder.tvAuthorizationStatus.setTextColor(context.getResources().getColor(R.color.textAuthorColor));
            holder.tvAuthorizationStatus.setText("授权中");
            holder.tvSpendTime.setVisibility(View.GONE);
        } else if("04".equals(authorizeEntities.get(position).getAuthorizationStatus())){
            // Status "04" blanks the date label and value and hides every optional section.
            holder.tvDateName.setText("");
            holder.tvDate.setText("");
            holder.llRemark.setVisibility(View.GONE);
            holder.llAuthorizationDate.setVisibility(View.GONE);
            holder.tvCallPhone.setVisibility(View.GONE);
            holder.tvAuthorizationStatus.setVisibility(View.GONE);
            holder.tvSpendTime.setVisibility(View.GONE);
        } else if("05".equals(authorizeEntities.get(position).getAuthorizationStatus())){
            holder.tvDateName.setText("完成时间：");
            holder.tvDate.setText(finishDate);
            holder.llRemark.setVisibility(View.GONE);
            holder.llAuthorizationDate.setVisibility(View.GONE);
            holder.tvCallPhone.setVisibility(View.GONE);
            holder.tvAuthorizationStatus.setVisibility(View.GONE);
            holder.tvSpendTime.setVisibility(View.VISIBLE);
            // The spend-time text is shown only for status "05".
            holder.tvSpendTime.setText("耗时：" + elapsedTime);
        } else if("06".equals(authorizeEntities.get(position).getAuthorizationStatus())){
            holder.tvDateName.setText("取消时间：");
            holder.tvDate.setText(cancelDate);
            holder.llRemark.setVisibility(View.GONE);
            holder.llAuthorizationDate.setVisibility(View.GONE);
            holder.tvCallPhone.setVisibility(View.GONE);
            holder.tvAuthorizationStatus.setVisibility(View.GONE);
            holder.tvSpendTime.setVisibility(View.GONE);
        } else if("07".equals(authorizeEntities.get(position).getAuthorizationStatus())){
            //失效
            holder.tvDateName.setText("失效时间：");
            holder.tvDate.setText(authOutTimeDate);
            holder.llRemark.setVisibility(View.GONE);
            holder.llAuthorizationDate.setVisibility(View.GONE);
            holder.tvCallPhone.setVisibility(View.GONE);
            holder.tvAuthorizationStatus.setVisibility(View.GONE);
            holder.tvSpendTime.setVisibility(View.GONE);
        } else if("08".equals(authorizeEntities.get(position).getAuthorizationStatus())){
            // Status "08" renders exactly like "06", with the cancel time under the same label.
            holder.tvDateName.setText("取消时间：");
            holder.tvDate.setText(cancelDate);
            holder.llRemark.setVisibility(View.GONE);
            holder.llAuthorizationDate.setVisibility(View.GONE);
            holder.tvCallPhone.setVisibility(View.GONE);
            holder.tvAuthorizationStatus.setVisibility(View.GONE);
            holder.tvSpendTime.setVisibility(View.GONE);
        } else if("09".equals(authorizeEntities.get(position).getAuthorizationStatus())){
            // Status "09" uses the same layout as "03", but shows the delay date and delay remark,
            // with a different status text and color.
            holder.tvDateName.setText("延期时间：");
            holder.tvDate.setText(delayDate);
            holder.llRemark.setVisibility(View.VISIBLE);
            holder.tvRemarkName.setText("延期备注：");
            holder.tvRemark.setText(authorizeEntities.get(position).getDelayRemark());
            holder.llAuthorizationDate.setVisibility(View.VISIBLE);
            holder.tvAuthorizationDate.setText(approvalDate + "-" + authOutTimeDate);
            holder.tvCallPhone.setVisibility(View.GONE);
            holder.tvAuthorizationStatus.setVisibility(View.VISIBLE);
            holder.tvAuthorizationStatus.setText("已延期");
            holder.tvAuthorizationStatus.setTextColor(context.getResources().getColor(R.color.textSelectColor));
            holder.tvSpendTime.setVisibility(View.GONE);
        }

        // The bottom view follows only the last card, and it is hidden on every other card so
        // recycled views drop it.
        if(position == authorizeEntities.size() - 1) {
            holder.tvBottom.setVisibility(View.VISIBLE);
        } else {
            holder.tvBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return authorizeEntities == null ? 0 : authorizeEntities.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rlAuthorize;
        public TextView tvPlateNum;
        public TextView tvDateName;
        public TextView tvDate;
        public LinearLayout llRemark;
        public TextView tvRemarkName;
        public TextView tvRemark;
        public LinearLayout llAuthorizationDate;
        public TextView tvAuthorizationDate;
        public TextView tvCallPhone;
        public TextView tvAuthorizationStatus;
        public TextView tvSpendTime;
        public TextView tvBottom;

        public ViewHolder(View itemView) {
            super(itemView);

            rlAuthorize = (RelativeLayout) itemView.findViewById(R.id.rlAuthorize);
            tvPlateNum = (TextView) itemView.findViewById(R.id.tvPlateNum);
            tvDateName = (TextView) itemView.findViewById(R.id.tvDateName);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            llRemark = (LinearLayout) itemView.findViewById(R.id.llRemark);
            tvRemarkName = (TextView) itemView.findViewById(R.id.tvRemarkName);
            tvRemark = (TextView) itemView.findViewById(R.id.tvRemark);
            llAuthorizationDate = (LinearLayout) itemView.findViewById(R.id.llAuthorizationDate);
            tvAuthorizationDate = (TextView) itemView.findViewById(R.id.tvAuthorizationDate);
            tvCallPhone = (TextView) itemView.findViewById(R.id.tvCallPhone);
            tvAuthorizationStatus = (TextView) itemView.findViewById(R.id.tvAuthorizationStatus);
            tvSpendTime = (TextView) itemView.findViewById(R.id.tvSpendTime);
            tvBottom = (TextView) itemView.findViewById(R.id.tvBottom);
        }
    }

}
