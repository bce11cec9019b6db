/*
 * Shows a list of reward-vehicle records as rows of the look_history_item layout, one row for each
 * list entry. Binding shows the plate and greys out the GPS and volition labels when their flag is
 * "0", otherwise colouring them. It also switches the clue label between two texts and shows an
 * invalid badge when the effective flag is "0". A tap on a row is passed to an optional listener
 * together with the position captured when that row was bound.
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

public class LookHistoryAdapter  extends RecyclerView.Adapter<LookHistoryAdapter.ViewHolder> {

    private Context context;
    /**
     * The list reference is kept as given, so the caller's changes to it appear here only after
     * the adapter is notified; a null list gives zero rows.
     */
    private ArrayList<RewardVehicleEntity> rewardVehicleEntities;

    public LookHistoryAdapter(Context context,  ArrayList<RewardVehicleEntity> rewardVehicleEntities){
        this.context=context;
        this.rewardVehicleEntities=rewardVehicleEntities;
    }

    /**
     * Each row's views are looked up once when the row is inflated, so binding only sets text,
     * colour and visibility.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        public RelativeLayout llRewardVehicle;
        public TextView plateNum,hasGpsFlag,volitionFlag;//是否安装gps，是否被支配
        public TextView rewardPrice,hasClue;
        public ImageView ivInvalid;

        public ViewHolder(View itemView) {
            super(itemView);
            llRewardVehicle=(RelativeLayout) itemView.findViewById(R.id.llRewardVehicle);
            plateNum=(TextView) itemView.findViewById(R.id.plateNum);
            hasGpsFlag=(TextView) itemView.findViewById(R.id.hasGpsFlag);
            volitionFlag=(TextView) itemView.findViewById(R.id.volitionFlag);
            rewardPrice=(TextView) itemView.findViewById(R.id.rewardPrice);
            hasClue=(TextView) itemView.findViewById(R.id.hasClue);
            ivInvalid=(ImageView)itemView.findViewById(R.id.ivInvalid);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolder holder=new ViewHolder(LayoutInflater.from(context).inflate(R.layout.look_history_item,null));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The plate text is shown unchanged, so a null plate leaves the field empty.
        String plateNum = rewardVehicleEntities.get(position).getPlate();
        holder.plateNum.setText(plateNum);

        // "0" is the receiver of equals, so a null flag never throws and falls into the else
        // branch; a null GPS flag is therefore coloured colorPrimary, the same as "1".
        if (("0").equals(rewardVehicleEntities.get(position).getHasGpsFlag())){
            holder.hasGpsFlag.setTextColor(context.getResources().getColor(R.color.textColorBottom));
        } else {
            holder.hasGpsFlag.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }

        // The same rule applies here: only the exact string "0" gives the grey colour, and any
        // other value, including null, gives red.
        if (("0").equals(rewardVehicleEntities.get(position).getVolitionFlag())){

            holder.volitionFlag.setTextColor(context.getResources().getColor(R.color.textColorBottom));
        } else {

            holder.volitionFlag.setTextColor(context.getResources().getColor(R.color.colorRed));
        }

        // Both the colour and the label text are set in each branch, so a recycled row never keeps
        // the text from its earlier item.
        if (("0").equals(rewardVehicleEntities.get(position).getClueFlag())){
            holder.hasClue.setTextColor(context.getResources().getColor(R.color.textColorBottom));
            holder.hasClue.setText("(无线索)");
        }else {
            holder.hasClue.setTextColor(context.getResources().getColor(R.color.textColorDarkGray));
            holder.hasClue.setText("(有线索)");
        }

        // Visibility is set in both branches because holders are reused; a row that showed the
        // badge must have it hidden again when bound to an effective item.
        if (("0").equals(rewardVehicleEntities.get(position).getEffectiveFlag())){
            holder.ivInvalid.setVisibility(View.VISIBLE);
        }else {
            holder.ivInvalid.setVisibility(View.GONE);
        }

        // A new listener replaces the old one on each bind, so a row reports the position it was
        // last bound at.
        holder.llRewardVehicle.setOnClickListener(
                new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              // With no listener registered, taps are ignored rather than failing.
                              if (onItemClickListener != null) {
                                  onItemClickListener.onItemClick(position);
                              }
                          }
                      });


    }

    @Override
    public int getItemCount() {
        return (rewardVehicleEntities == null) ? 0 : rewardVehicleEntities.size();
    }

    //自定义条目-接口回调
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The listener is read at tap time, so one set after rows are bound still receives their
     * clicks.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
