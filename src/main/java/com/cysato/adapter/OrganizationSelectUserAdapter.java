/*
 * Lists organization users by name and passes the tapped user's entity to one registered
 * OnItemClickListener. It reuses the group-selection row layout and its view ids, so the user name
 * is written into the view called tvGroupName. The caller's list is read directly, and a null list
 * gives no rows. Taps made before a listener is set do nothing.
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
import com.cysato.sjxc.entity.OrganizationUserEntity;

import java.util.ArrayList;

public class OrganizationSelectUserAdapter extends RecyclerView.Adapter<OrganizationSelectUserAdapter.ViewHolder> {

    private Context context;
    private ArrayList<OrganizationUserEntity> userEntitiesnew;
    private OnItemClickListener onItemClickListener;

    public OrganizationSelectUserAdapter(Context context, ArrayList<OrganizationUserEntity> userEntitiesnew) {
        this.context = context;
        this.userEntitiesnew = userEntitiesnew;
    }

    @Override
    public OrganizationSelectUserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Same layout as the group selection rows, which is why the ViewHolder below looks up
        // llGroup and tvGroupName.
        View view = LayoutInflater.from(context).inflate(R.layout.organization_select_group_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrganizationSelectUserAdapter.ViewHolder holder, final int position) {
        holder.tvGroupName.setText(userEntitiesnew.get(position).getUserName());

        holder.llGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onItemClickListener) {
                    // The entity is fetched from the list at tap time, at the position this row
                    // was bound to.
                    onItemClickListener.onItemClick(userEntitiesnew.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return (null == userEntitiesnew) ? 0 : userEntitiesnew.size();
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
        void onItemClick(OrganizationUserEntity userEntity);
    }

}
