/*
 * Binds a list of vehicle task entries to RecyclerView rows. Each row shows a formatted plate,
 * GPS, clue and violation badges, the vehicle type, the VIN, a price-range level icon and an
 * invalid marker. onCreateViewHolder inflates a row and the ViewHolder looks up its views once.
 * onBindViewHolder then sets every view again for each position, because rows are reused for other
 * entries. The isReward flag, fixed in the constructor, masks the second plate character and keeps
 * the invalid marker hidden. A row tap goes to the optional OnItemClickListener, and a tap on the
 * question area shows a toast about task levels.
 */
package com.cysato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.RewardVehicleEntity;
import com.cysato.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 选车任务
 */

public class TaskDetailAdapter extends RecyclerView.Adapter<TaskDetailAdapter.ViewHolder> {
    private Context context;
    /**
     * The constructor stores the caller's list directly, so later changes to it are seen on the
     * next bind or count; a null list gives zero rows.
     */
    private ArrayList<RewardVehicleEntity> rewardVehicleEntities;
    /**
     * 是悬赏
     */
    private boolean isReward=false;

    public TaskDetailAdapter(Context context, ArrayList<RewardVehicleEntity> rewardVehicleEntities,boolean isReward) {
        this.context = context;
        this.rewardVehicleEntities = rewardVehicleEntities;
        this.isReward=isReward;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated without a parent, so the root element's layout_* attributes are not
        // applied.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.task_detail_item, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        RewardVehicleEntity entity=rewardVehicleEntities.get(position);
        // Only checkFlag "0" uses the normal text colour and icons; any other value, including
        // null, uses the "looked" variants. Both branches set all three icons so a reused row
        // never keeps the previous entry's look.
        if ("0".equals(entity.getCheckFlag())){
            holder.plateNum.setTextColor(context.getResources().getColor(R.color.textColor));
            holder.hasGpsFlag.setImageResource(R.mipmap.label_gps);
            holder.hasClue.setImageResource(R.mipmap.label_clue);
            holder.volitionFlag.setImageResource(R.mipmap.label_violation);
        }else {
            holder.plateNum.setTextColor(context.getResources().getColor(R.color.textHintColor));
            holder.hasGpsFlag.setImageResource(R.mipmap.label_gps_looked);
            holder.hasClue.setImageResource(R.mipmap.label_clue_looked);
            holder.volitionFlag.setImageResource(R.mipmap.label_violation_looked);
        }
        //是否有效：0无效,1有效" ，将车牌号置为灰色，第一个标签图标置灰色。后面也置灰色
        if ("0".equals(entity.getEffectiveFlag()) && !isReward) {
            holder.ivEffective.setVisibility(View.VISIBLE);
            holder.plateNum.setTextColor(context.getResources().getColor(R.color.textColorBottom));
            holder.hasGpsFlag.setImageResource(R.mipmap.label_gps_looked);
            holder.hasClue.setImageResource(R.mipmap.label_clue_looked);
            holder.volitionFlag.setImageResource(R.mipmap.label_violation_looked);

        } else {
            holder.ivEffective.setVisibility(View.GONE);
        }
        String plateNum = rewardVehicleEntities.get(position).getPlate();
        String plate = null;
        // Example: "AB12345" becomes "AB•12345" normally and "A*•12345" in reward mode, where the
        // second character is replaced. A two-character plate "AB" gives "AB•" or "A*•". A null or
        // one-character plate shows the placeholder text.
        if (plateNum != null && plateNum.length() >= 2) {
            if(isReward){
                plate=plateNum.substring(0, 1) + "*" + "•" + plateNum.substring(2, plateNum.length());
            }else {
                plate = plateNum.substring(0, 2) + "•" + plateNum.substring(2, plateNum.length());
            }

        } else {
            plate = "暂无车牌";
        }
        holder.plateNum.setText(plate);
        // Each badge is hidden only when its flag is exactly "0"; null or any other value shows
        // it.
        if ("0".equals(rewardVehicleEntities.get(position).getHasGpsFlag())) {
            holder.hasGpsFlag.setVisibility(View.GONE);
        } else {
            holder.hasGpsFlag.setVisibility(View.VISIBLE);
        }
        if ("0".equals(rewardVehicleEntities.get(position).getVolitionFlag())) {
            holder.volitionFlag.setVisibility(View.GONE);
        } else {
            holder.volitionFlag.setVisibility(View.VISIBLE);
        }

        if ("0".equals(rewardVehicleEntities.get(position).getClueFlag())) {
            holder.hasClue.setVisibility(View.GONE);
        } else {
            holder.hasClue.setVisibility(View.VISIBLE);
        }
        // Null or empty type and VIN fall back to "无".
        if(rewardVehicleEntities.get(position).getVehicleType()!=null && !"".equals(rewardVehicleEntities.get(position).getVehicleType())){
            holder.vehicleType.setText(rewardVehicleEntities.get(position).getVehicleType());
        }else{
            holder.vehicleType.setText("无");
        }
        if(rewardVehicleEntities.get(position).getVehicleIdentifyNum()!=null && !"".equals(rewardVehicleEntities.get(position).getVehicleIdentifyNum())){
            holder.tvVin.setText(rewardVehicleEntities.get(position).getVehicleIdentifyNum());
        }else{
            holder.tvVin.setText("无");
        }
        // The listener field is read at tap time, so a listener set after binding still receives
        // clicks; the reported position is the one captured when this row was bound.
        holder.llRewardVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        // Price ranges "a" to "e" map to level icons 1 to 5. Any other value, including null,
        // clears the image so a reused row does not show a stale level.
        if("a".equals(rewardVehicleEntities.get(position).getPriceRange())){
            holder.ivTaskLevel.setImageResource(R.mipmap.task_level_1);
        }else if("b".equals(rewardVehicleEntities.get(position).getPriceRange())){
            holder.ivTaskLevel.setImageResource(R.mipmap.task_level_2);
        }else if("c".equals(rewardVehicleEntities.get(position).getPriceRange())){
            holder.ivTaskLevel.setImageResource(R.mipmap.task_level_3);
        }else if("d".equals(rewardVehicleEntities.get(position).getPriceRange())){
            holder.ivTaskLevel.setImageResource(R.mipmap.task_level_4);
        }else if("e".equals(rewardVehicleEntities.get(position).getPriceRange())){
            holder.ivTaskLevel.setImageResource(R.mipmap.task_level_5);
        }else {
            holder.ivTaskLevel.setImageDrawable(null);
        }
        holder.llQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.ToastMessage(context, "任务等级越高，完成任务获得的赏金越多。");
            }
        });
        // The bottom line appears only on the last row, for example position 4 of a 5-item list.
        if (position == rewardVehicleEntities.size() - 1) {
            holder.tvBottom.setVisibility(View.VISIBLE);
        } else {
            holder.tvBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return rewardVehicleEntities == null ? 0 : rewardVehicleEntities.size();
    }

    /**
     * Holds the looked-up child views of one inflated row, so binding does not search the view
     * tree each time.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * 车牌号
         */
        public TextView plateNum;
        /**
         * gps标签
         */
        public ImageView hasGpsFlag;
        /**
         * 悬赏线索标签
         */
        public ImageView hasClue;
        /**
         * 违章提醒标签
         */
        public ImageView volitionFlag;
        /**
         * 车辆类型
         */
        public TextView vehicleType;


        /**
         * 底部边线
         */
        public TextView tvBottom;
        /**
         * 悬赏任务
         */
        public LinearLayout llRewardVehicle;
        /**
         * 任务等级
         */
        public ImageView ivTaskLevel;
        /**
         * 问号按钮
         */
        public LinearLayout llQuestion;
        /**
         * 是否有效图标
         */
        public ImageView ivEffective;
        /**
         * Vin码
         */
        public TextView tvVin;

        public ViewHolder(View itemView) {
            super(itemView);

            llRewardVehicle = (LinearLayout) itemView.findViewById(R.id.llRewardVehicle);
            ivEffective = (ImageView) itemView.findViewById(R.id.ivEffective);
            plateNum = (TextView) itemView.findViewById(R.id.plateNum);
            hasGpsFlag = (ImageView) itemView.findViewById(R.id.hasGpsFlag);
            hasClue = (ImageView) itemView.findViewById(R.id.hasClue);
            volitionFlag = (ImageView) itemView.findViewById(R.id.volitionFlag);
            vehicleType = (TextView) itemView.findViewById(R.id.vehicleType);
            ivTaskLevel = (ImageView) itemView.findViewById(R.id.ivTaskLevel);
            tvVin = (TextView) itemView.findViewById(R.id.tvVin);
            llQuestion = (LinearLayout) itemView.findViewById(R.id.llQuestion);
            tvBottom = (TextView) itemView.findViewById(R.id.tvBottom);
        }
    }

    /**
     * Stays null until setOnItemClickListener is called; taps on rows are ignored while it is
     * null.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * 条目点击事件
     */
    public interface OnItemClickListener {
        /**
         * 点击某项
         *
         * @param position 位置
         */
        void onItemClick(int position);
    }
}
