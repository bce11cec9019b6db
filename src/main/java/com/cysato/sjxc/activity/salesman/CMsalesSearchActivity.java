/*
 * Searches sales orders by licence plate. The plate is typed only through an on-screen
 * XKeyboardView, whose key callbacks rewrite etPlateNum, and a TextWatcher picks the keyboard
 * layout from how many characters the new text will hold. Pressing the search key checks the text,
 * hides the keyboard and posts a Status body to listUrl(). The parsed OrderEntity list is placed
 * into orderEntities, the same list the adapter was built on, so notifyDataSetChanged is enough to
 * redraw it. The adapter and the endpoint come from overridable methods.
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
import com.cysato.adapter.CMSalesAdapter;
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
 * 销售订单 车牌搜索
 */
public class CMsalesSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * etPlateNum is a plain TextView, so its text changes only through the keyboard listener
     * below, never through the system input method.
     */
    private TextView tvCancel, etPlateNum;
    private XKeyboardView viewKeyboard;
    private RecyclerView recyclerView;
    /**
     * Held as the base Adapter type because createAdapter may be overridden to return any adapter.
     */
    private RecyclerView.Adapter cmSalesAdapter;
    /**
     * Shared by reference with the adapter. Responses change this list in place and never replace
     * it, otherwise the adapter would keep showing the old list.
     */
    private ArrayList<OrderEntity> orderEntities;
    /**
     * Page number sent with each request. It starts at 1 and nothing in this class changes it, so
     * every response takes the page-1 path and replaces the list.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_other);

        initView();

        // Must run after initView, since it registers listeners on viewKeyboard and etPlateNum,
        // which are null until they are found there.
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
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        // Created before createAdapter so the adapter receives the same instance that the response
        // handler fills.
        orderEntities = new ArrayList<>();

        cmSalesAdapter = createAdapter(orderEntities);
        recyclerView.setAdapter(cmSalesAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                finish();
                break;
            case R.id.etPlateNum:
                // Tapping the plate field reopens the keyboard on the provice layout whatever the
                // current text length; the TextWatcher switches layouts only when the text
                // changes.
                viewKeyboard.setKeyboard(new Keyboard(this, R.xml.provice));
                viewKeyboard.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void onSearch() {
        String plateNum = etPlateNum.getText().toString();
        // Only the exact empty string is rejected, and then no request is sent.
        if (plateNum.equals("")) {
            ToastUtil.showLongToast(this, "搜索内容不能为空");
            return;
        }
        getData(plateNum);
    }

    private void testPlateNumberInput() {
        viewKeyboard.setIOnKeyboardListener(new XKeyboardView.IOnKeyboardListener() {
            @Override
            public void onInsertKeyEvent(String result) {
                // Appends and sets the whole text, so the TextWatcher below sees the full new
                // length as its after value.
                etPlateNum.setText(etPlateNum.getText().toString() + result);
            }

            @Override
            public void onDeleteKeyEvent() {
                String beforeStr = etPlateNum.getText().toString();
                // Guards the empty field: deleting from "" leaves "" instead of calling
                // subSequence with an end of -1, which would throw.
                if (!"".equals(beforeStr)) {
                    beforeStr = (String) beforeStr.subSequence(0, beforeStr.length() - 1);
                }
                etPlateNum.setText(beforeStr);
            }

            //搜索
            @Override
            public void onSearchKeyEvent() {
                // onSearch may return early on empty text, but the keyboard is hidden in either
                // case.
                onSearch();

                viewKeyboard.setVisibility(View.GONE);
            }

        });
        etPlateNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Log.i("beforeTextChanged", "参数0：" + s + "    参数1：" + start + "    参数2：" + count + "   参数3：" + after);
                // Because every change goes through setText, after equals the length of the text
                // about to be shown. One key on an empty field gives after 1 and the english
                // layout, a third character gives after 3 and qwerty_without_chinese, and a ninth
                // gives after 9, which hides the keyboard. Deleting back to "" gives after 0 and
                // the provice layout.
                if (after == 0) {
                    viewKeyboard.setKeyboard(new Keyboard(CMsalesSearchActivity.this, R.xml.provice));
                    viewKeyboard.setVisibility(View.VISIBLE);
                } else if (after >= 1 && after < 2) {
                    viewKeyboard.setKeyboard(new Keyboard(CMsalesSearchActivity.this, R.xml.english));
                    viewKeyboard.setVisibility(View.VISIBLE);
                } else if (after >= 2 && after < 6) {
                    viewKeyboard.setKeyboard(new Keyboard(CMsalesSearchActivity.this, R.xml.qwerty_without_chinese));
                    viewKeyboard.setVisibility(View.VISIBLE);
                } else if (after >= 6 && after <= 8) {
                    viewKeyboard.setKeyboard(new Keyboard(CMsalesSearchActivity.this, R.xml.qwerty));
                    viewKeyboard.setVisibility(View.VISIBLE);
                } else {
                    viewKeyboard.setVisibility(View.GONE);
                }
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Log.i("onTextChanged", "参数0：" + s + "    参数1：" + start + "    参数2：" + before + "   参数3：" + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("afterTextChanged", "参数0：" + s);
            }
        });
    }

    /**
     * Request body for the list call; its plate, status, page and size fields are handed to
     * jsonContent as they are.
     */
    public class Status {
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

    /**
     * Protected hooks, so a subclass can reuse this search with another adapter or another list
     * endpoint.
     */
    protected RecyclerView.Adapter createAdapter(ArrayList<OrderEntity> orderEntities) {
        return new CMSalesAdapter(this, orderEntities);
    }

    protected String listUrl() {
        return Config.POST_CM_LIST_SALES;
    }

    private void getData(String plate) {

        // Status "0" and size 20 are fixed; only the plate and the page vary.
        Status Status = new Status();

        Status.setPlate(plate);
        Status.setStatus("0");
        Status.setPage(page);
        Status.setSize(20);

        LoadingUtils.init(this).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(listUrl())
                .jsonContent(Status)
                .post(new BaseNetCallBack(this) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);

                        try {
                            String code = new JSONObject(response).getString("code");
                            // Only this exact code string counts as success. Any other code makes
                            // the handler read the message field instead.
                            if (code != null && "00000000".equals(code)) {
                                ArrayList<OrderEntity> data = (ArrayList<OrderEntity>) new Gson().fromJson(
                                        (new JSONObject(response)).getString("data"), new TypeToken<List<OrderEntity>>() {
                                        }.getType());
                                // Page 1 starts a fresh result set, so earlier matches are cleared
                                // before the new ones are added; any other page would append.
                                if (page == 1) {
                                    orderEntities.clear();
                                }
                                orderEntities.addAll(data);
                                cmSalesAdapter.notifyDataSetChanged();

                            } else {
                                String message = new JSONObject(response).getString("message");
                                // On page 1 this fixed end-of-data message means the plate matched
                                // nothing. The list is emptied and a not-found toast replaces the
                                // server text; any other message is shown unchanged.
                                if (page == 1 &&
                                        "数据加载完毕".equals(message)) {
                                    orderEntities.clear();
                                    cmSalesAdapter.notifyDataSetChanged();
                                    ToastUtil.showLongToast(CMsalesSearchActivity.this, "未查询到车辆信息");
                                } else {
                                    ToastUtil.showLongToast(CMsalesSearchActivity.this, message);
                                }
                            }
                        } catch (Exception e) {
                            // Any parsing failure lands here, including a missing code, message or
                            // data key, or a data value Gson cannot read. Page 1 is emptied so
                            // results from an earlier plate are not left on screen.
                            Log.e("CheckCode", "parse response failed", e);
                            if (page == 1) {
                                orderEntities.clear();
                                cmSalesAdapter.notifyDataSetChanged();
                            }
                            ToastUtil.showLongToast(CMsalesSearchActivity.this, "数据加载失败");
                        }
                    }
                });
    }
}
