/*
 * Shows clue entries in RecyclerView rows with an upload date and an address, and passes row taps
 * by position to an optional listener. Binding turns the stored upload timestamp into a
 * "yyyy.MM.dd" date and puts a fixed text in place of a missing address.
 */
package com.cysato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.VehicleDetailClueEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 线索
 */

public class VehicleDetailClueAdapter extends RecyclerView.Adapter<VehicleDetailClueAdapter.ViewHolder> {
    private Context context;
    /**
     * Kept by reference from the constructor; a null list yields zero rows through getItemCount.
     */
    private ArrayList<VehicleDetailClueEntity> vehicleDetailClueEntities;
    public VehicleDetailClueAdapter(Context context,ArrayList<VehicleDetailClueEntity> vehicleDetailClueEntities){
        this.context=context;
        this.vehicleDetailClueEntities=vehicleDetailClueEntities;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.vehicle_detail_clue_item,null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String time=null;
        // A new formatter is made for each bind and uses the device's default time zone and
        // locale.
        SimpleDateFormat format=new SimpleDateFormat("yyyy.MM.dd");
        try {
            // uploadDate is parsed as milliseconds since the epoch. A null or non-numeric value
            // throws, the exception is caught, time stays null and the date view shows empty text.
            time=format.format(new Date(Long.parseLong(vehicleDetailClueEntities.get(position).getUploadDate())));
        } catch (Exception e) {
            e.getStackTrace();
        }
        holder.clueDate.setText(time);
        // A null or empty address shows "无效地址" instead.
        if(vehicleDetailClueEntities.get(position).getAppAddr()!=null && !"".equals(vehicleDetailClueEntities.get(position).getAppAddr())){
            holder.clueAddress.setText(vehicleDetailClueEntities.get(position).getAppAddr());
        }else{
            holder.clueAddress.setText("无效地址");
        }
        // Reports the position captured at bind time, and only when a listener has been set.
        holder.llVehicleDtailClue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener!=null){
                    onItemClickListener.onItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return vehicleDetailClueEntities==null?0:vehicleDetailClueEntities.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        /**
         * 悬赏线索
         */
        public LinearLayout llVehicleDtailClue;
        /**
         * 线索日期
         */
        public TextView clueDate;
        /**
         * 线索地址
         */
        public TextView clueAddress;

        public ViewHolder(View itemView) {
            super(itemView);
            llVehicleDtailClue=(LinearLayout)itemView.findViewById(R.id.llVehicleDtailClue);
            clueDate=(TextView)itemView.findViewById(R.id.clueDate);
            clueAddress=(TextView)itemView.findViewById(R.id.clueAddress);
        }
    }
    /**
     * Null until the setter is called, so taps do nothing before then.
     */
    private VehicleDetailClueAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(VehicleDetailClueAdapter.OnItemClickListener onItemClickListener) {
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
