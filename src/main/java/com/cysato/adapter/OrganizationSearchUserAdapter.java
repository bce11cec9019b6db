/*
 * Shows organization users as RecyclerView rows, each with the first character of the name, the
 * full name, the user id, and either the user's group name or a join-group control. The caller
 * sets one OnItemClickListener through setOnItemClickListener. Row taps and join-group taps go to
 * that listener as adapter positions. Taps made before a listener is set are ignored. Each bind
 * reads from the list the caller passed in, so the caller must notify the adapter after changing
 * that list.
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

public class OrganizationSearchUserAdapter extends RecyclerView.Adapter<OrganizationSearchUserAdapter.ViewHolder> {

    private Context context;
    /**
     * Stored by reference, not copied; getItemCount treats a null list as zero rows.
     */
    private ArrayList<OrganizationUserEntity> organizationUserEntities;
    private OnItemClickListener onItemClickListener;

    public OrganizationSearchUserAdapter(Context context, ArrayList<OrganizationUserEntity> organizationUserEntities) {
        this.context = context;
        this.organizationUserEntities = organizationUserEntities;
    }

    @Override
    public OrganizationSearchUserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.organization_search_user_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrganizationSearchUserAdapter.ViewHolder holder, final int position) {
        // tvUserName1 gets only the first character, so getUserName() must be non-null and
        // non-empty for substring(0, 1) to succeed; a name "Lee" shows "L".
        holder.tvUserName1.setText(organizationUserEntities.get(position).getUserName().substring(0, 1));
        holder.tvUserName2.setText(organizationUserEntities.get(position).getUserName());
        holder.tvContact.setText(organizationUserEntities.get(position).getUserId());

        // A group name counts as present only when it is non-null and not empty. In that case it
        // is shown and the join control is hidden; otherwise the join control is shown instead, so
        // each row shows exactly one of the two.
        if (organizationUserEntities.get(position).getGroupName() != null && !"".equals(organizationUserEntities.get(position).getGroupName())) {
            holder.tvGroupName.setVisibility(View.VISIBLE);
            holder.tvGroupName.setText(organizationUserEntities.get(position).getGroupName());
            holder.tvJoinGroup.setVisibility(View.GONE);
        } else {
            holder.tvGroupName.setVisibility(View.GONE);
            holder.tvJoinGroup.setVisibility(View.VISIBLE);
        }

        // Both listeners report the position this row was bound at, and the caller looks the user
        // up in its own list by that index.
        holder.llUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });

        holder.tvJoinGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onItemClickListener) {
                    onItemClickListener.onJoinGroup(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return (null == organizationUserEntities) ? 0 : organizationUserEntities.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout llUser;
        public TextView tvUserName1;
        public TextView tvUserName2;
        public TextView tvGroupName;
        public TextView tvContact;
        public TextView tvJoinGroup;

        public ViewHolder(View view) {
            super(view);
            llUser = (LinearLayout) view.findViewById(R.id.llUser);
            tvUserName1 = (TextView) view.findViewById(R.id.tvUserName1);
            tvUserName2 = (TextView) view.findViewById(R.id.tvUserName2);
            tvGroupName = (TextView) view.findViewById(R.id.tvGroupName);
            tvContact = (TextView) view.findViewById(R.id.tvContact);
            tvJoinGroup = (TextView) view.findViewById(R.id.tvJoinGroup);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callbacks for the two tappable parts of a row; onJoinGroup can only come from tvJoinGroup,
     * which is visible only for users with no group name.
     */
    public interface OnItemClickListener {
        /**
         * 条目的点击事件
         *
         * @param position 条目的索引
         */
        void onItemClick(int position);


        /**
         * 选择小组
         *
         * @param position 组员的索引
         */
        void onJoinGroup(int position);
    }

}
