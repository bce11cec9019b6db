/*
 * Binds a list of user records to rows showing the user's first character, full name, user id and
 * a leader marker. Taps and long presses on a row go to one listener. ViewHolder looks up the
 * row's views once. onBindViewHolder fills them from the entry at the given position and installs
 * both handlers, each capturing that position.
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

public class OrganizationGroupManageAdapter extends RecyclerView.Adapter<OrganizationGroupManageAdapter.ViewHolder> {

    private Context context;
    private ArrayList<OrganizationUserEntity> organizationUserEntities;

    public OrganizationGroupManageAdapter(Context context, ArrayList<OrganizationUserEntity> organizationUserEntities) {
        this.context = context;
        this.organizationUserEntities = organizationUserEntities;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row is inflated from the same layout, so viewType is not used.
        View view = LayoutInflater.from(context).inflate(R.layout.organization_group_manage_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Takes the first character of the user name as a short badge, so "Ab" gives "A". The name
        // must be non-null and non-empty, or substring throws.
        holder.tvUserName1.setText(organizationUserEntities.get(position).getUserName().substring(0, 1));
        holder.tvUserName2.setText(organizationUserEntities.get(position).getUserName());
        // The contact line shows the entry's user id value.
        holder.tvContact.setText(organizationUserEntities.get(position).getUserId());
        // Only "1" shows the marker. "0", null or any other value hides it.
        if (organizationUserEntities.get(position).getLeaderFlag() != null && "0".equals(organizationUserEntities.get(position).getLeaderFlag())) {
            holder.tvLeadFlag.setVisibility(View.GONE);
        } else if (organizationUserEntities.get(position).getLeaderFlag() != null && "1".equals(organizationUserEntities.get(position).getLeaderFlag())) {
            holder.tvLeadFlag.setVisibility(View.VISIBLE);
        } else {
            holder.tvLeadFlag.setVisibility(View.GONE);
        }

        // A short tap reports the position captured at this bind to onItemClick; nothing happens
        // without a listener.
        holder.llUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });

        holder.llUser.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemLongClick(position);
                }
                // Returning true consumes the long press, so releasing afterwards does not
                // fire the click listener and onItemClick.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called against it.
        return organizationUserEntities == null ? 0 : organizationUserEntities.size();
    }

    /**
     * A single listener receives both short and long presses, so an implementation must provide
     * both methods.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    /**
     * Null until setOnItemClickListener is called; both handlers check for null before calling it.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Holds the row's views, found once per inflated row; each id is expected in
     * organization_group_manage_item with the cast type.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llUser;
        public TextView tvUserName1;
        public TextView tvUserName2;
        public TextView tvLeadFlag;
        public TextView tvContact;

        public ViewHolder(View itemView) {
            super(itemView);
            llUser = (LinearLayout) itemView.findViewById(R.id.llUser);
            tvUserName1 = (TextView) itemView.findViewById(R.id.tvUserName1);
            tvUserName2 = (TextView) itemView.findViewById(R.id.tvUserName2);
            tvLeadFlag = (TextView) itemView.findViewById(R.id.tvLeadFlag);
            tvContact = (TextView) itemView.findViewById(R.id.tvContact);
        }
    }

}
