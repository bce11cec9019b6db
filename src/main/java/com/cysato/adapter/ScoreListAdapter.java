/*
 * Turns a list of score detail entries into RecyclerView rows. Each row shows an operation label
 * chosen from a type code, a formatted time and a signed, coloured score value. The row views are
 * attached through Butter Knife in the view holder.
 */
package com.cysato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.ScoreBean;
import com.cysato.utils.DateUtils;

import java.util.List;

public class ScoreListAdapter extends RecyclerView.Adapter<ScoreListAdapter.MyViewHolder> {

    private Context context;
    private List<ScoreBean.DataBean.ScoreDetailsBean> list;

    public ScoreListAdapter(Context context, List<ScoreBean.DataBean.ScoreDetailsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup views, int pos) {
        View view = LayoutInflater.from(context).inflate(R.layout.scoreitem, views, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // These five codes have a label. Any other code, such as "02", clears the label, so a
        // recycled row does not keep the previous entry's.
        switch (list.get(position).getScoreOperateType()) {
            case "01"://注册
                holder.scoreOperateType.setText("注册");
                break;
            case "03"://查看悬赏
                holder.scoreOperateType.setText("查看悬赏");
                break;
            case "04"://车牌扫描
                holder.scoreOperateType.setText("车牌扫描");
                break;
            case "05"://赠送积分
                holder.scoreOperateType.setText("赠送积分");
                break;
            case "06"://领取积分
                holder.scoreOperateType.setText("领取积分");
                break;
            default:
                holder.scoreOperateType.setText("");
                break;
        }

        // Only positive timestamps are formatted, through DateUtils with the pattern yyyy.MM.dd
        // HH:mm:ss. For 0 or below, the time text is left unchanged.
        if (list.get(position).getScoreTime() > 0) {
            String time = DateUtils.transferLongToDate("yyyy.MM.dd HH:mm:ss", list.get(position).getScoreTime());
            holder.scoretime.setText(time);
        }

        // Gains get a plus sign and the select colour, so 5 shows "+5". Zero and losses show as
        // they are in the normal text colour, so 0 shows "0" and -3 shows "-3".
        if (list.get(position).getScoreValue() > 0) {
            holder.jfennum.setText("+" + list.get(position).getScoreValue() + "");
            holder.jfennum.setTextColor(context.getResources().getColor(R.color.textSelectColor));
        } else {
            holder.jfennum.setText(list.get(position).getScoreValue() + "");
            holder.jfennum.setTextColor(context.getResources().getColor(R.color.textColor));
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since size() is called on it directly.
        return list.size();
    }

    /**
     * Its fields are filled by ButterKnife.bind in the constructor, so they are usable only after
     * that call.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.scoreOperateType)
        TextView scoreOperateType;
        @BindView(R.id.scoretime)
        TextView scoretime;
        @BindView(R.id.jfennum)
        TextView jfennum;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
