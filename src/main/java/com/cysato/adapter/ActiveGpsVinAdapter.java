/*
 * Shows a list of vehicle entities in a RecyclerView, one row per entity, with each row showing
 * the entity's vehicle identify number. A tap on a row hands that entity to the optional click
 * listener. The adapter keeps the list it was given and reads it on every bind, so a caller that
 * changes that list must notify the adapter before rows reflect the change.
 */
package com.cysato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.VinEntity;

import java.util.ArrayList;

public class ActiveGpsVinAdapter extends RecyclerView.Adapter<ActiveGpsVinAdapter.ViewHolder> {

    public interface OnItemClickListener{
        void onItemClick(VinEntity vinEntity);
    }

    private Context context;
    private ArrayList<VinEntity> vinEntities;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public ActiveGpsVinAdapter(Context context, ArrayList<VinEntity> vinEntities) {
        this.context = context;
        this.vinEntities = vinEntities;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null root, so layout parameters declared on the row layout's
        // root view are not applied against the RecyclerView.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.price_range_item, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.priceRange.setText(vinEntities.get(position).getVehicleIdentifyNum());

        // A new click listener is attached on every bind and captures the bound position, so a
        // list change without a rebind makes the tap report whichever entity now sits at that
        // index.
        holder.rlPriceRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(vinEntities.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return vinEntities == null ? 0 : vinEntities.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rlPriceRange;
        public TextView priceRange;

        public ViewHolder(View itemView) {
            super(itemView);
            rlPriceRange = (RelativeLayout) itemView.findViewById(R.id.rlPriceRange);
            priceRange = (TextView) itemView.findViewById(R.id.priceRange);
        }
    }

}
