/*
 * Runs the plate search screen: the user types or dictates a plate, which is uppercased and added
 * to a search history before being posted to the search endpoint. The history is stored as a JSON
 * string array under HistoryList in the private History preferences. onResume reloads it into the
 * list shared with SearchHistoryAdapter, and each change to that list is written back. The reply's
 * checkMarkFlag decides what follows: 1 opens VehicleDetailActivity directly, and 0 first shows a
 * confirmation dialog. Voice input needs the record-audio and phone-state permissions and returns
 * its plate through onActivityResult.
 */
package com.cysato.sjxc.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysato.adapter.SearchHistoryAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseActivity;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.ParamEntity;
import com.cysato.utils.CommonUtils;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.SharedPreferencesUtils;
import com.cysato.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

public class SearchActivity extends BaseActivity implements View.OnClickListener, SearchHistoryAdapter.ItemClickListener{
    private TextView tvCancel;
    private EditText etPlateNum;
    private RelativeLayout llVoice;
    private LinearLayout llClearHistory;
    /**
     * Shared with searchAdapter, which was given this instance, so it is changed in place rather
     * than reassigned.
     */
    private ArrayList<String> searchHistory = new ArrayList<>();
    private SearchHistoryAdapter searchAdapter;
    private RecyclerView recyclerView;
    /**
     * Working flag for onSearch's history scan, set afresh on each search.
     */
    private int textnum = 0;

    /**
     * Assigned in onResume; the writers below guard against it still being null.
     */
    private SharedPreferences sharedPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        sharedPreferences = getSharedPreferences("History", MODE_PRIVATE);
        // A missing key yields "[]", which parses to an empty list, so a first launch shows no
        // history.
        String histor = sharedPreferences.getString("HistoryList","[]");

        Gson gson = new Gson();
        ArrayList<String> historyList = gson.fromJson(histor, new TypeToken<List<String>>(){}.getType());
        // Cleared and refilled so the adapter keeps pointing at the same list.
        searchHistory.clear();
        searchHistory.addAll(historyList);
        if(searchAdapter != null)
            searchAdapter.notifyDataSetChanged();

    }

    private void initView() {
        tvCancel = findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);
        etPlateNum = findViewById(R.id.etPlateNum);
        etPlateNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false for other
                // actions leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearch();
                    return true;
                }
                return false;
            }
        });
        llVoice = findViewById(R.id.llVoice);
        llVoice.setOnClickListener(this);
        llClearHistory = findViewById(R.id.llClearHistory);
        llClearHistory.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new SearchHistoryAdapter(this, searchHistory);
        recyclerView.setAdapter(searchAdapter);
        searchAdapter.setOnItemClickListener(this);

        // Callers opt into voice input with the supportVoice extra; when it is absent, the voice
        // button stays hidden.
        if (getIntent().getBooleanExtra("supportVoice",false)) {
            llVoice.setVisibility(View.VISIBLE);
        } else {
            llVoice.setVisibility(View.GONE);
        }


    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                SearchActivity.this.finish();
                break;
            case R.id.llVoice:
                checkPermission();
                break;
            case R.id.llClearHistory:
                // After confirmation, the stored history is replaced by an empty array and
                // onResume is called directly to reload the now empty list into the adapter.
                CommonUtils.showCommonDialog(SearchActivity.this, "确定要清空历史记录吗？", R.string.common_confirm,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(sharedPreferences != null){
                                    sharedPreferences.edit().putString("HistoryList","[]").commit();
                                }
                                onResume();
                                CommonUtils.closeCommonDialog();
                            }
                        });
                break;

        }
    }

    private void checkPermission() {
        // Permissions are asked one at a time, record-audio first and then phone-state. The voice
        // screen opens only when both are granted, so after granting one the user taps again to
        // reach the next step.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 2);
        } else {
            Intent intent = new Intent(this, VoiceSearchActivity.class);
            startActivityForResult(intent, 0x1111);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x1111 matches the request code used when starting VoiceSearchActivity. Only an OK
        // result with a Plate extra fills the field, and it does not start a search.
        if (requestCode == 0x1111) {
            if (resultCode == RESULT_OK) {
                String plate = data.getStringExtra("Plate");
                if (plate != null) {
                    etPlateNum.setText(plate);
                }
            }
        }
    }

    @Override
    public void onItemClickListener(int position) {
        // Picking a history entry only fills the field; searching still needs the keyboard's
        // search action.
        etPlateNum.setText(searchHistory.get(position));
    }

    @Override
    public void onItemDeleteListener(int position) {
        // Removes the entry from memory, redraws, and rewrites the whole list, so the stored JSON
        // matches searchHistory.
        searchHistory.remove(position);
        searchAdapter.notifyDataSetChanged();
        Gson gson = new Gson();
        String json = gson.toJson(searchHistory);
        if(sharedPreferences != null){
            sharedPreferences.edit().putString("HistoryList",json).commit();
        }
    }

    @Override
    public void onItemClearListener(int position) {
        // Same confirm-then-clear flow as the llClearHistory button; position is not used.
        CommonUtils.showCommonDialog(SearchActivity.this, "确定要清空历史记录吗？", R.string.common_confirm,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(sharedPreferences != null){
                            sharedPreferences.edit().putString("HistoryList","[]").commit();
                        }
                        onResume();
                        CommonUtils.closeCommonDialog();
                    }
                });
    }

    private void onSearch() {
        // Only an exactly empty field is rejected; the text is not trimmed.
        if (etPlateNum.getText().toString().equals("")) {
            ToastUtil.showLongToast(SearchActivity.this, "搜索内容不能为空");
            return;
        }


        // Replacing the text moves the cursor, so it is put back at the end. For example, abc123
        // becomes ABC123 with the cursor after the final 3.
        etPlateNum.setText(etPlateNum.getText().toString().toUpperCase());
        etPlateNum.setSelection(etPlateNum.getText().toString().length());
        String plate = etPlateNum.getText().toString();
        // 1 means the plate is not in the history yet
        textnum = 1;
        // Exact, case-sensitive match; since plates are stored uppercased, typing abc123 still
        // matches a stored ABC123.
        for (String item : searchHistory) {
            if (plate.equals(item)) {
                textnum = 0;
                break;
            }
        }

        if (textnum != 0) {
            // New plates go to the end of the list, so the history keeps first-search order
            // without duplicates from this path.
            searchHistory.add(plate);
            searchAdapter.notifyDataSetChanged();
            Gson gson = new Gson();
            String json = gson.toJson(searchHistory);
            if(sharedPreferences != null){
                sharedPreferences.edit().putString("HistoryList",json).commit();
            }else{
                ToastUtil.showLongToast(SearchActivity.this, "搜索内容保存失败");
            }
        }

        // The request is sent whether or not the plate was new.
        getSearchPlate();
    }



    private void getSearchPlate() {
        LoadingUtils.init(this).startLoadingDialog();

        ParamEntity paramEntity = new ParamEntity();
        // Reads the field again, which onSearch has just uppercased.
        paramEntity.setPlate(etPlateNum.getText().toString());
        // taskStatus is sent as "0", and the same value is passed to the detail screen below.
        paramEntity.setTaskStatus("0");

        // The userId header comes from SharedPreferencesUtils.getUserName().
        new OkHttpRequest.Builder().url(Config.GET_SEARCH_PLATE).addHeader("userId", SharedPreferencesUtils.getUserName())
                .jsonContent(paramEntity)
                .post(new BaseNetCallBack(this) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try{
                            String code = new JSONObject(response).getString("code");
                                if ( code != null && "00000000".equals(code)){
                                    // A missing data object or checkMarkFlag key throws into the
                                    // catch and shows the search-failed toast; flag values other
                                    // than 0 and 1 do nothing.
                                    String data = new JSONObject(response).getJSONObject("data").getString("checkMarkFlag");
                                    if (data != null && "0".equals(data)){

                                        // With flag 0, the detail screen opens only after the user
                                        // confirms in the CommonUtils dialog, which is closed
                                        // first.
                                        CommonUtils.showOtherDialog(SearchActivity.this, new View.OnClickListener(){
                                            @Override
                                            public void onClick(View v) {
                                                CommonUtils.closeCommonDialog();
                                                Intent detailIntent=new Intent(SearchActivity.this, VehicleDetailActivity.class);
                                                detailIntent.putExtra("plate", etPlateNum.getText().toString());
                                                detailIntent.putExtra("checkFlag", data);
                                                detailIntent.putExtra("taskStatus", "0");
                                                startActivity(detailIntent);
                                            }
                                        });
                                    }else if(data != null && "1".equals(data)){
                                            Intent detailIntent=new Intent(SearchActivity.this, VehicleDetailActivity.class);
                                            detailIntent.putExtra("plate", etPlateNum.getText().toString());
                                            detailIntent.putExtra("checkFlag", data);
                                            detailIntent.putExtra("taskStatus", "0");
                                            startActivity(detailIntent);
                                    }
                                }else{
                                    // Any code other than 00000000 shows the server's message.
                                    String message = new JSONObject(response).getString("message");
                                    ToastUtil.showLongToast(SearchActivity.this, message);
                                }
                    }catch(Exception e){
                            Log.e("CheckCode", "search reply parse failed", e);
                            ToastUtil.showLongToast(SearchActivity.this, "搜索失败");
                        }
                    }
                });
    }

    /**
     * Nothing extra to release here; each history change is committed when it happens.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
