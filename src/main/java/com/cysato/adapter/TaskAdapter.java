/*
 * Binds message entries to RecyclerView rows that show the content text and the update time. The
 * time is formatted as yyyy.MM.dd HH:mm when the stored value reads as a millisecond timestamp. If
 * it does not, the time is left blank.
 */
package com.cysato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.MsgResultBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ViewHolder> {

    private Context context;
    private List<MsgResultBean.DataBean> list;

    public TaskAdapter(Context context, List<MsgResultBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup views, int pos) {
        View view = LayoutInflater.from(context).inflate(R.layout.msgitem, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.content.setText(list.get(position).getContent());
        try {
            // The value goes through String.valueOf and Long.parseLong, so any value whose text is
            // a whole number works. For example, 1500000000000 is read as milliseconds since the
            // epoch. A null becomes "null", which fails to parse and lands in the catch.
            Date date = new Date(Long.parseLong(String.valueOf(list.get(position).
                    getUpdateTime())));
            holder.time.setText(new SimpleDateFormat("yyyy.MM.dd HH:mm").format(date));
        } catch (Exception e) {
            // The time is cleared on failure so a recycled row does not show the previous entry's
            // time.
            holder.time.setText("");
            e.getStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of throwing.
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView content;
        TextView time;

        public ViewHolder(View view) {
            super(view);
            content = (TextView) view.findViewById(R.id.content);
            time = (TextView) view.findViewById(R.id.time);
        }
    }

    private ClueAdapter.OnItemClickListener onItemClickListener;
}
