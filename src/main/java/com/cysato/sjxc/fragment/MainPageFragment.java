/*
 * Home screen that shows a vehicle total and a news list, both fetched from the server, and routes
 * taps to other screens. On creation, init() wires the listeners, binds the shared newsEntities
 * list to a NewsAdapter, and starts both requests. Pull-to-refresh, or a call to onRefreshData,
 * repeats the two requests. Each response is checked for the code "00000000" before its data is
 * used; any other code shows the server's message in a toast. Search, clue and order taps go to
 * their screens only after a login check and open LoginActivity otherwise. Sale and vehicle-count
 * taps ask the host MainPageActivity to switch pages.
 */
package com.cysato.sjxc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysato.adapter.NewsAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.salesman.MyClueActivity;
import com.cysato.sjxc.activity.LoginActivity;
import com.cysato.sjxc.activity.MainPageActivity;
import com.cysato.sjxc.activity.NewsActivity;
import com.cysato.sjxc.activity.salesman.MyOrderActivity;
import com.cysato.sjxc.activity.SearchActivity;
import com.cysato.sjxc.entity.NewsEntity;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.SharedPreferencesUtils;
import com.cysato.utils.ToastUtil;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

public class MainPageFragment extends BaseFragment implements BaseHeaderView.OnRefreshListener, View.OnClickListener, NewsAdapter.OnItemClickListener {
    BaseHeaderView headerView;
    RecyclerView lvNews;

    private LinearLayout llSearch;
    private TextView vehicleNum;
    private TextView financeBtn;
    private TextView tvSale;
    private TextView tvCalc;
    private NewsAdapter newsAdapter;
    /**
     * The one list instance the adapter was built with. Refreshes clear and refill it in place so
     * the adapter keeps seeing the same object.
     */
    private ArrayList<NewsEntity> newsEntities;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment framework attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_main_page, container, false);

        headerView = (BaseHeaderView) view.findViewById(R.id.header);
        llSearch = (LinearLayout) view.findViewById(R.id.llSearch);
        vehicleNum = (TextView) view.findViewById(R.id.vehicleNum);
        vehicleNum.setOnClickListener(this);
        financeBtn = (TextView) view.findViewById(R.id.financeBtn);
        tvSale = (TextView) view.findViewById(R.id.tvSale);
        tvCalc = (TextView) view.findViewById(R.id.tvCalc);
        lvNews = (RecyclerView) view.findViewById(R.id.lvNews);

        // Runs only after every findViewById above, since init() dereferences all of those fields.
        init();
        return view;
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), NewsActivity.class);
        // The click position indexes newsEntities directly, so it relies on the adapter showing
        // the list in the same order. Only the item's content string is passed, under the key
        // "News".
        intent.putExtra("News", newsEntities.get(position).getContent());
        startActivity(intent);
    }

    private void init(){
        headerView.setOnRefreshListener(this);
        llSearch.setOnClickListener(this);
        financeBtn.setOnClickListener(this);
        tvSale.setOnClickListener(this);
        tvCalc.setOnClickListener(this);

        newsEntities = new ArrayList<>();
        newsAdapter = new NewsAdapter(getActivity(), newsEntities);
        newsAdapter.setOnItemClickListener(this);
        // Fixed size tells the RecyclerView that adapter changes do not alter its own dimensions.
        // Disabling nested scrolling stops it from handling nested scroll events itself.
        lvNews.setHasFixedSize(true);
        lvNews.setNestedScrollingEnabled(false);
        lvNews .setLayoutManager(new LinearLayoutManager(getActivity()));
        lvNews.setAdapter(newsAdapter);

        // Both requests start back to back and run independently, each opening the loading dialog
        // first.
        getVehicleNumData();
        getNewsData();
    }

    /**
     * Performs the same pair of fetches as init() and onRefresh, but without starting the header's
     * refresh animation.
     */
    public void onRefreshData(){
        getVehicleNumData();
        getNewsData();
    }

    private void getNewsData(){
        LoadingUtils.init(getActivity()).startLoadingDialog();
        new OkHttpRequest.Builder().url(Config.GET_NEWS_INFO)
                .get(new BaseNetCallBack(getActivity()) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            // The response text is parsed into a fresh JSONObject for each field
                            // it reads.
                            String code = new JSONObject(response).getString("code");
                            if(code!=null && "00000000".equals(code)){
                                String data = new JSONObject(response).getString("data");
                                Gson gson = new Gson();
                                // Gson reads the "data" value as a list of NewsEntity and builds
                                // an ArrayList for a List type, which is what the cast depends on.
                                ArrayList<NewsEntity> datas = (ArrayList<NewsEntity>) gson.fromJson(data, new TypeToken<List<NewsEntity>>() {}.getType());
                                // Clearing before addAll replaces the old items rather than
                                // appending to them, and notifyDataSetChanged redraws the whole
                                // list.
                                newsEntities.clear();
                                newsEntities.addAll(datas);
                                newsAdapter.notifyDataSetChanged();
                            }else {
                                String msg = new JSONObject(response).getString("message");
                                ToastUtil.showShortToast(getActivity(), msg);
                            }
                        }catch (Exception e){
                            // Malformed JSON or a missing key lands here and is only logged,
                            // leaving the list as it was.
                            Log.e("CheckCode", "Failed to parse news response", e);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        headerView.stopRefresh();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.llSearch:
                // The search, clue (tvCalc) and order (financeBtn) cases share this pattern: the
                // target screen opens only while SharedPreferencesUtils reports a successful
                // login, and LoginActivity opens otherwise.
                if (SharedPreferencesUtils.isLoginSuccess()) {
                    intent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(intent);
                }else{
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tvCalc:
                if (SharedPreferencesUtils.isLoginSuccess()) {
                    intent = new Intent(getActivity(), MyClueActivity.class);
                    startActivity(intent);
                }else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tvSale:
                ((MainPageActivity) getActivity()).jumpPage(2);
                break;
            case R.id.vehicleNum:
                ((MainPageActivity) getActivity()).jumpPage(1);
                break;
            case R.id.financeBtn:
                if (SharedPreferencesUtils.isLoginSuccess()) {
                    intent = new Intent(getActivity(), MyOrderActivity.class);
                    startActivity(intent);
                }else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRefresh(BaseHeaderView headerView) {
        // The animation starts before the two requests, and the news callback's onFinish stops it
        // again.
        this.headerView.startRefresh();
        getVehicleNumData();
        getNewsData();
    }

    private void getVehicleNumData(){
        LoadingUtils.init(getActivity()).startLoadingDialog();
        new OkHttpRequest.Builder().url(Config.GET_NORMAL_COUNT)
                .get(new BaseNetCallBack(getActivity()) {
                    @Override
                    public void onResponse(Call call, String response) {
                        super.onResponse(call, response);
                        Log.i("CheckCode", response);
                        try {
                            String code = new JSONObject(response).getString("code");
                            if(code!=null && "00000000".equals(code)){
                                // The count is read from the nested "data" object. An empty string
                                // is skipped, so the view keeps its previous text.
                                String data = new JSONObject(response).getJSONObject("data").getString("vehicleCount");
                                if (data!=null && !"".equals(data)){
                                    // "#,###" inserts grouping separators: "1234567" parses to
                                    // 1234567 and shows as "1,234,567" in a comma-grouping locale.
                                    // Text that is not a number throws NumberFormatException,
                                    // which the catch below logs.
                                    DecimalFormat df = new DecimalFormat("#,###");
                                    vehicleNum.setText(df.format(Long.parseLong(data)));
                                }
                            }else {
                                String msg = new JSONObject(response).getString("message");
                                ToastUtil.showShortToast(getActivity(), msg);
                            }
                        }catch (Exception e){
                            Log.e("CheckCode", "Failed to parse vehicle count response", e);
                        }
                    }
                });
    }

}
