/*
 * Shows a list of authorization photos, each a string map whose "url" entry Glide loads into the
 * row's image view. A tap on a row passes that row's map and position to the optional listener.
 * The list given at construction is read directly on every bind.
 */
package com.cysato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.cysato.sjxc.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 授权照片列表
 */

public class AuthPhotoAdapter extends RecyclerView.Adapter<AuthPhotoAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<HashMap<String, String>> photoList;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        public void onItemClickListener(HashMap<String, String> url, int position);
    }

    public AuthPhotoAdapter(Context context, ArrayList<HashMap<String, String>> photoList) {
        this.context = context;
        this.photoList = photoList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the row keeps its layout parameters
        // while the RecyclerView adds it itself.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.auth_photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Each entry's image address is read from its "url" key. With a missing or empty url
        // the view is cleared, so it does not keep whatever it last showed.
        String photoUrl = photoList.get(position).get("url");
        if (photoUrl != null && !"".equals(photoUrl)) {
            // Glide is handed the row's image view, so it handles loading this address into that
            // view.
            Glide.with(context).load(photoUrl).into(holder.photo);
        } else {
            Glide.with(context).load((String) null).into(holder.photo);
        }

        // The listener is rebuilt on every bind so it captures the current position.
        holder.llTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The whole map is passed along with the position, so the listener can read
                    // any other keys the entry carries, not only the url.
                    itemClickListener.onItemClickListener(photoList.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView photo;
        RelativeLayout llTakePhoto;

        public MyViewHolder(View view) {
            super(view);
            photo = (ImageView) view.findViewById(R.id.photo);
            llTakePhoto = (RelativeLayout) view.findViewById(R.id.llTakePhoto);
        }
    }

}
