/*
 * Shows message entries in swipeable rows, where a swipe exposes a delete control; the swipe
 * library's RecyclerSwipeAdapter and item manager track which rows are open. Each bind sets the
 * content text (with a label image for tags "11" to "14"), formats the creation time, and picks a
 * text color from the read flag. A delete tap first notifies the registered OnItemDeleteListener,
 * then removes the entry from the list shared with the caller and updates the view. The list is
 * stored by reference, so the caller's list shrinks too, and it must not be null.
 */
package com.cysato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.cysato.sjxc.R;
import com.cysato.sjxc.entity.MsgResultBean;
import com.cysato.utils.DateUtils;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerSwipeAdapter<RecyclerViewAdapter.ViewHolder> {

    private Context context;
    private List<MsgResultBean.DataBean> list;
    private ViewHolder holder;
    /**
     * Tracks open and closed swipe rows by position; bindView and the delete handler keep it in
     * step with the list.
     */
    protected SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);
    private OnItemDeleteListener onItemDeleteListener;

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }


    public RecyclerViewAdapter(Context context, List<MsgResultBean.DataBean> msgList) {
        this.context = context;
        this.list = msgList;
    }

    @Override
    public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.messageitem, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewAdapter.ViewHolder holder1, final int position) {
        final RecyclerViewAdapter.ViewHolder viewHolder = holder1;
        try {
            holder = viewHolder;
            viewHolder.tvdeleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time because earlier deletions shift later rows;
                    // NO_POSITION means the holder is no longer tied to an item, so nothing is
                    // deleted.
                    final int pos = viewHolder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The listener runs before removal, so at that point list.get(pos) still
                    // returns the entry being deleted.
                    if (null != onItemDeleteListener) {
                        onItemDeleteListener.onItemDeleteClick(pos);
                    }
                    mItemManger.removeShownLayouts(viewHolder.swipeLayout);
                    // Deletion runs in this order: forget the open layout, drop the entry, animate
                    // its removal, rebind the rows from pos onward so they pick up their new
                    // positions, then close any row still open.
                    list.remove(pos);
                    notifyItemRemoved(pos);
                    notifyItemRangeChanged(pos, list.size());
                    mItemManger.closeAllItems();
                }
            });
            if (list.get(position).getTag() != null) {
                SpannableStringBuilder spannable;
                // the last two characters are replaced by the tag's label image
                switch (list.get(position).getTag().trim()) {
                    case "11":
                        String inviteStudString = list.get(position).getContent() + " " + "线索";
                        ImageSpan inviteImage = new ImageSpan(context, R.mipmap.label_clue);
                        spannable = new SpannableStringBuilder(inviteStudString);
                        // The label is two characters after a space, so the image span covers the
                        // last two characters. For content "abc" the text is "abc 线索" with length
                        // 6, and the image replaces indices 4 to 6.
                        spannable.setSpan(inviteImage, inviteStudString.length() - 2, inviteStudString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    case "12":
                        String accountRecharge = list.get(position).getContent() + " " + "记录";
                        ImageSpan image = new ImageSpan(context, R.mipmap.message03);
                        spannable = new SpannableStringBuilder(accountRecharge);
                        spannable.setSpan(image, accountRecharge.length() - 2, accountRecharge.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        break;
                    case "13":
                        String orderString = list.get(position).getContent() + " " + "派单";
                        spannable = new SpannableStringBuilder(orderString);
                        ImageSpan orderImage = new ImageSpan(context, R.mipmap.message02);
                        spannable.setSpan(orderImage, orderString.length() - 2, orderString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    case "14":
                        String urgeOrder = list.get(position).getContent() + " " + "催单";
                        ImageSpan urgeImage = new ImageSpan(context, R.mipmap.message01);
                        spannable = new SpannableStringBuilder(urgeOrder);
                        spannable.setSpan(urgeImage, urgeOrder.length() - 2, urgeOrder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;

                    default:
                        // Tags other than "11" to "14" set null, so the plain content is shown.
                        spannable = null;
                }
                // When the switch produced no spannable, the raw content is shown, the same as
                // when there is no tag.
                viewHolder.content.setText(spannable != null ? spannable : list.get(position).getContent());
            } else {
                viewHolder.content.setText(list.get(position).getContent());

            }

            try {
                // If formatting the creation time fails, the time text is set to blank so it does
                // not keep text from a recycled row.
                String time = DateUtils.transferLongToDate("yyyy.MM.dd HH:mm", list.get(position).getCreateTime());
                viewHolder.time.setText(time);

            } catch (Exception e) {
                viewHolder.time.setText("");
                e.getStackTrace();
            }


            // "0" is the receiver of equals, so a null flag does not throw. Only "0" gets the
            // normal text color; any other value, null included, gets the hint color.
            if ("0".equals(list.get(position).getIsReaded())) {
                viewHolder.content.setTextColor(context.getResources().getColor(R.color.textColor));

            } else {
                viewHolder.content.setTextColor(context.getResources().getColor(R.color.textHintColor));
            }
            // Lets the item manager apply this position's open or closed state, because holders
            // are recycled across positions.
            mItemManger.bindView(viewHolder.itemView, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        TextView content;
        TextView time;
        LinearLayout tvdeleteLayout;


        public ViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            content = (TextView) itemView.findViewById(R.id.content);
            tvdeleteLayout = (LinearLayout) itemView.findViewById(R.id.tvdeleteLayout);
            time = (TextView) itemView.findViewById(R.id.time);
            // Each newly created row starts closed.
            swipeLayout.close(false, true);

        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null here; unlike the other adapters, there is no null check.
        return list.size();
    }

    /**
     * return the SwipeLayout resource id in the view item.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same id, and it must match the SwipeLayout that the ViewHolder looks
        // up.
        return R.id.swipe;
    }


    public interface OnItemDeleteListener {

        /**
         * 删除消息
         */
        void onItemDeleteClick(int position);
    }
}
