/*
 * Keeps a fixed list of region labels as selectable chips in a RecyclerView and tracks which ones
 * are selected: an "all" entry followed by 31 single-character entries. The constructor seeds the
 * selection from the caller's previous choice. Taps change the selection in place and refresh
 * every row, and getSelectedText reads it back, returning an empty list for "all". Selection lives
 * in the ProvinceBean objects, one per label in array order, so index 0 is always the "all" entry
 * and clear() restores that default.
 */
package com.cysato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysato.sjxc.R;

import java.util.ArrayList;

public class ProvinceAdapter extends RecyclerView.Adapter<ProvinceAdapter.ViewHolder> {
    private Context context;
    private ArrayList<ProvinceBean> provinceBeans;
    /**
     * Order matters: index 0 must stay the "all" entry, because the click handler, getSelectedText
     * and clear all treat position 0 specially.
     */
    private String[] province = {"全部", "京", "津", "冀", "晋", "蒙", "辽", "吉", "黑", "沪", "苏", "浙", "皖", "闽", "赣",
            "鲁", "豫", "鄂", "湘", "粤", "桂", "琼", "渝", "川", "贵", "云", "藏", "陕", "甘", "青", "宁", "新"};

    public ProvinceAdapter(Context context, ArrayList<String> selected) {
        this.context = context;
        initData(selected);
    }

    /**
     * Builds one bean per label. With a non-empty selection, each label is marked if it appears in
     * it; a list holding "京" and "沪" marks positions 1 and 9 and leaves "all" unmarked. A null or
     * empty selection marks only index 0.
     */
    private void initData(ArrayList<String> selected) {
        provinceBeans = new ArrayList<>();
        if (null != selected && selected.size() > 0) {
            for (int i = 0; i < province.length; i++) {
                ProvinceBean provinceBean = new ProvinceBean(province[i], false);
                // Every selected string is compared, so a duplicate in the input just marks the
                // same bean again.
                for (String s : selected) {
                    if (province[i].equals(s)) {
                        provinceBean.setSelected(true);
                    }
                }
                provinceBeans.add(provinceBean);
            }
        } else {
            for (int i = 0; i < province.length; i++) {
                ProvinceBean provinceBean = new ProvinceBean(province[i], false);
                if (i == 0) {
                    provinceBean.setSelected(true);
                }
                provinceBeans.add(provinceBean);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.province_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.province.setText(provinceBeans.get(position).getProvinceName());
        // Both the view's selected state and its text color follow the bean's flag, so a recycled
        // row is fully reset on each bind.
        if (provinceBeans.get(position).isSelected) {
            holder.province.setSelected(true);
            holder.province.setTextColor(context.getResources().getColor(R.color.textSelectColor));
        } else {
            holder.province.setSelected(false);
            holder.province.setTextColor(context.getResources().getColor(R.color.textColor));

        }
        holder.province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index 0 is the "all" entry and excludes the single provinces
                if (position == 0) {
                    provinceBeans.get(position).setSelected(true);
                    for (int i = 1; i < provinceBeans.size(); i++) {
                        provinceBeans.get(i).setSelected(false);
                    }
                } else {
                    // Tapping a single entry toggles it and always clears "all". Deselecting the
                    // last chosen entry leaves nothing selected, which getSelectedText reports the
                    // same way as "all": as an empty list.
                    if (provinceBeans.get(position).isSelected) {
                        provinceBeans.get(0).setSelected(false);
                        provinceBeans.get(position).setSelected(false);
                    } else {
                        provinceBeans.get(0).setSelected(false);
                        provinceBeans.get(position).setSelected(true);
                    }
                }
                // Several rows can change in one tap (the tapped one and index 0, or every row),
                // so all rows are rebound.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return (null == provinceBeans) ? 0 : provinceBeans.size();
    }

    /**
     * Returns the chosen labels in array order, skipping index 0; if "all" is selected the result
     * is empty even when other flags are set. The result has the same form the constructor
     * accepts, so passing it back restores the selection.
     */
    public ArrayList<String> getSelectedText() {
        ArrayList<String> arrayList = new ArrayList<>();
        if (!provinceBeans.get(0).isSelected) {
            for (int i = 1; i < provinceBeans.size(); i++) {
                if (provinceBeans.get(i).isSelected) {
                    arrayList.add(provinceBeans.get(i).getProvinceName());
                }
            }
        }
        return arrayList;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView province;

        public ViewHolder(View view) {
            super(view);
            province = (TextView) view.findViewById(R.id.province);
        }
    }

    /**
     * Resets to the same state the constructor builds for an empty selection: only "all" selected.
     */
    public void clear(){
        provinceBeans.get(0).setSelected(true);
        for(int i=1;i<provinceBeans.size();i++){
            provinceBeans.get(i).setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Non-static inner class; the outer adapter reads its isSelected field directly as well as
     * through the accessor.
     */
    public class ProvinceBean {
        private String provinceName="";
        private boolean isSelected=false;

        public ProvinceBean(String provinceName, boolean isSelected) {
            this.provinceName = provinceName;
            this.isSelected = isSelected;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
