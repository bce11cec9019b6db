/*
 * Shows order groups as a single-choice list: tapping a row selects it, and tapping the selected
 * row clears the choice. The click handler clears every entity's selected flag and marks at most
 * one again. It then stores that entity in orderGroupEntity and rebinds all rows. getItemCount
 * also rescans the list and stores the last selected entity it finds, so a selection already in
 * the data is returned by getOrderGroupEntity once the list has been counted.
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
import com.cysato.sjxc.entity.OrderGroupEntity;

import java.util.ArrayList;

public class DisposedGroupAdapter extends RecyclerView.Adapter<DisposedGroupAdapter.ViewHolder> {

    private Context context;
    private ArrayList<OrderGroupEntity> orderGroupEntities;
    /**
     * Holds the current choice returned by getOrderGroupEntity; it becomes null when the chosen
     * row is tapped again.
     */
    private OrderGroupEntity orderGroupEntity;

    public DisposedGroupAdapter(Context context, ArrayList<OrderGroupEntity> orderGroupEntities) {
        this.context = context;
        this.orderGroupEntities = orderGroupEntities;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.disposed_group_item, null));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tvGroupName.setText(orderGroupEntities.get(position).getGroupName());
        // The icon's selected state mirrors the entity flag, and the click handler below reads it
        // back to decide whether to toggle on or off.
        if (orderGroupEntities.get(position).isSelected()) {
            holder.ivSelected.setSelected(true);
        } else {
            holder.ivSelected.setSelected(false);
        }
        holder.rlGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (OrderGroupEntity groupEntity : orderGroupEntities) {
                    groupEntity.setSelected(false);
                }
                // The check uses the icon state from the last bind, not the entity flag that was
                // just cleared. With A selected, tapping B selects B and stores it; tapping B
                // again clears every flag and stores null.
                if (holder.ivSelected.isSelected()) {
                    orderGroupEntities.get(position).setSelected(false);
                    orderGroupEntity = null;
                } else {
                    orderGroupEntities.get(position).setSelected(true);
                    orderGroupEntity = orderGroupEntities.get(position);
                }
                // Rebinds every row so the previously chosen row drops its selected icon.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        if (orderGroupEntities != null) {
            // If several entities are flagged, the last one in list order wins. If none is
            // flagged, the stored choice is left as it was.
            for (OrderGroupEntity groupEntity : orderGroupEntities) {
                if (groupEntity.isSelected()){
                    orderGroupEntity = groupEntity;
                }
            }
        }
        return orderGroupEntities == null ? 0 : orderGroupEntities.size();
    }

    //创建ViewHolder
    class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlGroup;
        public TextView tvGroupName;
        public ImageView ivSelected;

        public ViewHolder(View view) {
            super(view);
            rlGroup = (RelativeLayout) view.findViewById(R.id.rlGroup);
            tvGroupName = (TextView) view.findViewById(R.id.tvGroupName);
            ivSelected = (ImageView) view.findViewById(R.id.ivSelected);
        }
    }

    private OnItemClickListener onItemClickListener;
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OrderGroupEntity getOrderGroupEntity() {
        return orderGroupEntity;
    }
}
