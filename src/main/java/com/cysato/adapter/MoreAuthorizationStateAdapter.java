/*
 * Offers a fixed set of five authorization-state choices, each pairing a display name with a
 * numeric state from 2 to 6. The constructor builds this set and marks the entry whose name
 * exactly matches the given string; bound rows show that entry in black and bold and the rest in
 * grey. A tap reports the tapped entry's name and state code to an optional listener. Within this
 * adapter, selection is set only during construction, so a tap does not move the highlight.
 */
package com.cysato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysato.sjxc.R;

import java.util.ArrayList;

public class MoreAuthorizationStateAdapter  extends RecyclerView.Adapter<MoreAuthorizationStateAdapter.ViewHolder> {
    private Context context;
    /**
     * This list is built in the constructor and is never null afterwards, so the null check in
     * getItemCount always passes.
     */
    private ArrayList<AuthorizationState> authorizationStates;

    /**
     * The name must not be null, because equals is called on it for every entry.
     */
    public MoreAuthorizationStateAdapter(Context context,String authorizationStatesName){
        this.context=context;
        initData(authorizationStatesName);
    }

    /**
     * Entries are added in display order with state codes 2 to 6. For example, passing "已完成" marks
     * only the second entry, whose state is 3. A name that matches no entry leaves all five
     * unselected.
     */
    private void initData(String authorizationStatesName) {
        authorizationStates=new ArrayList<>();
        authorizationStates.add(new AuthorizationState("授权失效",2));
        authorizationStates.add(new AuthorizationState("已完成",3));
        authorizationStates.add(new AuthorizationState("审核不通过",4));
        authorizationStates.add(new AuthorizationState("取消申请",5));
        authorizationStates.add(new AuthorizationState("委托方取消",6));

        for (AuthorizationState authorizationState:authorizationStates) {
            // The loop does not stop at the first match, but the five names are distinct, so at
            // most one entry is marked.
            if (authorizationStatesName.equals(authorizationState.getAuthorizationStateName())){
                authorizationState.setSelected(true);
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        public RelativeLayout rlPriceRange;
        public TextView priceRange;
        public ViewHolder(View itemView) {
            super(itemView);
            rlPriceRange=(RelativeLayout)itemView.findViewById(R.id.rlPriceRange);
            priceRange=(TextView) itemView.findViewById(R.id.priceRange);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows reuse the price_range_item layout, with its text field holding the state name.
        ViewHolder holder=new ViewHolder(LayoutInflater.from(context).inflate(R.layout.price_range_item,null));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.priceRange.setText(authorizationStates.get(position).getAuthorizationStateName());
        // The private field is read directly, which the outer class may do with its inner class.
        if (authorizationStates.get(position).isSelected){
            holder.priceRange.setTextColor(context.getResources().getColor(R.color.colorBlack));
            // Fake bold is set on or off in each branch, because a recycled row would otherwise
            // keep the bold paint from a selected item.
            holder.priceRange.getPaint().setFakeBoldText(true);
        }else {
            holder.priceRange.setTextColor(context.getResources().getColor(R.color.textColorBottom));
            holder.priceRange.getPaint().setFakeBoldText(false);
        }
        holder.rlPriceRange.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            // The listener receives the name and the state code instead of the
                            // position. The caller decides what to do, since nothing here changes
                            // the selection.
                            onItemClickListener.onItemClick(authorizationStates.get(position).getAuthorizationStateName(),authorizationStates.get(position).getState());
                        }
                    }
                });

    }

    @Override
    public int getItemCount() {
        return (authorizationStates == null) ? 0 : authorizationStates.size();
    }

    //自定义条目-接口回调
    public interface OnItemClickListener {
        void onItemClick(String itemName,int state);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * As a non-static inner class, each instance belongs to an adapter instance; entries are
     * created only in initData.
     */
    public class AuthorizationState {
         private String authorizationStateName;
        private boolean  isSelected=false;
        private  int state;

        public AuthorizationState(String authorizationStateName,int state){
            this.authorizationStateName=authorizationStateName;
            this.state=state;
        }

        public String getAuthorizationStateName() {
            return authorizationStateName;
        }

        public void setAuthorizationStateName(String authorizationStateName) {
            this.authorizationStateName = authorizationStateName;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
