/*
 * Insurance tab: fills plate, name, identification number and engine number into its layout
 * through the shared tab base, with 无 shown for any missing value.
 */
package com.cysato.sjxc.fragment;

import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.VehicleDetailBean;

/**
 * 车辆详情-保险信息。车辆详情接口不返回保险记录，这里显示查询保险所用的车辆信息
 */
public class VehicleInsuranceInfoFragment extends VehicleDetailTabFragment {

    @Override
    protected int layoutId() {
        return R.layout.fragment_vehicle_insurance_info;
    }

    @Override
    protected void fill(VehicleDetailBean vehicleDetailBean) {
        setText(R.id.tvPlate, vehicleDetailBean.getPlate());
        setText(R.id.tvName, vehicleDetailBean.getName());
        setText(R.id.tvVIN, vehicleDetailBean.getVehicleIdentifyNum());
        setText(R.id.tvEngineNum, vehicleDetailBean.getEngineNo());
    }
}
