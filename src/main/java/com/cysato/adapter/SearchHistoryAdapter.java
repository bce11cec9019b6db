/*
 * Shows saved search strings as RecyclerView rows, one string per row. Each row has three tap
 * targets: the row itself, a delete area and a clear-all area. Each target reports its row
 * position to the single optional listener through its own callback. The clear-all area is shown
 * only on the last row, so it appears once at the foot of the list.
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

import java.util.ArrayList;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<String> searchHistory;

    public SearchHistoryAdapter(Context context, ArrayList<String> searchHistory) {
        this.context = context;
        this.searchHistory = searchHistory;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.history_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int pos) {
        // The three listeners below capture pos as it is at bind time. Any change to the list must
        // be followed by a notify call so the rows rebind with current positions.
        holder.tv.setText(searchHistory.get(pos));
        holder.llSearchHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClickListener(pos);
                }
            }
        });
        holder.rlDeleteRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemDeleteListener(pos);
                }
            }
        });
        holder.tvClearRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClearListener(pos);
                }
            }
        });
        // With three entries, only position 2 passes this test. Both branches set visibility
        // because a recycled row may have shown the section before.
        if (pos == searchHistory.size() - 1) {//最后一条数据
            holder.llShowClearRecord.setVisibility(View.VISIBLE);
        } else {
            holder.llShowClearRecord.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since size() is called on it directly.
        return searchHistory.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        RelativeLayout llSearchHistory;
        RelativeLayout rlDeleteRecord;
        RelativeLayout llShowClearRecord;
        TextView tvClearRecord;

        public MyViewHolder(View view) {
            super(view);
            tv = (TextView) view.findViewById(R.id.searchText);
            llSearchHistory = (RelativeLayout) view.findViewById(R.id.llSearchHistory);
            rlDeleteRecord = (RelativeLayout) view.findViewById(R.id.rlDeleteRecord);
            llShowClearRecord = (RelativeLayout) view.findViewById(R.id.llShowClearRecord);
            tvClearRecord = (TextView) view.findViewById(R.id.tvClearRecord);

        }
    }

    /**
     * Shared by all three callbacks. While it is null, every tap is ignored.
     */
    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Each method receives the position of the row that was tapped, as captured at bind time.
     */
    public interface ItemClickListener {
        public void onItemClickListener(int pos);

        public void onItemDeleteListener(int pos);

        public void onItemClearListener(int pos);

    }
}
