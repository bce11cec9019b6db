/*
 * Lists organization groups by name in a RecyclerView and hands the tapped group's entity to a
 * single registered OnItemClickListener. The adapter reads the caller's list directly, so the
 * caller must notify it after changing that list. A null list yields no rows, and taps are ignored
 * until setOnItemClickListener has been called.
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

public class OrganizationSelectGroupAdapter extends RecyclerView.Adapter<OrganizationSelectGroupAdapter.ViewHolder> {

    private Context context;
    private ArrayList<OrganizationGroupEntity> organizationGroupEntities;
    private OnItemClickListener onItemClickListener;

    public OrganizationSelectGroupAdapter(Context context, ArrayList<OrganizationGroupEntity> organizationGroupEntities) {
        this.context = context;
        this.organizationGroupEntities = organizationGroupEntities;
    }

    @Override
    public OrganizationSelectGroupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.organization_select_group_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrganizationSelectGroupAdapter.ViewHolder holder, final int position) {
        // Only the group name is shown; the rest of the entity reaches the caller through the
        // click callback.
        holder.tvGroupName.setText(organizationGroupEntities.get(position).getGroupName());

        holder.llGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onItemClickListener) {
                    // Unlike the user adapters, the callback receives the entity itself, read from
                    // the list at the bound position when the tap happens.
                    onItemClickListener.onItemClick(organizationGroupEntities.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called and never indexes
        // into it.
        return (null == organizationGroupEntities) ? 0 : organizationGroupEntities.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout llGroup;
        public TextView tvGroupName;

        public ViewHolder(View view) {
            super(view);
            llGroup = (LinearLayout) view.findViewById(R.id.llGroup);
            tvGroupName = (TextView) view.findViewById(R.id.tvGroupName);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(OrganizationGroupEntity groupEntity);
    }

}
