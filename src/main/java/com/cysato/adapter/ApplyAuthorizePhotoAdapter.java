/*
 * Drives a photo-picking grid in which the first two entries are fixed slots and every later entry
 * is an added photo or the trailing empty "add" slot. Each bind picks which placeholder to show
 * from the position, then shows the picked photo when its image path is non-empty. It also shows
 * the upload percentage when that entry's upload has started. Taps on a slot and on its delete
 * icon go to the optional listener by position. Deleting changes the shared list in place before
 * the listener hears of it, so the caller sees the list already updated.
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

/**
 * 申请授权照片列表
 */

public class ApplyAuthorizePhotoAdapter extends RecyclerView.Adapter<ApplyAuthorizePhotoAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<UploadImageBean> photoList;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        public void onItemClickListener(int position);
        public void onItemDeleteListener(int position);
    }

    public ApplyAuthorizePhotoAdapter(Context context, ArrayList<UploadImageBean> photoList) {
        this.context = context;
        this.photoList = photoList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.apply_authorize_photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Placeholder choice depends only on position: index 0 shows the front placeholder, index
        // 1 the side placeholder, and any index from 2 on shows the add placeholder.
        if (position == 0) {
            holder.rlAddPhoto.setVisibility(View.GONE);
            holder.rlFrontPhoto.setVisibility(View.VISIBLE);
            holder.rlSidePhoto.setVisibility(View.GONE);
        } else if (position == 1) {
            holder.rlAddPhoto.setVisibility(View.GONE);
            holder.rlFrontPhoto.setVisibility(View.GONE);
            holder.rlSidePhoto.setVisibility(View.VISIBLE);
        } else {
            holder.rlFrontPhoto.setVisibility(View.GONE);
            holder.rlSidePhoto.setVisibility(View.GONE);
            holder.rlAddPhoto.setVisibility(View.VISIBLE);
        }
        final String photoUrl = photoList.get(position).getImagePath();
        // An empty or null path means nothing is picked yet, so the photo and its delete icon are
        // hidden and the placeholder stays visible.
        if (photoUrl != null && !"".equals(photoUrl)) {
            // The file is decoded at full size and then passed to BitmapUtil.zoomBitmap with 145
            // and 110 before it is shown.
            Bitmap bitmap = BitmapFactory.decodeFile(photoUrl);
            holder.photo.setImageBitmap(BitmapUtil.zoomBitmap(bitmap, 145, 110));
            holder.photo.setVisibility(View.VISIBLE);
            holder.deletePhoto.setVisibility(View.VISIBLE);
        } else {
            holder.photo.setVisibility(View.GONE);
            holder.deletePhoto.setVisibility(View.GONE);
        }
        if (photoList.get(position).isStartUpload()) {
            holder.progress.setVisibility(View.VISIBLE);
        } else {
            holder.progress.setVisibility(View.GONE);
        }
        // The percentage text is set on every bind, but it is only visible while the entry's
        // upload has started.
        holder.progress.setText(photoList.get(position).getProgess() + "%");

        holder.deletePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the list holds five entries and the fifth already has a photo, deleting an
                // added photo first appends an empty entry. This brings the add slot back. For
                // example, with five filled entries, deleting index 3 grows the list to six, and
                // the removal brings it back to five with an empty last entry.
                if (photoList.size() == 5) {
                    String lastUrl = photoList.get(4).getImagePath();
                    if (lastUrl != null && !"".equals(lastUrl)) {
                        if (position >= 2) {
                            photoList.add(new UploadImageBean());
                        }
                    }
                }
                // The two fixed slots are never removed, only cleared by emptying their path.
                // Entries from index 2 on are removed outright, which shifts later entries down by
                // one.
                if (position >= 2) {
                    photoList.remove(position);
                } else {
                    photoList.get(position).setImagePath("");
                }
                // A full refresh is used because removal shifts every later index, and each row's
                // click listeners hold the position from its last bind.
                notifyDataSetChanged();

                if (itemClickListener != null) {
                    // The listener gets the index the deleted entry had before removal. It is
                    // called after the list was already changed.
                    itemClickListener.onItemDeleteListener(position);
                }
            }
        });

        holder.llTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClickListener(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per list entry, including the fixed slots and any empty add slot.
        return photoList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout llTakePhoto;
        RelativeLayout rlAddPhoto;
        RelativeLayout rlFrontPhoto;
        RelativeLayout rlSidePhoto;
        ImageView photo;
        TextView progress;
        ImageView deletePhoto;

        public MyViewHolder(View view) {
            super(view);
            llTakePhoto = (RelativeLayout) view.findViewById(R.id.llTakePhoto);
            rlAddPhoto = (RelativeLayout) view.findViewById(R.id.rlAddPhoto);
            rlFrontPhoto = (RelativeLayout) view.findViewById(R.id.rlFrontPhoto);
            rlSidePhoto = (RelativeLayout) view.findViewById(R.id.rlSidePhoto);
            photo = (ImageView) view.findViewById(R.id.photo);
            progress = (TextView) view.findViewById(R.id.progress);
            deletePhoto = (ImageView) view.findViewById(R.id.deletePhoto);
        }
    }

}
