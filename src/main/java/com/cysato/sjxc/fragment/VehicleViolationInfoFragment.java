/*
 * Violation tab: shows plate, registration place and vehicle type through the shared tab base,
 * with 无 for missing values.
 */
package com.cysato.sjxc.fragment;

import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.VehicleDetailBean;

/**
 * 车辆详情-违章信息。车辆详情接口不返回违章记录，这里显示查询违章所用的车辆信息
 */
public class VehicleViolationInfoFragment extends VehicleDetailTabFragment {

    @Override
    protected int layoutId() {
        return R.layout.fragment_vehicle_violation_info;
    }

    @Override
    protected void fill(VehicleDetailBean vehicleDetailBean) {
        setText(R.id.tvPlate, vehicleDetailBean.getPlate());
        //归属地：省 + 市
        String province = vehicleDetailBean.getVehicleProvince() == null ? "" : vehicleDetailBean.getVehicleProvince();
        String city = vehicleDetailBean.getVehicleCity() == null ? "" : vehicleDetailBean.getVehicleCity();
        setText(R.id.tvAddress, province + city);
        setText(R.id.tvVehicleType, vehicleDetailBean.getVehicleType());
    }
}
