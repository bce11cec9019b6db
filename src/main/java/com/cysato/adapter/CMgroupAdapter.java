/*
 * Shows organization groups as a single-choice list of text rows, fetched over HTTP as soon as the
 * adapter is built. The response callback replaces the shared list, appends one fixed extra entry
 * and pre-selects the entries whose id equals the group id given to the constructor. Each row's
 * colour comes from the selection flag stored on its entity. A tap toggles that row, clears the
 * others, redraws and reports the entity to the registered listener.
 */
package com.cysato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysato.api.okhttp.BaseNetCallBack;
import com.cysato.api.okhttp.OkHttpRequest;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.OrganizationGroupEntity;
import com.cysato.utils.LoadingUtils;
import com.cysato.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;
import com.cysato.Config;

public class CMgroupAdapter extends RecyclerView.Adapter<CMgroupAdapter.ViewHolder> {

    private Context context;
    private ItemClickListener itemClickListener;
    /**
     * Shared by binding, tap handling, clear and the network callback; it starts empty, so the
     * list shows no rows until a successful response arrives.
     */
    private ArrayList<OrganizationGroupEntity> organizationGroupEntities = new ArrayList<>();
    /**
     * Only used after loading, to pre-select entities whose group id equals it; with an empty
     * string, only an entity whose id is empty would match.
     */
    private String groupId = "";

    public interface ItemClickListener {
        // 暴露的接口
        void onItemClickListener(OrganizationGroupEntity e);
    }


    public CMgroupAdapter(Context context, String groupId) {
        this.context = context;
        this.groupId = groupId;
        // The request runs asynchronously, so the list is still empty when the constructor returns
        // and a listener set afterwards is in place before any row can be tapped.
        getAllGroups();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.province_item, null));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OrganizationGroupEntity entity = organizationGroupEntities.get(position);
        holder.province.setText(entity.getGroupName());

        // Selection lives on the entity rather than the holder, so a recycled row takes the right
        // state and colour on each bind.
        if(entity.isSelected()){
            holder.province.setSelected(true);
            holder.province.setTextColor(context.getResources().getColor(R.color.textSelectColor));
        }else{
            holder.province.setSelected(false);
            holder.province.setTextColor(context.getResources().getColor(R.color.textColor));
        }

        holder.province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps at most one row selected: the tapped row flips, every other is cleared,
                // and tapping a selected row leaves none selected while still passing that entity
                // to the listener.
                for (int i = 0; i < organizationGroupEntities.size(); i++) {
                    if (i == position) {
                        if(entity.isSelected()){
                            entity.setSelected(false);
                        }else{
                            entity.setSelected(true);
                        }
                    } else {
                        organizationGroupEntities.get(i).setSelected(false);
                    }
                }
                // Any row may have changed state, so the whole list is redrawn.
                notifyDataSetChanged(); // 通知adapter数据改变需要重新加载
                if (itemClickListener != null) {
                    //通知控件已点击
                    itemClickListener.onItemClickListener(entity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return organizationGroupEntities == null ? 0 : organizationGroupEntities.size();
    }

    public void setOnItemClickListener(ItemClickListener e) {
        this.itemClickListener = e;
    }

    /**
     * Deselects every entry without calling the listener.
     */
    public void clear(){
        for(int i=0; i<organizationGroupEntities.size(); i++){
            organizationGroupEntities.get(i).setSelected(false);
        }
        notifyDataSetChanged(); // 通知adapter数据改变需要重新加载
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView province;

        public ViewHolder(View itemView) {
            super(itemView);
            province = (TextView) itemView.findViewById(R.id.province);
        }
    }

    /**
     * 查询所有组织分组
     */
    private void getAllGroups() {
        LoadingUtils.init(context).startLoadingDialog();

        new OkHttpRequest.Builder().url(Config.GET_ORGANIZATION_ALL_GROUPS).get(new BaseNetCallBack(context) {
            @Override
            public void onResponse(Call call, String response) {
                super.onResponse(call,response);
                Log.i("CheckCode", response);

                try {
                    // Only this exact code counts as success; any other code takes the message
                    // branch.
                    String code = new JSONObject(response).getString("code");
                    if (null != code && "00000000".equals(code)){
                        ArrayList groupEntities = new Gson().fromJson(new JSONObject(response).getString("data"),
                                new TypeToken<List<OrganizationGroupEntity>>(){}.getType());
                        // The list is replaced rather than appended to, so a repeated response
                        // does not duplicate rows.
                        organizationGroupEntities.clear();
                        organizationGroupEntities.addAll(groupEntities);

                        //增加其他展示
                        OrganizationGroupEntity orgEntity = new OrganizationGroupEntity();
                        // This entry uses the same text for id and name and always sits last, so a
                        // group id equal to that text pre-selects it.
                        orgEntity.setGroupId("其他");
                        orgEntity.setGroupName("其他");
                        organizationGroupEntities.add(orgEntity);

                        for(OrganizationGroupEntity e : organizationGroupEntities) {
                            // Every matching entry is selected; if nothing matches, the list
                            // starts with no selection.
                            if(groupId.equals(e.getGroupId())){
                                e.setSelected(true);
                            }
                        }

                        notifyDataSetChanged();
                    }else {
                        // On a non-success code the list is left as it was and only the server's
                        // message is shown.
                        String message = new JSONObject(response).getString("message");
                        ToastUtil.showLongToast(context,message);
                    }
                }catch (Exception e){
                        // A missing field or malformed JSON is logged and the list keeps its
                        // previous contents.
                        Log.e("CheckCode", "Failed to parse organization groups", e);
                    }
            }
        });
    }
}
