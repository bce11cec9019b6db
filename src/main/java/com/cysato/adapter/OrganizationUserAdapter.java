/*
 * Shows organization users as RecyclerView rows with the first character of the name, the full
 * name, the user id and a select-group control. Taps are reported by adapter position to one
 * registered OnItemClickListener. Unlike the search adapter, this code never changes
 * tvSelectGroup's visibility, whether or not the user has a group. The list passed in is stored,
 * not copied, and a null list shows as zero rows. Taps made before setOnItemClickListener is
 * called are ignored.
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

public class OrganizationUserAdapter extends RecyclerView.Adapter<OrganizationUserAdapter.ViewHolder> {

    private Context context;
    private ArrayList<OrganizationUserEntity> organizationUserEntities;
    private OnItemClickListener onItemClickListener;

    public OrganizationUserAdapter(Context context, ArrayList<OrganizationUserEntity> organizationUserEntities) {
        this.context = context;
        this.organizationUserEntities = organizationUserEntities;
    }

    @Override
    public OrganizationUserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.organization_user_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrganizationUserAdapter.ViewHolder holder, final int position) {
        // tvUserName1 gets only the first character, so the user name must be non-null and
        // non-empty; a name "Wang" shows "W".
        holder.tvUserName1.setText(organizationUserEntities.get(position).getUserName().substring(0, 1));
        holder.tvUserName2.setText(organizationUserEntities.get(position).getUserName());
        holder.tvContact.setText(organizationUserEntities.get(position).getUserId());

        holder.llUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });

        // Tapping tvSelectGroup passes the same position to onJoinGroup that a row tap passes to
        // onItemClick, so the caller tells them apart only by which callback fires.
        holder.tvSelectGroup.setOnClickListener(new View.OnClickListener() {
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
        public TextView tvContact;
        public TextView tvSelectGroup;

        public ViewHolder(View view) {
            super(view);
            llUser = (LinearLayout) view.findViewById(R.id.llUser);
            tvUserName1 = (TextView) view.findViewById(R.id.tvUserName1);
            tvUserName2 = (TextView) view.findViewById(R.id.tvUserName2);
            tvContact = (TextView) view.findViewById(R.id.tvContact);
            tvSelectGroup = (TextView) view.findViewById(R.id.tvSelectGroup);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Same contract as the search adapter's listener: both methods receive an index into the list
     * the caller passed in.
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
