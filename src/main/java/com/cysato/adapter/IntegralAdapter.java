/*
 * Lists point-history entries, mapping each entry's operation type code to a title and icon and
 * showing its signed point value and its time. The time and the value are parsed inside one try
 * block, so a bad time also leaves the value unset for that bind. Taps on the picture layout
 * report the row position to the optional listener.
 */
package com.cysato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.IntegralEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class IntegralAdapter extends RecyclerView.Adapter<IntegralAdapter.ViewHolder> {

    private Context context;
    private ArrayList<IntegralEntity> integralEntities;

    public IntegralAdapter(Context context, ArrayList<IntegralEntity> integralEntities) {
        this.context = context;
        this.integralEntities = integralEntities;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.integral_item, null));
    }

    /**
     * Codes "01", "03", "04", "05" and "06" map to registration bonus, vehicle query, vehicle
     * scan, gifted points and received points, and "05" and "06" share one icon. Any other code,
     * including null, blanks the title and clears the image so a recycled row shows nothing stale.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //设置积分操作类型
        if ("01".equals(integralEntities.get(position).getScoreOperateType())) {
            holder.tvTitle.setText("注册赠送");
            holder.ivPicture.setImageResource(R.mipmap.integral_registe);
        } else if ("03".equals(integralEntities.get(position).getScoreOperateType())) {
            holder.tvTitle.setText("车辆查询");
            holder.ivPicture.setImageResource(R.mipmap.integral_search);
        } else if ("04".equals(integralEntities.get(position).getScoreOperateType())) {
            holder.tvTitle.setText("车辆扫描");
            holder.ivPicture.setImageResource(R.mipmap.integral_scan);
        }else if ("05".equals(integralEntities.get(position).getScoreOperateType())) {
            holder.tvTitle.setText("赠送积分");
            holder.ivPicture.setImageResource(R.mipmap.integral_donate);
        }else if ("06".equals(integralEntities.get(position).getScoreOperateType())) {
            holder.tvTitle.setText("领取积分");
            holder.ivPicture.setImageResource(R.mipmap.integral_donate);
        } else {
            holder.tvTitle.setText("");
            holder.ivPicture.setImageDrawable(null);
        }
        //设置时间
        Date date = null;
        try {
            //将String类型转换为Date类型
            date = new Date(Long.parseLong(integralEntities.get(position).getScoreTime()));
            // Runs only if the time parsed. A failure in either parse skips the rest of the block
            // and leaves integralCondition with the text and colour from the holder's last bind.
            int i = Integer.parseInt(integralEntities.get(position).getScoreValue());
            // Positive values get a plus sign in black, while zero and negative values are shown
            // as they are in red: "5" becomes "+5", "0" stays "0" and "-3" stays "-3".
            if ( i > 0 ) {
                holder.integralCondition.setText("+" + String.valueOf(i));
                holder.integralCondition.setTextColor(context.getResources().getColor(R.color.colorBlack));
            } else {
                holder.integralCondition.setText(String.valueOf(i));
                holder.integralCondition.setTextColor(context.getResources().getColor(R.color.colorRed));
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        //设置时间
        if (date != null) {
            // Reached only when the time parsed, so a null date leaves tvTime as it was. A time
            // that parsed is still shown even if the value parse then failed.
            holder.tvTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
        }
        //处理item的点击事件
        holder.pic_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return integralEntities == null ? 0 : integralEntities.size();
    }

    //创建ViewHolder
    class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout pic_layout;
        public ImageView ivPicture;
        public TextView tvTitle;
        public TextView tvTime;
        public TextView integralCondition;

        public ViewHolder(View view) {
            super(view);
            pic_layout = (RelativeLayout) view.findViewById(R.id.pic_layout);
            ivPicture = (ImageView) view.findViewById(R.id.ivPicture);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            integralCondition = (TextView) view.findViewById(R.id.integralCondition);
        }
    }

    private OnItemClickListener onItemClickListener;
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
