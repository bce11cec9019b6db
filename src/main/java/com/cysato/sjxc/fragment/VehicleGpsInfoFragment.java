/*
 * Shows a vehicle's GPS platform account, password and online status, taken from a
 * VehicleDetailBean passed in through setData. onCreateView only looks up the views. onResume is
 * the one place that fills them. setData stores the bean and then calls onResume, so the data is
 * drawn at once if the views exist, or on the next resume if they don't. Tapping the copy label
 * puts the shown account text on the clipboard, and tapping the login-mode label opens
 * GpsLoginModeActivity with the bean's app download URL.
 */
package com.cysato.sjxc.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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
import com.cysato.sjxc.activity.GpsLoginModeActivity;
import com.cysato.sjxc.entity.VehicleDetailBean;
import com.cysato.utils.ToastUtil;

public class VehicleGpsInfoFragment extends BaseFragment implements View.OnClickListener{
    private LinearLayout llNoMsg,llVehicleInfo;
    private TextView tvGpsAccount,tvGpsPassword, tvGpsLoginMode,tvGpsStatus,tvCopy;

    /**
     * Set only by setData; while it is null, onResume shows the no-message panel instead of the
     * details.
     */
    VehicleDetailBean vehicleDetailBean;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle_gps_info, container, false);
        llNoMsg= (LinearLayout) view.findViewById(R.id.llNoMsg);
        llVehicleInfo= (LinearLayout) view.findViewById(R.id.llVehicleInfo);
        tvGpsAccount= (TextView) view.findViewById(R.id.tvGpsAccount);
        tvGpsPassword= (TextView) view.findViewById(R.id.tvGpsPassword);
        tvGpsLoginMode=(TextView) view.findViewById(R.id.tvGpsLoginMode);
        tvGpsStatus=(TextView) view.findViewById(R.id.tvGpsStatus);
        // The login-mode label and the copy label are the only views wired to onClick, which tells
        // them apart by id.
        tvGpsLoginMode.setOnClickListener(this);
        tvCopy=(TextView) view.findViewById(R.id.tvCopy);
        tvCopy.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The views stay null until onCreateView has run, so a setData call made earlier only
        // stores the bean and leaves drawing to the later onResume.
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
        // A null user name leaves the account text and copy label as they were. An empty one shows
        // the placeholder 无 and hides the copy label, since there is nothing to copy.
        if (vehicleDetailBean.getGpsSystemUserName()!=null&&tvGpsAccount!=null){
            tvGpsAccount.setText(vehicleDetailBean.getGpsSystemUserName());
            tvCopy.setVisibility(View.VISIBLE);
            if ("".equals(vehicleDetailBean.getGpsSystemUserName())){
                tvGpsAccount.setText("无");
                tvCopy.setVisibility(View.GONE);
            }

        }
        if (vehicleDetailBean.getGpsSystemUserPassword()!=null&&tvGpsPassword!=null){
            tvGpsPassword.setText(vehicleDetailBean.getGpsSystemUserPassword());
            if ("".equals(vehicleDetailBean.getGpsSystemUserPassword())){

                tvGpsPassword.setText("无");
            }

        }
        // Only the flag "1" shows the online text; any other non-null value, e.g. "0" or "", shows
        // the offline text, and null keeps the previous text.
        if (vehicleDetailBean.getGpsOnLineFlag()!=null&&tvGpsStatus!=null){
            if ("1".equals(vehicleDetailBean.getGpsOnLineFlag())){
                tvGpsStatus.setText("在线");

            }else {
                tvGpsStatus.setText("不在线");

            }


        }
    }




    /**
     * Redraws by reusing onResume, so a new bean refreshes every field and null switches back to
     * the empty panel.
     */
    public void setData(VehicleDetailBean vehicleDetailBean) {
        this.vehicleDetailBean = vehicleDetailBean;
        onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvCopy:
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever the account view currently shows; onResume hides this label when
                // the placeholder is shown.
                cm.setText(tvGpsAccount.getText());
                ToastUtil.showLongToast(getActivity(),"复制完成");
                break;
            case R.id.tvGpsLoginMode:
                // Null and empty URLs are handled alike: a toast is shown instead of opening the
                // next screen.
                if (vehicleDetailBean.getAppDownLoadUrl()==null||"".equals(vehicleDetailBean.getAppDownLoadUrl())){
                    ToastUtil.showLongToast(getActivity(),"没有获取有效的APP链接！");
                }else {
                    Intent intent=new Intent(getActivity(), GpsLoginModeActivity.class);
                    // The URL is passed under the extra key "appDownLoadUrl", which the opened
                    // activity has to read by the same name.
                    intent.putExtra("appDownLoadUrl",vehicleDetailBean.getAppDownLoadUrl());
                    startActivity(intent);
                }
                break;
        }
    }
}
