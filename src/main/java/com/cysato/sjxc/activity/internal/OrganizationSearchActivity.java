/*
 * Search screen for organization members. Pressing the keyboard's search action sends the typed
 * text as inputValue in a GET request, and the results fill the list the adapter renders. A
 * result's join action opens the group selection screen with that user's id and name, but only if
 * the launching intent said groups exist. Returning from that screen reruns the search so the rows
 * show the change.
 */
package com.cysato.sjxc.activity.internal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysato.adapter.OrganizationSearchUserAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseActivity;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.OrganizationUserEntity;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

/**
 * 组织架构人员搜索页面
 */
public class OrganizationSearchActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private EditText etSearch;
    private ImageView ivClear;
    private RecyclerView rvUser;
    private OrganizationSearchUserAdapter organizationSearchUserAdapter;
    /**
     * Shared with the adapter and only cleared and refilled in place.
     */
    private ArrayList<OrganizationUserEntity> organizationUserEntities;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_search);
        ivBack=findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle=findViewById(R.id.tv_title);
        tvTitle.setText("组织架构");
        ivClear=findViewById(R.id.ivClear);
        ivClear.setOnClickListener(this);
        etSearch=findViewById(R.id.etSearch);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action triggers a request. Returning true consumes it, and
                // any other action returns false so the default handling runs.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    getOrganizationSearch();
                    return true;
                }
                return false;
            }
        });

        organizationUserEntities=new ArrayList<>();
        organizationSearchUserAdapter=new OrganizationSearchUserAdapter(OrganizationSearchActivity.this,organizationUserEntities);

        rvUser=findViewById(R.id.rvUser);
        rvUser.setHasFixedSize(true);
        rvUser.setNestedScrollingEnabled(false);
        rvUser.setLayoutManager(new LinearLayoutManager(this));
        rvUser.setAdapter(organizationSearchUserAdapter);
        organizationSearchUserAdapter.setOnItemClickListener(new OrganizationSearchUserAdapter.OnItemClickListener() {
            @Override
            public void onJoinGroup(int position) {
                // Read from the launching intent on each tap. A missing extra counts as false and
                // shows "please add a group first".
                boolean hasGroups = getIntent().getBooleanExtra("isHasGroups", false);
                if (!hasGroups){
                    ToastUtil.ToastMessage(OrganizationSearchActivity.this,"请先添加小组");
                    return;
                }
                Intent intent = new Intent(OrganizationSearchActivity.this,OrganizationSelectGroupActivity.class);
                intent.putExtra("userId",organizationUserEntities.get(position).getUserId());
                intent.putExtra("userName",organizationUserEntities.get(position).getUserName());
                // Request code 1 is what onActivityResult checks to repeat the search.
                startActivityForResult(intent,1);
            }

            @Override
            public void onItemClick(int position) {

            }
        });
    }

    /**
     * Empty input toasts and sends nothing. Whitespace-only text such as "  " is not empty and is
     * sent as is.
     */
    private void getOrganizationSearch(){
        String inputValue = etSearch.getText().toString();
        if (inputValue!=null && !"".equals(inputValue)){
            LoadingUtils.init(OrganizationSearchActivity.this).startLoadingDialog();
            new OkHttpRequest.Builder()
                    .url(Config.GET_ORGANIZATION_SEARCH)
                    .addRequestParams("inputValue",inputValue)
                    .get(new BaseNetCallBack(this){
                        @Override
                        public void onResponse(Call call, String response) {
                            super.onResponse(call, response);
                            Log.i("CheckCode", response);
                            try {
                                String code = new JSONObject(response).getString("code");
                                // The success code replaces every row, while null data keeps the
                                // previous results.
                                if (code!=null&&"00000000".equals(code)){
                                    ArrayList<OrganizationUserEntity> dataList = new Gson().fromJson(new JSONObject(response).getString("data"), new TypeToken<List<OrganizationUserEntity>>() {
                                    }.getType());
                                    if (dataList!=null){
                                        organizationUserEntities.clear();
                                        organizationUserEntities.addAll(dataList);
                                        organizationSearchUserAdapter.notifyDataSetChanged();
                                    }
                                }else {
                                    String message = new JSONObject(response).getString("message");
                                    // "No results" clears stale rows before the message is
                                    // toasted.
                                    if ("未查询到结果".equals(message)){
                                        organizationUserEntities.clear();
                                        organizationSearchUserAdapter.notifyDataSetChanged();
                                    }
                                    ToastUtil.showLongToast(OrganizationSearchActivity.this,message);
                                }
                            } catch (Exception e) {
                                // A malformed response keeps the current rows and shows a
                                // parse-failure toast.
                                Log.e("CheckCode", "parse organization search response failed", e);
                                ToastUtil.showLongToast(OrganizationSearchActivity.this,"数据解析失败");
                            }
                        }
                    });
        }else {
            ToastUtil.showLongToast(OrganizationSearchActivity.this,"搜索内容不可为空");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result code, including cancel, and uses whatever text is in the box now. If
        // it was cleared, the empty-input toast appears instead.
        if (requestCode==1){
            getOrganizationSearch();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ivClear:
                // Clears only the text; the current results stay listed until the next search.
                etSearch.setText("");
                break;
        }
    }
}
