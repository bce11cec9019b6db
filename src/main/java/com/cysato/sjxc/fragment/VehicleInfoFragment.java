/*
 * Shows a vehicle's owner, brand, type, colour, engine number and VIN from a VehicleDetailBean.
 * onCreateView only looks up the views and onResume fills them. setData stores the bean and then
 * calls onResume, so a bean given before the views exist is drawn on the next resume. Each field
 * follows the same rule: null keeps the old text, empty shows the placeholder 无, and anything else
 * is shown as it is.
 */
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

public class VehicleInfoFragment extends BaseFragment {
    private LinearLayout llNoMsg,llVehicleInfo;
    private TextView tvVehicleOwner, tvVehicleBrand,tvVehicleType,tvVehicleColor,tvEngineNum,tvVIN;
    /**
     * Set only by setData; while it is null, onResume shows the no-message panel and hides the
     * details.
     */
    VehicleDetailBean vehicleDetailBean;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle_info, container, false);
        llNoMsg= (LinearLayout) view.findViewById(R.id.llNoMsg);
        llVehicleInfo= (LinearLayout) view.findViewById(R.id.llVehicleInfo);
        tvVehicleOwner= (TextView) view.findViewById(R.id.tvVehicleOwner);
        tvVehicleBrand= (TextView) view.findViewById(R.id.tvVehicleBrand);
        tvVehicleType= (TextView) view.findViewById(R.id.tvVehicleType);
        tvVehicleColor= (TextView) view.findViewById(R.id.tvVehicleColor);
        tvEngineNum= (TextView) view.findViewById(R.id.tvEngineNum);
        tvVIN= (TextView) view.findViewById(R.id.tvVIN);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Null views mean onCreateView has not run yet; returning here defers the drawing but
        // keeps the stored bean.
        if (llNoMsg==null||llVehicleInfo==null){
            return;
        }else if (vehicleDetailBean==null){
            llNoMsg.setVisibility(View.VISIBLE);
            llVehicleInfo.setVisibility(View.GONE);
            return;
        }else {
            llNoMsg.setVisibility(View.GONE);
            llVehicleInfo.setVisibility(View.VISIBLE);
        }
        // The value is written first and then overwritten when it is empty: a name of "" ends as
        // 无, while a non-empty name is shown unchanged.
        if (vehicleDetailBean.getName()!=null&&tvVehicleOwner!=null){
            tvVehicleOwner.setText(vehicleDetailBean.getName());
            if ("".equals(vehicleDetailBean.getName())){
                tvVehicleOwner.setText("无");
            }

        }
        if (vehicleDetailBean.getBrand()!=null&&tvVehicleBrand!=null){
            tvVehicleBrand.setText(vehicleDetailBean.getBrand());
            if ("".equals(vehicleDetailBean.getBrand())){
                tvVehicleBrand.setText("无");
            }


        }
        if (vehicleDetailBean.getVehicleType()!=null&&tvVehicleType!=null){
            tvVehicleType.setText(vehicleDetailBean.getVehicleType());
            if ("".equals(vehicleDetailBean.getVehicleType())){
                tvVehicleType.setText("无");
            }
        }
        if (vehicleDetailBean.getVehicleColor()!=null&&tvVehicleColor!=null){
            tvVehicleColor.setText(vehicleDetailBean.getVehicleColor());
            if ("".equals(vehicleDetailBean.getVehicleColor())){
                tvVehicleColor.setText("无");
            }


        }
        if (vehicleDetailBean.getEngineNo()!=null&&tvEngineNum!=null){
            tvEngineNum.setText(vehicleDetailBean.getEngineNo());
            if ("".equals(vehicleDetailBean.getEngineNo())){
                tvEngineNum.setText("无");
            }

        }
        if (vehicleDetailBean.getVehicleIdentifyNum()!=null&&tvVIN!=null){
            tvVIN.setText(vehicleDetailBean.getVehicleIdentifyNum());
            if ("".equals(vehicleDetailBean.getVehicleIdentifyNum())){
                tvVIN.setText("无");
            }
        }
    }




    /**
     * A new bean redraws all six fields at once if the views exist; passing null switches back to
     * the no-message panel.
     */
    public void setData(VehicleDetailBean vehicleDetailBean) {
        this.vehicleDetailBean = vehicleDetailBean;
        onResume();
    }
}
