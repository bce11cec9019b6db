/*
 * Shows a vehicle's clue details as a list, or a no-message panel when there are none. setData
 * stores the detail bean and reruns onResume, and onResume rebuilds the list from the bean's clue
 * details whenever the views exist. A bean supplied before the view is created is therefore shown
 * when the fragment next resumes.
 */
package com.cysato.sjxc.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cysato.adapter.VehicleDetailClueAdapter;
import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.VehicleDetailBean;
import com.cysato.sjxc.entity.VehicleDetailClueEntity;

import java.util.ArrayList;

/**
 * 线索信息
 */
public class VehicleClueInfoFragment extends BaseFragment {

    private RecyclerView rvClueInfo;
    private VehicleDetailClueAdapter vehicleDetailClueAdapter;
    private ArrayList<VehicleDetailClueEntity> vehicleDetailClueEntities;
    private LinearLayout llNoMsg, llVehicleInfo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle_clue_info, container, false);

        llNoMsg = view.findViewById(R.id.llNoMsg);
        llVehicleInfo = view.findViewById(R.id.llVehicleInfo);

        rvClueInfo = view.findViewById(R.id.rvClueInfo);
        vehicleDetailClueEntities = new ArrayList<>();
        vehicleDetailClueAdapter = new VehicleDetailClueAdapter(getActivity(), vehicleDetailClueEntities);
        rvClueInfo.setHasFixedSize(true);
        rvClueInfo.setNestedScrollingEnabled(false);
        rvClueInfo.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvClueInfo.setAdapter(vehicleDetailClueAdapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // setData may arrive before onCreateView; in that case only the field is stored, and the
        // display happens on the next real onResume.
        if (llNoMsg != null && llVehicleInfo != null) {
            if (vehicleDetailBean == null) {
                llNoMsg.setVisibility(View.VISIBLE);
                llVehicleInfo.setVisibility(View.GONE);
                return;
            } else {
                // A non-empty clue list replaces the adapter contents and shows the list panel,
                // e.g. 3 clues give 3 rows. A null or empty list shows the no-message panel.
                if (vehicleDetailBean.getClueDetails() != null && rvClueInfo != null && vehicleDetailBean.getClueDetails().size() > 0) {
                    vehicleDetailClueEntities.clear();
                    vehicleDetailClueEntities.addAll(vehicleDetailBean.getClueDetails());
                    vehicleDetailClueAdapter.notifyDataSetChanged();
                    llNoMsg.setVisibility(View.GONE);
                    llVehicleInfo.setVisibility(View.VISIBLE);
                } else {
                    llNoMsg.setVisibility(View.VISIBLE);
                    llVehicleInfo.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Set only through setData; null means no detail has been supplied yet, and the no-message
     * panel is shown.
     */
    VehicleDetailBean vehicleDetailBean;

    public void setData(VehicleDetailBean vehicleDetailBean) {
        this.vehicleDetailBean = vehicleDetailBean;
        // Calls onResume directly to redraw with the new bean, which also runs the base class's
        // onResume.
        onResume();
    }

}
