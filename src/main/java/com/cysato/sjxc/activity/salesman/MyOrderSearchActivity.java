/*
 * Searches the salesman's orders by plate number, using an on-screen plate keyboard instead of the
 * system keyboard. Keys pressed on viewKeyboard are appended to or removed from etPlateNum. A
 * TextWatcher on that view swaps the keyboard layout according to the length the text is about to
 * have. The search key runs onSearch, which rejects empty input and otherwise posts a Status body
 * to the order list endpoint. A successful response replaces the contents of orderEntities, the
 * list handed to OrdersAdapter.
 */
package com.cysato.sjxc.activity.salesman;

import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kw.lib.ui.keyboardview.XKeyboardView;
import com.cysato.adapter.OrdersAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseActivity;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.OrderEntity;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

/**
 * 功能描述：业务员主页  --- 订单查询
 * 使用的布局模板： activity_search_other.xml
 */

public class MyOrderSearchActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvCancel;  // 取消
    private TextView etPlateNum;  // 车牌号

    private RecyclerView recyclerView;
    /**
     * getData edits this list in place and then calls notifyDataSetChanged on ordersAdapter.
     */
    private ArrayList<OrderEntity> orderEntities;  // 搜索到的订单集合
    private OrdersAdapter ordersAdapter;
    /**
     * Stays 1 in this class, so every successful search clears the previous results before adding
     * the new ones.
     */
    private int page = 1;

    private XKeyboardView viewKeyboard;  // 车牌号键盘

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_other);
        initView();
        // Runs after initView because it uses viewKeyboard and etPlateNum, which initView assigns.
        testPlateNumberInput();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);

        etPlateNum = (TextView) findViewById(R.id.etPlateNum);
        etPlateNum.setOnClickListener(this);

        viewKeyboard = (XKeyboardView) findViewById(R.id.view_keyboard);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);  // 使RecyclerView保持固定的大小，该信息被用于自身的优化
        recyclerView.setNestedScrollingEnabled(false);  // 关掉RecyclerView的嵌套滑动
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        orderEntities = new ArrayList<>();
        ordersAdapter = new OrdersAdapter(this, orderEntities);
        recyclerView.setAdapter(ordersAdapter);
    }

    /**
     * 单击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:  // 取消
                finish();
                break;
            case R.id.etPlateNum:  // 车牌号   手动触发车牌号的键盘打开
                // Tapping the plate field always brings back the province keyboard, whatever the
                // current length, until the next text change picks a layout again.
                viewKeyboard.setKeyboard(new Keyboard(this, R.xml.provice));
                viewKeyboard.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 搜索
     */
    private void onSearch() {
        String myPlateNum = etPlateNum.getText().toString();
        // Empty input only shows a toast; no request is sent.
        if (myPlateNum.equals("")) {  // 未填写车牌号
            ToastUtil.showLongToast(this, "搜索内容不能为空");
        }else {  // 已填写车牌号
            getData(myPlateNum);
        }
    }

    /**
     * 自定义车牌号键盘
     */
    private void testPlateNumberInput() {
        viewKeyboard.setIOnKeyboardListener(new XKeyboardView.IOnKeyboardListener() {
        @Override
        public void onInsertKeyEvent(String text) {
            // Each key's text goes at the end. setText then triggers beforeTextChanged below,
            // which picks the layout for the new length.
            etPlateNum.setText(etPlateNum.getText().toString() + text);
        }
        @Override
        public void onDeleteKeyEvent() {
            String str = etPlateNum.getText().toString();
            // The guard keeps substring from being called with end -1 on empty text; deleting on
            // empty text still calls setText with an empty string.
            if (!"".equals(str)) {
                str = str.substring(0, str.length() - 1);
            }
            etPlateNum.setText(str);
        }
        @Override
        public void onSearchKeyEvent() {
            // onSearch runs first, so the keyboard hides even when the empty-input toast is shown.
            onSearch();
            viewKeyboard.setVisibility(View.GONE);  // 隐藏键盘
        }
    });

        etPlateNum.addTextChangedListener(new TextWatcher() {  // 监听edittext输入的内容的变化
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {  // 输入文本之前的状态
                Log.i("beforeTextChanged", "参数0："+s+"    参数1："+start+"    参数2："+count+"   参数3："+after);
                // setText replaces the whole text, so after is the new total length. Lengths 0, 1,
                // 2 to 5 and 6 to 8 select the province, english, qwerty_without_chinese and
                // qwerty layouts, and anything over 8 hides the keyboard. For example, a
                // two-character plate growing to three gives after 3 and the
                // qwerty_without_chinese layout.
                if (after == 0) {
                    viewKeyboard.setKeyboard(new Keyboard(MyOrderSearchActivity.this, R.xml.provice)); // 切换为省份键盘
                    viewKeyboard.setVisibility(View.VISIBLE);  // 显示键盘
                } else if (after >= 1 && after < 2) {
                    viewKeyboard.setKeyboard(new Keyboard(MyOrderSearchActivity.this, R.xml.english)); // 切换为英文字母键盘
                    viewKeyboard.setVisibility(View.VISIBLE);  // 显示键盘
                } else if (after >= 2 && after < 6) {
                    viewKeyboard.setKeyboard(new Keyboard(MyOrderSearchActivity.this, R.xml.qwerty_without_chinese)); // 切换为英文字母数字键盘
                    viewKeyboard.setVisibility(View.VISIBLE);  // 显示键盘
                } else if (after >= 6 && after <= 8) {
                    viewKeyboard.setKeyboard(new Keyboard(MyOrderSearchActivity.this, R.xml.qwerty)); // 切换为全键盘
                    viewKeyboard.setVisibility(View.VISIBLE);  // 显示键盘
                } else {
                    viewKeyboard.setVisibility(View.GONE);  // 隐藏键盘
                }
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {  // 输入文本的时候的状态
                Log.i("onTextChanged", "参数0："+s+"    参数1："+start+"    参数2："+before+"   参数3："+count);
            }
            public void afterTextChanged(Editable s) { // 输入文本之后的状态

                Log.i("afterTextChanged", "参数0："+s);
            }
        });
    }

    /**
     * 根据车牌号获取订单信息列表
     * @param plateNum  车牌号
     */
    private void getData(String plateNum) {
        // The plate is sent with status "0", the current page and a size of 20.
        Status status = new Status();
        status.setPlate(plateNum);
        status.setStatus("0");
        status.setPage(page);
        status.setSize(20);

        LoadingUtils.init(this).startLoadingDialog();
        new OkHttpRequest.Builder().url(Config.POST_CM_LIST_SALES).jsonContent(status)
                .post(new BaseNetCallBack(this) {
            @Override
            public void onResponse(Call call, String responses) {
                super.onResponse(call, responses);
                Log.i("CheckCode", responses);
                try {
                    String code = new JSONObject(responses).getString("code");
                    if (code != null && "00000000".equals(code)) {
                        Gson gson = new Gson();
                        // Gson reads the data string as a list of OrderEntity; a missing or
                        // non-array data value throws into the catch below.
                        ArrayList<OrderEntity> orderTemp = gson.fromJson(new JSONObject(responses).getString("data"), new TypeToken<List<OrderEntity>>(){}.getType());
                        if (page == 1) {
                            orderEntities.clear();
                        }
                        orderEntities.addAll(orderTemp);
                        ordersAdapter.notifyDataSetChanged();
                    }else {
                        String messageTemp = new JSONObject(responses).getString("message");
                        // On the first page, this exact message is treated as an empty result:
                        // earlier results are cleared and a no-vehicle toast replaces the server
                        // text. Any other message is shown as received.
                        if (page == 1 && "数据加载完毕".equals(messageTemp)) {
                            orderEntities.clear();
                            ordersAdapter.notifyDataSetChanged();
                            ToastUtil.showLongToast(MyOrderSearchActivity.this, "未查询到车辆信息");
                        }else {
                            ToastUtil.showLongToast(MyOrderSearchActivity.this, messageTemp);
                        }
                    }
                } catch (Exception e) {
                    // JSON or Gson errors leave the current list untouched and show a
                    // parse-failure toast.
                    e.printStackTrace();
                    ToastUtil.showLongToast(MyOrderSearchActivity.this, "数据解析失败");
                }
            }
        });
    }

    /**
     * 获取订单列表的请求参数
     */
    public class Status {
        /**
         * These four fields make up the request body passed to jsonContent in getData.
         */
        private String plate;
        private String status;
        private int page;
        private int size;

        public String getPlate() {
            return plate;
        }

        public void setPlate(String plate) {
            this.plate = plate;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }

}
