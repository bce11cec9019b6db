/*
 * Displays clue records in a RecyclerView, one row per ClueEntity in the list given to the
 * constructor. Each bind uses the entry's type to choose the recognition label and the plate or
 * VIN text. It formats the entry's millisecond timestamp and shows the read and invalid badges
 * only while hit mode is on. Hit mode is shared state set through setHited and read at bind time,
 * so rows already on screen keep their old look until they are bound again. Row taps go to the
 * listener set with setOnItemClickListener, if there is one.
 */
package com.cysato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.ClueEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ClueAdapter extends RecyclerView.Adapter<ClueAdapter.ViewHolder> {

    private Context context;
    private ArrayList<ClueEntity> clueEntities;

    /**
     * Switches between two display modes. When true, VIN rows also show the plate on a second
     * line, and the read and invalid badges can appear.
     */
    private boolean isHited = false;

    public ClueAdapter(Context context, ArrayList<ClueEntity> clueEntities) {
        this.context = context;
        this.clueEntities = clueEntities;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.clues_item, null));
    }

    /**
     * A null or empty type skips the label block entirely, so tvName, tvPlateNum and rlPlate keep
     * whatever this recycled holder showed last.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //设置车牌号
        if (clueEntities.get(position).getType() != null && !"".equals(clueEntities.get(position).getType())) {
            // Type "0" is shown as a plate recognition with the plate. Any other non-empty type is
            // shown as a VIN recognition, with the plate as a second line only in hit mode.
            if ("0".equals(clueEntities.get(position).getType())) {
                holder.tvName.setText("车牌识别：");
                holder.tvPlateNum.setText(clueEntities.get(position).getPlate());
                holder.rlPlate.setVisibility(View.GONE);
            } else {
                holder.tvName.setText("车架号识别：");
                holder.tvPlateNum.setText(clueEntities.get(position).getVehicleIdentifyNum());
                if (isHited) {
                    holder.rlPlate.setVisibility(View.VISIBLE);
                    holder.tvPlateNum2.setText(clueEntities.get(position).getPlate());
                } else {
                    holder.rlPlate.setVisibility(View.GONE);
                }
            }
        }
        if (clueEntities.get(position).getClueAddress() != null && "".equals(clueEntities.get(position).getClueAddress())) {
            holder.tvAddress.setText(clueEntities.get(position).getClueAddress());
        } else {
            holder.tvAddress.setText(clueEntities.get(position).getClueAddress());
        }
        // The listener field is read at click time, so a listener set after binding still gets
        // clicks; the position reported is the one captured at this bind.
        holder.llClue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        // The read badge needs all three conditions: check flag "0", hit mode on, and an effective
        // flag other than "0". An invalid entry therefore never shows both badges at once.
        if ("0".equals(clueEntities.get(position).getCheckFlag()) && isHited && !"0".equals(clueEntities.get(position).getEffectiveFlag())) {
            holder.ivReaded.setVisibility(View.VISIBLE);
        } else {
            holder.ivReaded.setVisibility(View.GONE);
        }
        //effectiveFlag为0时显示无效标记
        if ("0".equals(clueEntities.get(position).getEffectiveFlag()) && isHited) {
            holder.ivInvalid.setVisibility(View.VISIBLE);
        } else {
            holder.ivInvalid.setVisibility(View.GONE);
        }
        //将String类型转换为Date类型
        Date date = null;    //定义时间类型
        try {
            // The clue time is read as milliseconds since the epoch. Null or non-numeric text
            // throws a NumberFormatException, and the time is then shown as empty.
            date = new Date(Long.parseLong(clueEntities.get(position).getClueTime()));
            //设置时间
            holder.tvTime.setText(new SimpleDateFormat("yyyy.MM.dd HH:mm").format(date));

        } catch (Exception e) {
            holder.tvTime.setText("");
            e.getStackTrace();
        }
        // Only the last row shows the footer text; with five entries, only position 4 shows it.
        if (position == clueEntities.size() -1){
            holder.tvBottom.setVisibility(View.VISIBLE);
        } else {
            holder.tvBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return clueEntities == null ? 0 : clueEntities.size();
    }

    //创建ViewHolder
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public LinearLayout llClue;
        public TextView tvPlateNum;
        public TextView tvTime;
        public TextView tvAddress;
        public ImageView ivReaded;
        public ImageView ivInvalid;
        public RelativeLayout rlPlate;
        public TextView tvPlateNum2;
        public TextView tvBottom;

        public ViewHolder(View view) {
            super(view);
            llClue = (LinearLayout) view.findViewById(R.id.llClue);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvPlateNum = (TextView) view.findViewById(R.id.tvPlateNum);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            ivReaded = (ImageView) view.findViewById(R.id.ivReaded);
            ivInvalid = (ImageView) view.findViewById(R.id.ivInvalid);
            rlPlate = (RelativeLayout) view.findViewById(R.id.rlPlate);
            tvPlateNum2 = (TextView) view.findViewById(R.id.tvPlateNum2);
            tvBottom = (TextView) view.findViewById(R.id.tvBottom);
        }
    }

    private OnItemClickListener onItemClickListener;
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Does not notify the adapter, so call notifyDataSetChanged afterwards for rows on screen to
     * pick up the new mode.
     */
    public void setHited(boolean hited) {
        isHited = hited;
    }
}
