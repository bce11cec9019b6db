/*
 * Shows five fixed price-range labels in a RecyclerView, with at most one row highlighted as
 * selected. The constructor turns a letter code into a list of beans, one per label, with the
 * matching bean flagged. Binding colours each row from its bean's flag. A click clears every flag,
 * sets the tapped row, redraws all rows and then reports the position to an optional listener.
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

import java.util.ArrayList;

/**
 * 价格区间
 */
public class PriceRangeAdapter extends RecyclerView.Adapter<PriceRangeAdapter.ViewHolder> {
    private Context context;
    private ArrayList<PriceRangeBean> priceRangeBeans;
    /**
     * Positions 0 to 4 in this array are the indices that the letter codes and click positions
     * refer to.
     */
    private String[] priceRange = {"不限", "0-1万", "1-2万", "2-5万", "5万以上"};
    private OnItemClickListener onItemClickListener;

    public PriceRangeAdapter(Context context, String priceRangeStr) {
        this.context = context;
        initData(priceRangeStr);
    }

    /**
     * Always creates one bean per label, so the bean list and the label array keep the same
     * length.
     */
    private void initData(String priceRangeStr) {
        priceRangeBeans = new ArrayList<>();
        // A null or empty string selects index 0.
        if (priceRangeStr == null || "".equals(priceRangeStr)) {
            for (int i = 0; i < priceRange.length; i++) {
                PriceRangeBean priceRangeBean = new PriceRangeBean(priceRange[i], false);
                if (i == 0) {    //默认选择不限
                    priceRangeBean.setSelected(true);
                }
                priceRangeBeans.add(priceRangeBean);
            }
        } else {
            // Codes "a" to "d" select indices 1 to 4; for example "c" selects index 3, "2-5万". Any
            // other non-empty string, such as "e", leaves every row unselected.
            for (int i = 0; i < priceRange.length; i++) {
                PriceRangeBean priceRangeBean = new PriceRangeBean(priceRange[i], false);
                if ("a".equals(priceRangeStr) && i == 1) {
                    priceRangeBean.setSelected(true);
                } else if ("b".equals(priceRangeStr) && i == 2) {
                    priceRangeBean.setSelected(true);
                } else if ("c".equals(priceRangeStr) && i == 3) {
                    priceRangeBean.setSelected(true);
                } else if ("d".equals(priceRangeStr) && i == 4) {
                    priceRangeBean.setSelected(true);
                }
                priceRangeBeans.add(priceRangeBean);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.price_range_item, null));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.priceRange.setText(priceRangeBeans.get(position).getPriceRangeName());
        // The colour depends only on the bean flag, so a row changes colour only when it is
        // rebound.
        if (priceRangeBeans.get(position).isSelected) {
            holder.priceRange.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.priceRange.setTextColor(context.getResources().getColor(R.color.textColorDarkGray));
        }

        // The listener keeps the position from bind time. It stays correct because the full
        // refresh below rebinds every row and replaces its listener.
        holder.llPriceRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (PriceRangeBean bean : priceRangeBeans) {
                    bean.setSelected(false);
                }
                priceRangeBeans.get(position).setSelected(true);
                // A full refresh is needed because the row that was selected before must also lose
                // its highlight, not only the tapped row.
                notifyDataSetChanged();

                // The listener is optional and runs only after the selection has already moved to
                // this position.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counting labels gives the same number as counting beans, because initData builds one
        // bean per label.
        return priceRange == null ? 0 : priceRange.length;
    }

    /**
     * Holds the clickable row container and its label text view, found once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llPriceRange;
        public TextView priceRange;

        public ViewHolder(View itemView) {
            super(itemView);
            llPriceRange = (LinearLayout) itemView.findViewById(R.id.llPriceRange);
            priceRange = (TextView) itemView.findViewById(R.id.priceRange);
        }
    }

    /**
     * Pairs a display label with the selection flag that the adapter's binding and clicks read and
     * write.
     */
    public  class PriceRangeBean {
        private String priceRangeName = "";
        private boolean isSelected = false;

        public PriceRangeBean(String priceRangeName, boolean isSelected) {
            this.priceRangeName = priceRangeName;
            this.isSelected = isSelected;
        }

        public String getPriceRangeName() {
            return priceRangeName;
        }

        public void setPriceRangeName(String priceRangeName) {
            this.priceRangeName = priceRangeName;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Passing null turns off click callbacks; selection still changes on click.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
