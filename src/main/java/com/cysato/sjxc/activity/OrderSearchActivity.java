/*
 * Lets the user type a plate number on a custom on-screen keyboard, keeps a search history and
 * returns the chosen text to the caller. The history is a JSON string array stored under
 * "HistoryList" in the "History" preferences. onResume loads it into searchHistory, and each
 * delete, clear or new search rewrites the whole array. A TextWatcher swaps the keyboard layout as
 * the text grows. The keyboard's search key calls onSearch, which records new text and finishes
 * with RESULT_OK and the text in the "data" extra.
 */
package com.cysato.sjxc.activity;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.cysato.adapter.SearchHistoryAdapter;
import com.cysato.base.BaseActivity;
import com.cysato.sjxc.R;
import com.cysato.utils.CommonUtils;
import com.cysato.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderSearchActivity extends BaseActivity implements View.OnClickListener, SearchHistoryAdapter.ItemClickListener {

    private TextView tvCancel;
    private TextView etPlateNum;
    private XKeyboardView viewKeyboard;

    private RecyclerView recyclerView;
    private SearchHistoryAdapter searchAdapter;
    /**
     * Shared with the adapter; entries keep insertion order, with the newest at the end.
     */
    private ArrayList<String> searchHistory = new ArrayList<>();

    /**
     * Assigned in onResume and null before it, which is why the delete, clear and search paths
     * check it.
     */
    private SharedPreferences sharedPreferences;    //"History"  "HistoryList"

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_other);
        initView();
        testPlateNumberInput();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sharedPreferences = getSharedPreferences("History", MODE_PRIVATE);
        String historyList = sharedPreferences.getString("HistoryList", "[]");
        ArrayList<String> tempList = (ArrayList<String>) new Gson().fromJson(historyList, new TypeToken<List<String>>()
        {}.getType());
        searchHistory.clear();
        searchHistory.addAll(tempList);
        // initView in onCreate has normally created the adapter by now.
        if(searchAdapter != null)
            searchAdapter.notifyDataSetChanged();
    }

    private void initView() {
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);

        etPlateNum = (TextView) findViewById(R.id.etPlateNum);
        etPlateNum.setOnClickListener(this);

        viewKeyboard = (XKeyboardView) findViewById(R.id.view_keyboard);

        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new SearchHistoryAdapter(this, searchHistory);
        recyclerView.setAdapter(searchAdapter);
        searchAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                finish();
                break;
            case R.id.etPlateNum:
                // Tapping the field brings the keyboard back with the provice layout, the same
                // layout the watcher picks for empty text.
                Keyboard plateNumbeKeyboard2 = new Keyboard(this, R.xml.provice);
                viewKeyboard.setKeyboard(plateNumbeKeyboard2);
                viewKeyboard.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onItemClickListener(int position) {
        etPlateNum.setText(searchHistory.get(position));
    }

    @Override
    public void onItemDeleteListener(final int position) {
        CommonUtils.showCommonDialog(this, "确定要删除该条记录吗？", R.string.common_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPreferences != null){
                    searchHistory.remove(position);
                    searchAdapter.notifyDataSetChanged();
                    String str = new Gson().toJson(searchHistory);
                    sharedPreferences.edit().putString("HistoryList", str).commit();
                }
                CommonUtils.closeCommonDialog();
            }
        });
    }

    @Override
    public void onItemClearListener(int position) {
        CommonUtils.showCommonDialog(this, "确定要清空历史记录吗？", R.string.common_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The in-memory list is always cleared; storage is reset to "[]" only when the
                // preferences are loaded.
                searchHistory.clear();
                searchAdapter.notifyDataSetChanged();
                if(sharedPreferences != null){
                    sharedPreferences.edit().putString("HistoryList", "[]").commit();
                }
                CommonUtils.closeCommonDialog();
            }
        });
    }

    private void onSearch(){
        String txt = etPlateNum.getText().toString();
        // Empty text is rejected with a toast and the screen stays open.
        if(txt.equals("")){
            ToastUtil.showLongToast(this,"搜索内容不能为空");
            return;
        }
        boolean isSearch = true;
        // Exact string match, so searching "ABC" twice stores it once; a new entry is appended and
        // the whole array is saved.
        for(String s : searchHistory){
            if(txt.equals(s)){
                isSearch = false;
                break;
            }
        }

        if(isSearch){
            searchHistory.add(txt);
            searchAdapter.notifyDataSetChanged();
            String str = new Gson().toJson(searchHistory);
            if(sharedPreferences != null){
                sharedPreferences.edit().putString("HistoryList", str).commit();
            }else{
                // The text is still returned to the caller even when it could not be saved.
                ToastUtil.showLongToast(this,"搜索内容保存失败");
            }
        }

        // setResult hands this Intent's extras to the caller's onActivityResult; the component
        // class set on it does not route the result.
        Intent intent = new Intent(OrderSearchActivity.this, OrderSearchActivity.class);
        intent.putExtra("data", txt);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void testPlateNumberInput() {
        viewKeyboard.setIOnKeyboardListener(new XKeyboardView.IOnKeyboardListener() {
            @Override
            public void onInsertKeyEvent(String content) {
                // Key text is always appended to the end, regardless of cursor position.
                etPlateNum.setText(etPlateNum.getText().toString() + content);
            }

            @Override
            public void onDeleteKeyEvent() {
                // Removes the last character; empty text stays empty.
                String content = etPlateNum.getText().toString();
                if (!"".equals(content)) {
                    content = content.substring(0, content.length() - 1);
                }

                etPlateNum.setText(content);
            }

            @Override
            public void onSearchKeyEvent() {
                // Runs onSearch and then hides the keyboard, including when onSearch rejects empty
                // text.
                onSearch();
                viewKeyboard.setVisibility(View.GONE);
            }
        });

        etPlateNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Every edit here goes through setText of the whole string, so after equals the
                // new length: 0 gives provice, 1 english, 2 to 5 qwerty_without_chinese, 6 to 8
                // qwerty, and 9 or more hides the keyboard; e.g. typing a third character shows
                // qwerty_without_chinese.
                Log.i("beforeTextChanged", "参数0：" + s + "    参数1：" + start + "    参数2：" + count + "   参数3：" + after);

                if (after == 0) {
                    Keyboard plateNumbeKeyboard1 = new Keyboard(OrderSearchActivity.this, R.xml.provice);
                    viewKeyboard.setKeyboard(plateNumbeKeyboard1);
                    viewKeyboard.setVisibility(View.VISIBLE);
                } else if (after >= 1 && after < 2) {
                    Keyboard plateNumbeKeyboard1 = new Keyboard(OrderSearchActivity.this, R.xml.english);
                    viewKeyboard.setKeyboard(plateNumbeKeyboard1);
                    viewKeyboard.setVisibility(View.VISIBLE);
                } else if (after >= 2 && after < 6) {
                    Keyboard plateNumbeKeyboard1 = new Keyboard(OrderSearchActivity.this, R.xml.qwerty_without_chinese);
                    viewKeyboard.setKeyboard(plateNumbeKeyboard1);
                    viewKeyboard.setVisibility(View.VISIBLE);
                } else if (after >= 6 && after <= 8) {
                    Keyboard plateNumbeKeyboard1 = new Keyboard(OrderSearchActivity.this, R.xml.qwerty);
                    viewKeyboard.setKeyboard(plateNumbeKeyboard1);
                    viewKeyboard.setVisibility(View.VISIBLE);
                } else {
                    viewKeyboard.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("onTextChanged", "参数0：" + s + "    参数1：" + start + "    参数2：" + before + "   参数3：" + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("afterTextChanged", "参数0：" + s);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
