package com.cysato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.NewsEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Shows news entries as rows of the news_item layout. Each row loads its picture through Glide
 * with a placeholder, sets the title and read count, and shows the creation time as hours and
 * minutes. A tap on the picture area is passed to an optional listener with the bound position.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    private Context context;
    /**
     * The list is kept by reference and indexed directly during binding, so it must hold at least
     * getItemCount() entries.
     */
    private ArrayList<NewsEntity> newsEntities;

    public NewsAdapter(Context context,ArrayList<NewsEntity> newsEntities){
        this.context=context;
        this.newsEntities = newsEntities;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout pic_layout;
        public ImageView ivPicture;
        public TextView tvTitle,tvLookTimes,tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            pic_layout = (LinearLayout) itemView.findViewById(R.id.pic_layout);
            ivPicture = (ImageView) itemView.findViewById(R.id.ivPicture);
            tvTitle=(TextView) itemView.findViewById(R.id.tvTitle);
            tvLookTimes=(TextView) itemView.findViewById(R.id.tvLookTimes);
            tvTime=(TextView) itemView.findViewById(R.id.tvTime);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder=new ViewHolder(LayoutInflater.from(context).inflate(R.layout.news_item,null));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The placeholder shows until the load finishes. Without an image URL, a null load
        // cancels any earlier request on the reused view and shows the placeholder.
        if (newsEntities.get(position).getImgUrl() != null) {
            Glide.with(context).load(newsEntities.get(position).getImgUrl()).placeholder(R.mipmap.preload_pic_icon).into(holder.ivPicture);
        } else {
            Glide.with(context).load((String) null).placeholder(R.mipmap.preload_pic_icon).into(holder.ivPicture);
        }
        holder.tvTitle.setText(newsEntities.get(position).getTitle());
        holder.tvLookTimes.setText(newsEntities.get(position).getReadCount());

        Date date = null;
        try {
            // The create time is read as milliseconds since the epoch. For example, "0" becomes
            // the epoch instant and shows as 08:00 in a UTC+8 time zone. A null or non-numeric
            // value throws NumberFormatException, which is caught, leaving date null.
            date = new Date(Long.parseLong(newsEntities.get(position).getCreateTime()));
        } catch (Exception e) {
            e.getStackTrace();
        }
        // an unparsable create time leaves the time empty
        holder.tvTime.setText(date == null ? "" : new SimpleDateFormat("HH:mm").format(date));

        // Only the picture layout is clickable, and it reports the position captured at bind time.
        holder.pic_layout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(position);
                        }
                    }
                }
        );


    }
    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return (newsEntities == null) ? 0 : newsEntities.size();
    }

    //自定义条目-接口回调
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The listener is optional and read on each tap; setting null stops the callbacks.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
