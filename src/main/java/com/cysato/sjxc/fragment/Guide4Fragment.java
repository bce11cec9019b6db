/*
 * Final guide page, which shows the fourth boot image and makes the enter button visible. A tap
 * opens MainPageActivity, stores false through SharedPreferencesUtils.saveFirst and finishes the
 * host activity, so Back no longer returns to the guide.
 */
package com.cysato.sjxc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.MainPageActivity;
import com.cysato.utils.SharedPreferencesUtils;

public class Guide4Fragment extends BaseFragment {
    private ImageView ivGuide;
    private TextView tvIntoSys;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        ivGuide = (ImageView) view.findViewById(R.id.ivGuide);
        ivGuide.setImageResource(R.mipmap.boot_page_4);
        tvIntoSys = (TextView) view.findViewById(R.id.tvIntoSys);
        // The button is shown on this page only, so the user can leave the guide from here.
        tvIntoSys.setVisibility(View.VISIBLE);
        tvIntoSys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),MainPageActivity.class);
                startActivity(intent);
                // The flag is stored before finish, so it is saved before the host activity
                // closes.
                SharedPreferencesUtils.saveFirst(false);
                getActivity().finish();
            }
        });

        return view;
    }

}
