/*
 * Shows a paged list of clue entries fetched with targetFlag 1. When an entry is tapped, it runs a
 * chain of server checks before opening VehicleDetailActivity for that entry's plate. The page
 * counter is shared by every load path: resume, the empty-state tap and pull-to-refresh reset it
 * to 1, load-more increments it, and getClueData rolls it back when a later page fails so the next
 * load-more asks for the same page again. A tap goes from checkInvalid to getSearchPlate and then
 * either straight to the detail screen or through a confirmation dialog and getScoreData. Each
 * step starts only after the previous one returned the success code.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysato.adapter.ClueAdapter;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.base.BaseFragment;
import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.VehicleDetailActivity;
import com.cysato.sjxc.entity.ClueEntity;
import com.cysato.sjxc.entity.ParamEntity;
import com.cysato.utils.CommonUtils;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.ToastUtil;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

/**
 * The fragment is its own listener for pull-to-refresh, load-more, item taps and the empty-state
 * view, so all four entry points share the page and clueEntities fields.
 */
public class ClueHitFragment extends BaseFragment implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener, ClueAdapter.OnItemClickListener, View.OnClickListener{
    BaseHeaderView headerView;
    BaseFooterView footerView;
    private RecyclerView rvAuthorList;
    private ClueAdapter clueAdapter;
    private LinearLayout llNoMsg;
    /**
     * This is the 1-based page number sent with each list request; a page 1 response replaces the
     * list and higher pages are appended to it.
     */
    private int page = 1;
    /**
     * This is the backing list handed to ClueAdapter in onCreateView; responses change it in place
     * and then notify the adapter, so the adapter keeps working on the same instance.
     */
    private ArrayList<ClueEntity> clueEntities;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragement_clue_hit, container, false);
        headerView = (BaseHeaderView) view.findViewById(R.id.header);
        footerView = (BaseFooterView) view.findViewById(R.id.footer);
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);
        // Both indicators start out idle; onRefresh and onLoad start them, and getClueData's
        // onFinish stops them again.
        headerView.stopRefresh();
        footerView.stopLoad();
        llNoMsg = (LinearLayout) view.findViewById(R.id.llNoMsg);
        llNoMsg.setOnClickListener(this);

        clueEntities = new ArrayList<>();
        clueAdapter = new ClueAdapter(getActivity(),clueEntities);
        // ClueMissFragment configures the same adapter with false and registers no item listener.
        clueAdapter.setHited(true);
        clueAdapter.setOnItemClickListener(this);
        rvAuthorList = (RecyclerView) view.findViewById(R.id.rvAuthorList);
        rvAuthorList.setHasFixedSize(true);
        rvAuthorList.setNestedScrollingEnabled(false);
        rvAuthorList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAuthorList.setAdapter(clueAdapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        getClueData();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the empty-state view retries the first page.
            case R.id.llNoMsg:
                page = 1;
                getClueData();
                break;
        }
    }
    @Override
    public void onItemClick(int position) {
        // This starts the tap chain; the position is carried through every later callback and used
        // to read the entry from clueEntities again each time.
        checkInvalid(position);
    }
    @Override
    public void onRefresh(BaseHeaderView view) {
        headerView.startRefresh();
        page = 1;
        getClueData();
    }

    @Override
    public void onLoad(BaseFooterView view) {
        footerView.startLoad();
        // The page is incremented before the request so the callback sees the page that was asked
        // for; the failure paths below decrement it, e.g. a failed load of page 3 leaves page at
        // 2.
        page++;
        getClueData();
    }


    private void getClueData() {
        // This fetches one page of 20 entries for targetFlag 1 and merges it into clueEntities
        // when the success code comes back.
        LoadingUtils.init(getActivity()).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.GET_CLUE_INFOMATION)
                .addRequestParams("targetFlag",String.valueOf(1))
                .addRequestParams("page",String.valueOf(page))
                .addRequestParams("size",String.valueOf(20))
                .get(new BaseNetCallBack(getActivity()) {

                    @Override
                    public void onResponse(Call call, String result) {
                        super.onResponse(call, result);
                        Log.i("CheckCode", result);
                        try {
                            String code = new JSONObject(result).getString("code");
                            // Only the code string "00000000" counts as success; any other code
                            // shows the server's message as a toast.
                            if (code != null && "00000000".equals(code)) {
                                Gson gson = new Gson();
                                ArrayList<ClueEntity> _clueEntities = gson.fromJson(new JSONObject(result).getString("data"), new TypeToken<List<ClueEntity>>() {
                                }.getType());
                                // A non-empty page hides the empty-state view, and an empty page
                                // shows it only on page 1. An empty later page leaves the current
                                // rows and the view as they are.
                                if(_clueEntities.size() > 0){
                                    llNoMsg.setVisibility(View.GONE);
                                } else if (page == 1) {
                                    llNoMsg.setVisibility(View.VISIBLE);
                                }
                                // Page 1 clears the list before adding, so refresh and resume
                                // replace the content; later pages are appended, e.g. page 2 adds
                                // rows 21 to 40 after a full first page.
                                if(page == 1){
                                    clueEntities.clear();
                                }
                                clueEntities.addAll(_clueEntities) ;
                                clueAdapter.notifyDataSetChanged();

                            } else {
                                // This undoes the increment from onLoad so the next load-more
                                // requests the same page again; the page > 1 check keeps page from
                                // going below 1.
                                if (page > 1) page--;
                                String message = new JSONObject(result).getString("message");
                                ToastUtil.showLongToast(getActivity(), message);
                            }
                        } catch (Exception e) {
                            // A parse failure, such as a missing data field, rolls the page back
                            // the same way.
                            if (page > 1) page--;
                            Log.e("CheckCode", "clue data parse failed", e);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        super.onFailure(call, e);
                        // A network failure rolls the page back too, so the page counter only
                        // advances when a page was actually received.
                        if (page > 1) {
                            page--;
                        }
                    }
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Both indicators are stopped here whichever path (refresh or load-more)
                        // started the request.
                        headerView.stopRefresh();
                        footerView.stopLoad();

                    }
                });
    }

    /**
     * This asks the server about the tapped entry's plate and continues to getSearchPlate only on
     * the success code; otherwise the server's message is shown and the chain stops.
     */
    private void checkInvalid(final int position) {
        LoadingUtils.init(getActivity()).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.GET_CHECK_TASK_STATUS)
                .addRequestParams("plate",clueEntities.get(position).getPlate())
                .get(new BaseNetCallBack(getActivity()) {
                    @Override
                    public void onResponse(Call call, String result) {
                        super.onResponse(call, result);
                        Log.i("CheckCode", result);
                        try {
                            String code = new JSONObject(result).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                getSearchPlate(position);
                            } else {
                                String message = new JSONObject(result).getString("message");
                                ToastUtil.showLongToast(getActivity(), message);
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                });
    }
    /**
     * This posts the entry's plate with taskStatus "0" and branches on data.checkMarkFlag from the
     * response.
     */
    private void getSearchPlate(final int position) {
        LoadingUtils.init(getActivity()).startLoadingDialog();
        ParamEntity paramEntity = new ParamEntity();
        paramEntity.setPlate(clueEntities.get(position).getPlate());
        paramEntity.setTaskStatus("0");
        new OkHttpRequest.Builder()
                .url(Config.GET_SEARCH_PLATE_FOR_LIST)
                .jsonContent(paramEntity)
                .post(new BaseNetCallBack(getActivity()) {
                    @Override
                    public void onResponse(Call call, String result) {
                        super.onResponse(call, result);
                        Log.i("CheckCode", result);
                        try {
                            String code = new JSONObject(result).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                // A checkMarkFlag of "0" goes through the confirmation dialog and
                                // getScoreData before the detail screen opens, and "1" opens it at
                                // once. Any other value, including a non-success code, leaves the
                                // user on the list.
                                String checkMarkFlag = new JSONObject(result).getJSONObject("data").getString("checkMarkFlag");
                                if( checkMarkFlag != null && "0".equals(checkMarkFlag)){
                                    CommonUtils.showOtherDialog(getActivity(), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // getScoreData runs only from this click, after the
                                            // dialog has been closed.
                                            CommonUtils.closeCommonDialog();
                                            getScoreData(position);
                                        }
                                    });
                                }else if( checkMarkFlag != null && "1".equals(checkMarkFlag)){
                                    // On the direct route, checkFlag is "1", while getScoreData
                                    // sends "0"; clueCheckFlag is copied from the entry and
                                    // taskStatus matches the value posted above.
                                    Intent intent = new Intent(getActivity(), VehicleDetailActivity.class);
                                    intent.putExtra("plate",clueEntities.get(position).getPlate());
                                    intent.putExtra("checkFlag","1");
                                    intent.putExtra("clueCheckFlag",clueEntities.get(position).getCheckFlag());
                                    intent.putExtra("taskStatus","0");
                                    startActivity(intent);
                                }
                            } else {
                                String message = new JSONObject(result).getString("message");
                                ToastUtil.showLongToast(getActivity(), message);
                            }
                        } catch (Exception e) {
                            Log.e("CheckCode", "plate search parse failed", e);
                        }
                    }
                });
    }

    /**
     * This is the last step of the "0" route: it requests the user's score with no parameters and,
     * on the success code, opens the detail screen. The response data itself is never read.
     */
    private void getScoreData(final int position) {
        LoadingUtils.init(getActivity()).startLoadingDialog();
        new OkHttpRequest.Builder()
                .url(Config.GET_SEARCH_USER_SCORE)
                .get(new BaseNetCallBack(getActivity()) {
                    @Override
                    public void onResponse(Call call, String result) {
                        super.onResponse(call, result);
                        Log.i("CheckCode", result);
                        try {
                            String code = new JSONObject(result).getString("code");
                            if (code != null && "00000000".equals(code)) {
                                Intent intent = new Intent(getActivity(), VehicleDetailActivity.class);
                                // The entry is looked up by position again here, so it reflects
                                // clueEntities as it stands when this response arrives.
                                intent.putExtra("plate",clueEntities.get(position).getPlate());
                                intent.putExtra("checkFlag","0");
                                intent.putExtra("clueCheckFlag",clueEntities.get(position).getCheckFlag());
                                intent.putExtra("taskStatus","0");
                                startActivity(intent);
                            } else {
                                String message = new JSONObject(result).getString("message");
                                ToastUtil.showLongToast(getActivity(), message);
                            }
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                });
    }
}
