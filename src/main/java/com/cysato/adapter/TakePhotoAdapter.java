/*
 * Shows the photos chosen for upload as RecyclerView rows. A row with an image path shows a scaled
 * thumbnail and a delete icon, and a row without a path shows a placeholder. Upload progress shows
 * as a percentage while the entry is uploading. Deleting removes the entry from the caller's own
 * list and redraws every row, then tells the optional listener which position was removed.
 */
package com.cysato.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.UploadImageBean;
import com.cysato.utils.BitmapUtil;

import java.util.ArrayList;

public class TakePhotoAdapter extends RecyclerView.Adapter<TakePhotoAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<UploadImageBean> photoList;

    public TakePhotoAdapter(Context context, ArrayList<UploadImageBean> photoList) {
        this.context = context;
        this.photoList = photoList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.take_photo_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final String filePath = photoList.get(position).getImagePath();
        // Both null and an empty path count as no photo, which gives the placeholder row without a
        // delete icon.
        if (filePath != null && !"".equals(filePath)) {
            // The full file is decoded first, then scaled to 150 by 110 for the thumbnail.
            Bitmap takePhoto = BitmapFactory.decodeFile(filePath);
            //缩放bitmap的宽高
            holder.photo.setImageBitmap(BitmapUtil.zoomBitmap(takePhoto, 150, 110));
            holder.deletePhoto.setVisibility(View.VISIBLE);
        } else {
            holder.photo.setImageResource(R.mipmap.take_photo_icon);
            holder.deletePhoto.setVisibility(View.GONE);
        }
        // Visibility is set in both branches so a recycled row does not keep the previous row's
        // state.
        if (photoList.get(position).isStartUpload()) {
            holder.progress.setVisibility(View.VISIBLE);
        } else {
            holder.progress.setVisibility(View.GONE);
        }
        // The text is updated even while hidden, so it is current when upload starts. A progress
        // value of 40 shows "40%".
        holder.progress.setText(photoList.get(position).getProgess()+"%");
        holder.deletePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //列表有5项且都是照片时，删除照片后补一张default图片
                if (photoList.size() == 5) {
                    // Index 4 is the last entry, because the size is exactly 5 here.
                    String lastPath = photoList.get(4).getImagePath();
                    if (filePath != null && !"".equals(filePath)
                            && lastPath != null && !"".equals(lastPath)) {
                        UploadImageBean uploadImageBean = new UploadImageBean();
                        // Five photos with index 2 deleted: the add makes 6 entries, the remove
                        // makes 5, and the last one is an empty placeholder. If the list already
                        // ends in a placeholder, nothing is added, so 5 becomes 4.
                        photoList.add(uploadImageBean);
                    }
                }
                // Removal uses the position captured at bind time. notifyDataSetChanged then
                // rebinds all rows, so every listener captures its new position.
                photoList.remove(position);
                notifyDataSetChanged();
                if (itemClickListener != null) {
                    itemClickListener.onItemDeleteListener(position);
                }
            }
        });
        holder.llTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClickListener(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since size() is called on it directly.
        return photoList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        RelativeLayout llTakePhoto;
        TextView progress;
        ImageView deletePhoto;

        public MyViewHolder(View view) {
            super(view);
            photo = (ImageView) view.findViewById(R.id.photo);
            llTakePhoto = (RelativeLayout) view.findViewById(R.id.llTakePhoto);
            progress = (TextView) view.findViewById(R.id.progress);
            deletePhoto = (ImageView) view.findViewById(R.id.deletePhoto);
        }
    }

    /**
     * Optional receiver for tap and delete events. The list is changed by a delete whether this is
     * set or not.
     */
    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface ItemClickListener {
        public void onItemClickListener(int pos);
        public void onItemDeleteListener(int pos);
    }
}
