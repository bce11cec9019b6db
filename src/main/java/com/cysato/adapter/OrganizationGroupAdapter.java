/*
 * Binds a list of group records to rows showing each group's name and count, and passes a tap on a
 * row to the listener set through setOnItemClickListener. Rows are inflated from one layout, and
 * ViewHolder looks up their views once. onBindViewHolder fills those views from the entry at the
 * given position.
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
import com.cysato.sjxc.entity.OrganizationGroupEntity;

import java.util.ArrayList;

public class OrganizationGroupAdapter extends RecyclerView.Adapter<OrganizationGroupAdapter.ViewHolder> {

    private Context context;
    private ArrayList<OrganizationGroupEntity> organizationGroupEntities;

    public OrganizationGroupAdapter(Context context, ArrayList<OrganizationGroupEntity> organizationGroupEntities) {
        this.context = context;
        this.organizationGroupEntities = organizationGroupEntities;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single row layout is used for every position, so viewType is not used.
        View view = LayoutInflater.from(context).inflate(R.layout.organization_group_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.tvGroupName.setText(organizationGroupEntities.get(position).getGroupName());
        holder.tvCountNum.setText(organizationGroupEntities.get(position).getCountNum());

        // The handler captures the position passed to this bind and reports it on tap. With no
        // listener registered, the tap does nothing.
        holder.llGroup.setOnClickListener(new View.OnClickListener() {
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
        // A null list counts as empty, so no row is ever bound against it.
        return organizationGroupEntities == null ? 0 : organizationGroupEntities.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Stays null until set, and a later call replaces it; the click handler checks for null first.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Holds the row's three views, found once per inflated row; each id is expected in
     * organization_group_item with the cast type.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llGroup;
        public TextView tvGroupName;
        public TextView tvCountNum;

        public ViewHolder(View itemView) {
            super(itemView);
            llGroup = (LinearLayout) itemView.findViewById(R.id.llGroup);
            tvGroupName = (TextView) itemView.findViewById(R.id.tvGroupName);
            tvCountNum = (TextView) itemView.findViewById(R.id.tvCountNum);
        }
    }

}
