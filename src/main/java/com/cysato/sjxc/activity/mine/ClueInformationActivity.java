/*
 * Shows the clue information screen by inflating its layout; it adds no behavior beyond the base
 * activity.
 */
package com.cysato.sjxc.activity.mine;

import android.os.Bundle;

import com.cysato.base.BaseActivity;
import com.cysato.sjxc.R;

/**
 * 线索信息
 */

public class ClueInformationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clue_information);
    }
}
