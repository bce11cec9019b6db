/*
 * Reuses the salesman plate-number search screen for office staff, changing only two things
 * through overrides: the adapter that renders each order row and the address the order list is
 * requested from.
 */
package com.cysato.sjxc.activity.internal;

import android.support.v7.widget.RecyclerView;

import com.cysato.Config;
import com.cysato.adapter.CMInternalAdapter;
import com.cysato.sjxc.activity.salesman.CMsalesSearchActivity;
import com.cysato.sjxc.entity.OrderEntity;

import java.util.ArrayList;

/**
 * 内勤案件管理 车牌搜索：与业务员的车牌搜索相同，查询全公司的案件
 */
public class CMinternalSearchActivity extends CMsalesSearchActivity {

    @Override
    protected RecyclerView.Adapter createAdapter(ArrayList<OrderEntity> orderEntities) {
        return new CMInternalAdapter(this, orderEntities);
    }

    @Override
    protected String listUrl() {
        return Config.POST_CM_LIST_INTERNAL;
    }
}
