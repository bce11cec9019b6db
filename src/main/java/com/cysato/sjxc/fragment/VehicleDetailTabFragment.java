/*
 * Base for vehicle-detail tabs that show only vehicle fields. A subclass supplies the layout and
 * fill, and this class switches between the empty panel and the info panel. Subclasses write text
 * through setText, which shows 无 for null or empty values.
 */
package com.cysato.sjxc.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.VehicleDetailBean;

/**
 * 车辆详情中只显示车辆信息的页签：无数据时显示 llNoMsg，有数据时由子类填入 llVehicleInfo
 */
public abstract class VehicleDetailTabFragment extends BaseFragment {
    private View view;
    private VehicleDetailBean vehicleDetailBean;

    protected abstract int layoutId();

    protected abstract void fill(VehicleDetailBean vehicleDetailBean);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(layoutId(), container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showData();
    }

    /**
     * May run before onCreateView; the data is kept and then shown by onResume.
     */
    public void setData(VehicleDetailBean vehicleDetailBean) {
        this.vehicleDetailBean = vehicleDetailBean;
        showData();
    }

    private void showData() {
        // Skipped until the view is inflated, and onResume repeats the call at that point.
        if (view == null) {
            return;
        }
        view.findViewById(R.id.llNoMsg).setVisibility(vehicleDetailBean == null ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.llVehicleInfo).setVisibility(vehicleDetailBean == null ? View.GONE : View.VISIBLE);
        if (vehicleDetailBean != null) {
            fill(vehicleDetailBean);
        }
    }

    /**
     * Assumes the view exists and that id names a TextView in it.
     */
    protected void setText(int id, String text) {
        ((TextView) view.findViewById(id)).setText(text == null || "".equals(text) ? "无" : text);
    }
}
