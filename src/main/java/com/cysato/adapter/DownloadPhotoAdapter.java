/*
 * Lists photos being downloaded, showing a thumbnail once an entry reports its download finished
 * and a progress percentage until then. Each bind reads the entry's finish flag, image path and
 * progress. The owner therefore updates the DownloadImageBean objects and rebinds rows to move the
 * progress along. Taps report the row position to the ItemClickListener, if one is set.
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
import com.cysato.sjxc.entity.DownloadImageBean;
import com.cysato.utils.BitmapUtil;

import java.util.ArrayList;

public class DownloadPhotoAdapter extends RecyclerView.Adapter<DownloadPhotoAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<DownloadImageBean> photoList;

    public DownloadPhotoAdapter(Context context, ArrayList<DownloadImageBean> photoList) {
        this.context = context;
        this.photoList = photoList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the row use its XML layout params;
        // RecyclerView attaches the view itself.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.download_photo_item,
                parent, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(DownloadPhotoAdapter.MyViewHolder holder, final int pos) {
        String strPath = photoList.get(pos).getImagePath();
        // The thumbnail needs both a finished download and a non-empty path, and is decoded
        // through BitmapUtil with 200 and 200. Otherwise the placeholder icon is set, which also
        // replaces any bitmap left on a recycled holder.
        if (photoList.get(pos).isDownloadFinish() && strPath != null && !"".equals(strPath)) {
            holder.photo.setImageBitmap(BitmapUtil.decodeBitmap(strPath, 200, 200));
        } else {
            holder.photo.setImageResource(R.mipmap.take_photo_icon);
        }

        if (photoList.get(pos).isDownloadFinish()) {
            holder.progress.setVisibility(View.GONE);
        } else {
            holder.progress.setVisibility(View.VISIBLE);
        }
        // The percentage text is set even while hidden; for example, a progress of 42 gives "42%".
        holder.progress.setText(photoList.get(pos).getProgess() + "%");
        holder.llTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClickListener(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null, because its size is read directly.
        return photoList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView photo;
        RelativeLayout llTakePhoto;
        TextView progress;

        public MyViewHolder(View view) {
            super(view);
            photo = (ImageView) view.findViewById(R.id.photo);
            llTakePhoto = (RelativeLayout) view.findViewById(R.id.llTakePhoto);
            progress = (TextView) view.findViewById(R.id.progress);
        }

    }

    public interface ItemClickListener {
        public void onItemClickListener(int position);
    }

    private ItemClickListener itemClickListener;


    public void setOnItemClickListener(ItemClickListener imteClickListener) {
        this.itemClickListener = imteClickListener;
    }

}
