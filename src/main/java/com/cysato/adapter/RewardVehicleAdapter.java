/*
 * Binds a list of reward vehicle entries to RecyclerView rows. Each row shows a masked plate, the
 * service fee, three flag icons, the vehicle type and an overlay driven by the check and own
 * flags. Row taps are passed to an optional listener as the bound position. The adapter keeps the
 * list reference it is given, so the caller's later changes show after a notify call.
 */
package com.cysato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.RewardVehicleEntity;

import java.util.ArrayList;

public class RewardVehicleAdapter extends RecyclerView.Adapter<RewardVehicleAdapter.ViewHolder> {

    private Context context;
    private ArrayList<RewardVehicleEntity> rewardVehicleEntities;

    public RewardVehicleAdapter(Context context,ArrayList<RewardVehicleEntity> rewardVehicleEntities ) {
        this.context = context;
        this.rewardVehicleEntities = rewardVehicleEntities;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup views, int pos) {
        View view = LayoutInflater.from(context).inflate(R.layout.reward_vehicle_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The plate must be non-null and at least two characters long, or substring throws. The
        // second character is replaced by a star: "AB12345" becomes "A" + "*" + "12345" =
        // "A*12345".
        String plate = rewardVehicleEntities.get(position).getPlate();
        String firstName = plate.substring(0, 1);
        String lastName = plate.substring(2, plate.length());
        String plateNum = firstName + "*" + lastName;
        holder.plateNum.setText(plateNum);
        holder.rewardPrice.setText(rewardVehicleEntities.get(position).getServiceFee());
        // Only the exact string "0" picks the "not" icon. Any other value, including null, shows
        // the "has" icon. Both branches set an image so a recycled row never keeps the previous
        // entry's icon.
        if ("0".equals(rewardVehicleEntities.get(position).getHasGpsFlag())) {
            holder.hasGpsFlag.setImageResource(R.mipmap.vehicle_gps_not);
        } else {
            holder.hasGpsFlag.setImageResource(R.mipmap.vehicle_gps_has);
        }
        if ("0".equals(rewardVehicleEntities.get(position).getVolitionFlag())) {
            holder.volitionFlag.setImageResource(R.mipmap.vehicle_violation_not);
        } else {
            holder.volitionFlag.setImageResource(R.mipmap.vehicle_violation_has);
        }
        if ("0".equals(rewardVehicleEntities.get(position).getClueFlag())) {
            holder.hasClue.setImageResource(R.mipmap.vehicle_clue_not);
        } else {
            holder.hasClue.setImageResource(R.mipmap.vehicle_clue_has);
        }
        holder.vehicleType.setText("车辆信息：" + rewardVehicleEntities.get(position).getVehicleType());
        // A check flag of "0" hides both the cover and the read icon, and any other value shows
        // both.
        if ("0".equals(rewardVehicleEntities.get(position).getCheckFlag())) {
            holder.coverBg.setVisibility(View.GONE);
            holder.rewardReadIcon.setVisibility(View.GONE);
        } else {
            holder.coverBg.setVisibility(View.VISIBLE);
            holder.rewardReadIcon.setVisibility(View.VISIBLE);
        }
        // This runs after the check-flag branch so it can override it. An own flag of "1" shows
        // the cover even when the check flag is "0", but it leaves the read icon as that branch
        // set it.
        if ("1".equals(rewardVehicleEntities.get(position).getOwnFlag())) {
            holder.coverBg.setVisibility(View.VISIBLE);
        }
        // The position is captured at bind time. The listener field is read only at click time, so
        // a listener set after binding still receives clicks.
        holder.llRewardVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of throwing.
        return rewardVehicleEntities == null ? 0 : rewardVehicleEntities.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout llRewardVehicle;
        public TextView plateNum;
        public ImageView hasGpsFlag;
        public ImageView volitionFlag;
        public ImageView hasClue;
        public View coverBg;
        public TextView rewardPrice;
        public ImageView rewardReadIcon;
        public TextView vehicleType;

        public ViewHolder(View view) {
            super(view);
            llRewardVehicle = (RelativeLayout) view.findViewById(R.id.llRewardVehicle);
            plateNum = (TextView) view.findViewById(R.id.plateNum);
            hasGpsFlag = (ImageView) view.findViewById(R.id.hasGpsFlag);
            volitionFlag = (ImageView) view.findViewById(R.id.volitionFlag);
            rewardPrice = (TextView) view.findViewById(R.id.rewardPrice);
            vehicleType = (TextView) view.findViewById(R.id.vehicleType);
            hasClue = (ImageView) view.findViewById(R.id.hasClue);
            coverBg = view.findViewById(R.id.coverBg);
            rewardReadIcon = (ImageView) view.findViewById(R.id.rewardReadIcon);
        }
    }

    /**
     * Optional receiver for row taps. While it is null, taps are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
