package com.cysato.sjxc.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.VehicleDetailBean;

/**
 * 车辆详情-违章信息。车辆详情接口不返回违章记录，这里显示查询违章所用的车辆信息
 */
public class VehicleViolationInfoFragment extends BaseFragment {
    private LinearLayout llNoMsg, llVehicleInfo;
    private TextView tvPlate, tvAddress, tvVehicleType;
    VehicleDetailBean vehicleDetailBean;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle_violation_info, container, false);
        llNoMsg = (LinearLayout) view.findViewById(R.id.llNoMsg);
        llVehicleInfo = (LinearLayout) view.findViewById(R.id.llVehicleInfo);
        tvPlate = (TextView) view.findViewById(R.id.tvPlate);
        tvAddress = (TextView) view.findViewById(R.id.tvAddress);
        tvVehicleType = (TextView) view.findViewById(R.id.tvVehicleType);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showData();
    }

    public void setData(VehicleDetailBean vehicleDetailBean) {
        this.vehicleDetailBean = vehicleDetailBean;
        showData();
    }

    private void showData() {
        if (llNoMsg == null || llVehicleInfo == null) {
            return;
        }
        if (vehicleDetailBean == null) {
            llNoMsg.setVisibility(View.VISIBLE);
            llVehicleInfo.setVisibility(View.GONE);
            return;
        }
        llNoMsg.setVisibility(View.GONE);
        llVehicleInfo.setVisibility(View.VISIBLE);
        setText(tvPlate, vehicleDetailBean.getPlate());
        //归属地：省 + 市
        String province = vehicleDetailBean.getVehicleProvince() == null ? "" : vehicleDetailBean.getVehicleProvince();
        String city = vehicleDetailBean.getVehicleCity() == null ? "" : vehicleDetailBean.getVehicleCity();
        setText(tvAddress, province + city);
        setText(tvVehicleType, vehicleDetailBean.getVehicleType());
    }

    private void setText(TextView textView, String text) {
        textView.setText(text == null || "".equals(text) ? "无" : text);
    }
}
