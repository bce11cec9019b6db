// Plain stand-in for the recognition SDK's template list adapter: one text row per template type.
package com.kernal.smartvision.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kernal.smartvisionocr.model.TemplateModel;

import java.util.ArrayList;
import java.util.List;

public class CameraDocTypeAdapter extends BaseAdapter {
    private final Context context;
    private final List<TemplateModel> templates;
    public int selectedPosition;

    public CameraDocTypeAdapter(Context context, List<TemplateModel> templates, int width, int height) {
        this.context = context;
        this.templates = templates == null ? new ArrayList<TemplateModel>() : templates;
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public Object getItem(int position) {
        return templates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText(templates.get(position).templateType);
        view.setSelected(position == selectedPosition);
        return view;
    }
}
