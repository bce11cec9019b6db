/*
 * Binds a list of order entities into RecyclerView rows inflated from the orders item layout. Each
 * bind formats the plate, shows or hides three flag icons, and picks a status icon, date label and
 * date text by the two-digit status code. It also sets a level icon from the price range and wires
 * two click handlers. The tap handler reads the list again at click time, using the position
 * captured at bind time, to choose between a toast and one of two detail activities. The adapter
 * and its click handlers share the context and the list reference.
 */
package com.cysato.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysato.sjxc.R;
import com.cysato.sjxc.activity.salesman.OrderAuthorizeDetailActivity;
import com.cysato.sjxc.activity.salesman.OrderVehicleDetailActivity;
import com.cysato.sjxc.entity.OrderEntity;
import com.cysato.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.ViewHolder> {
    private Context context;
    private ArrayList<OrderEntity> orderEntities;


    /**
     * The list is stored by reference, not copied, so binding and click handling see whatever the
     * caller's list holds at that moment.
     */
    public OrdersAdapter(Context context, ArrayList<OrderEntity> orderEntities) {
        this.context = context;
        this.orderEntities = orderEntities;
    }

    @Override
    public OrdersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the layout_* attributes on the item's root view.
        return new OrdersAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.orders_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final OrdersAdapter.ViewHolder holder, final int position) {
        // The plate must be non-null and at least two characters long, or substring throws; for
        // example "AB1234" is shown as "AB•1234".
        String plate = orderEntities.get(position).getPlate();
        String platenum = plate.substring(0, 2) + "•" + plate.substring(2, plate.length());
        holder.plateNum.setText(platenum);
        // A flag equal to "0" hides its icon, and any other value, including null, shows it. Both
        // branches are needed because recycled holders keep the visibility left by an earlier row.
        String hasGps = "0";
        if (hasGps.equals(orderEntities.get(position).getHasGpsFlag())) {
            holder.hasGpsFlag.setVisibility(View.GONE);
        } else {
            holder.hasGpsFlag.setVisibility(View.VISIBLE);
        }
        if (hasGps.equals(orderEntities.get(position).getVolitionFlag())) {
            holder.volitionFlag.setVisibility(View.GONE);
        } else {
            holder.volitionFlag.setVisibility(View.VISIBLE);
        }
        if (hasGps.equals(orderEntities.get(position).getClueFlag())) {
            holder.hasClue.setVisibility(View.GONE);
        } else {
            holder.hasClue.setVisibility(View.VISIBLE);
        }
        // All five dates are formatted on every bind, whatever the status. Each value becomes a
        // Date from epoch milliseconds, formatted with the device's default time zone.
        String startDate = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(orderEntities.get(position).getStartTime()));
        String failureDate = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(orderEntities.get(position).getFailureTime()));
        String authStartDate = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(orderEntities.get(position).getAuthStartDate()));
        String authOutDate = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(orderEntities.get(position).getAuthOutTimeDate()));
        String operateDate = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(orderEntities.get(position).getOperateDate()));

        // Statuses 03 and 07 both show an authorization range, and 04 and 05 show the same
        // completion label. For any other status these three views are not set, so they keep what
        // a previous binding of this recycled holder left.
        if ("01".equals(orderEntities.get(position).getStatus())) {
            holder.vehicleStatus.setImageResource(R.mipmap.order_image_1);
            holder.orderDateName.setText("派单日期：");
            holder.orderDate.setText(startDate + "至" + failureDate);
        } else if ("02".equals(orderEntities.get(position).getStatus())) {
            holder.vehicleStatus.setImageResource(R.mipmap.order_image_2);
            holder.orderDateName.setText("共享日期：");
            holder.orderDate.setText(failureDate);
        } else if ("03".equals(orderEntities.get(position).getStatus())) {
            holder.vehicleStatus.setImageResource(R.mipmap.order_image_3);
            holder.orderDateName.setText("授权日期：");
            holder.orderDate.setText(authStartDate + "至" + authOutDate);
        } else if ("04".equals(orderEntities.get(position).getStatus())) {
            holder.vehicleStatus.setImageResource(R.mipmap.order_image_4);
            holder.orderDateName.setText("完成日期：");
            holder.orderDate.setText(operateDate);
        } else if ("05".equals(orderEntities.get(position).getStatus())) {
            holder.vehicleStatus.setImageResource(R.mipmap.order_image_5);
            holder.orderDateName.setText("完成日期：");
            holder.orderDate.setText(operateDate);
        } else if ("06".equals(orderEntities.get(position).getStatus())) {
            holder.vehicleStatus.setImageResource(R.mipmap.order_image_6);
            holder.orderDateName.setText("取消日期：");
            holder.orderDate.setText(operateDate);
        } else if ("07".equals(orderEntities.get(position).getStatus())) {
            holder.vehicleStatus.setImageResource(R.mipmap.order_image_7);
            holder.orderDateName.setText("授权日期：");
            holder.orderDate.setText(authStartDate + "至" + authOutDate);
        }

        holder.vehicleType.setText(orderEntities.get(position).getVehicleType());
        holder.vehicleId.setText(orderEntities.get(position).getVehicleIdentifyNum());
        // Price range "a" to "e" maps to level icons 1 to 5. Any other value, including null,
        // leaves the image untouched.
        String taskLevel = orderEntities.get(position).getPriceRange();

        if ("a".equals(taskLevel)) {
            holder.ivTaskLevel.setImageResource(R.mipmap.task_level_1);
        } else if ("b".equals(taskLevel)) {
            holder.ivTaskLevel.setImageResource(R.mipmap.task_level_2);
        } else if ("c".equals(taskLevel)) {
            holder.ivTaskLevel.setImageResource(R.mipmap.task_level_3);
        } else if ("d".equals(taskLevel)) {
            holder.ivTaskLevel.setImageResource(R.mipmap.task_level_4);
        } else if ("e".equals(taskLevel)) {
            holder.ivTaskLevel.setImageResource(R.mipmap.task_level_5);
        }

        // Tapping the question area shows a toast explaining that a higher task level earns a
        // larger reward.
        holder.llQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.ToastMessage(context, "任务等级越高，完成任务获得的赏金越多。");
            }
        });

        // The branch is chosen by the status at tap time. Status 01 and 02 to 06, except 03, open
        // the vehicle detail screen. Status 07 opens the authorization detail screen, and 03 only
        // shows a toast.
        holder.llRewardVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if ("01".equals(orderEntities.get(position).getStatus())) {
                    // remaining days until the failure time, counting the current day
                    String dateTime = String.valueOf(new Date(orderEntities.get(position).getFailureTime() -
                            new Date().getTime() + 3600 * 24 * 1000).getTime() / (1000 * 60 * 60 * 24));
                    // The Date round trip returns the same millisecond count. For example, a
                    // failure time 36 hours ahead gives (129,600,000 + 86,400,000) / 86,400,000 =
                    // 2 after integer division. A failure time 36 hours in the past gives
                    // -43,200,000 / 86,400,000 = 0, because division truncates toward zero.
                    intent = new Intent(context, OrderVehicleDetailActivity.class);
                    intent.putExtra("plate", orderEntities.get(position).getPlate());
                    intent.putExtra("taskId", orderEntities.get(position).getTaskId());
                    // The extra keys are plain strings, so renaming any of them changes what a
                    // receiving activity finds under that key.
                    intent.putExtra("Order", true);
                    intent.putExtra("Date", dateTime);
                    intent.putExtra("Status", orderEntities.get(position).getStatus());
                    context.startActivity(intent);
                } else if ("02".equals(orderEntities.get(position).getStatus())) {
                    // For status 02 the "Date" extra carries a formatted calendar date, not a day
                    // count as in 01. The content of that extra therefore depends on the status
                    // sent alongside it.
                    String dateTime = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(orderEntities.get(position).getFailureTime()));
                    intent = new Intent(context, OrderVehicleDetailActivity.class);
                    intent.putExtra("plate", orderEntities.get(position).getPlate());
                    intent.putExtra("taskId", orderEntities.get(position).getTaskId());
                    intent.putExtra("Order", true);
                    intent.putExtra("Date", dateTime);
                    intent.putExtra("Status", orderEntities.get(position).getStatus());
                    context.startActivity(intent);
                } else if ("03".equals(orderEntities.get(position).getStatus())) {
                    // The toast says the task is currently authorized by someone else and cannot
                    // be viewed; no activity is started.
                    ToastUtil.showLongToast(context, "该任务暂被他人授权，无法查看");
                } else if ("04".equals(orderEntities.get(position).getStatus())) {
                    // Statuses 04, 05 and 06 all pass the operate date, formatted as year, month
                    // and day, to the same vehicle detail screen.
                    String dateTime = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(orderEntities.get(position).getOperateDate()));
                    intent = new Intent(context, OrderVehicleDetailActivity.class);
                    intent.putExtra("plate", orderEntities.get(position).getPlate());
                    intent.putExtra("taskId", orderEntities.get(position).getTaskId());
                    intent.putExtra("Order", true);
                    intent.putExtra("Date", dateTime);
                    intent.putExtra("Status", orderEntities.get(position).getStatus());
                    context.startActivity(intent);
                } else if ("05".equals(orderEntities.get(position).getStatus())) {
                    String dateTime = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(orderEntities.get(position).getOperateDate()));
                    intent = new Intent(context, OrderVehicleDetailActivity.class);
                    intent.putExtra("plate", orderEntities.get(position).getPlate());
                    intent.putExtra("taskId", orderEntities.get(position).getTaskId());
                    intent.putExtra("Order", true);
                    intent.putExtra("Date", dateTime);
                    intent.putExtra("Status", orderEntities.get(position).getStatus());
                    context.startActivity(intent);
                } else if ("06".equals(orderEntities.get(position).getStatus())) {
                    String dateTime = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(orderEntities.get(position).getOperateDate()));
                    intent = new Intent(context, OrderVehicleDetailActivity.class);
                    intent.putExtra("plate", orderEntities.get(position).getPlate());
                    intent.putExtra("taskId", orderEntities.get(position).getTaskId());
                    intent.putExtra("Order", true);
                    intent.putExtra("Date", dateTime);
                    intent.putExtra("Status", orderEntities.get(position).getStatus());
                    context.startActivity(intent);
                } else if ("07".equals(orderEntities.get(position).getStatus())) {
                    // This uses the same day-count formula as status 01, but measured to the
                    // authorization end time instead of the failure time.
                    String dateTime = String.valueOf(new Date(orderEntities.get(position).getAuthOutTimeDate() -
                            new Date().getTime() + 3600 * 24 * 1000).getTime() / (1000 * 60 * 60 * 24));
                    // Only this branch adds the authorization id. It also targets a different
                    // activity from every other branch.
                    intent = new Intent(context, OrderAuthorizeDetailActivity.class);
                    intent.putExtra("plate", orderEntities.get(position).getPlate());
                    intent.putExtra("authorizationId", orderEntities.get(position).getAuthorizationId());
                    intent.putExtra("taskId", orderEntities.get(position).getTaskId());
                    intent.putExtra("Order", true);
                    intent.putExtra("Date", dateTime);
                    intent.putExtra("Status", orderEntities.get(position).getStatus());
                    context.startActivity(intent);
                }
            }
        });

        // Only the last row shows the bottom text. The else branch resets rows that were last when
        // bound earlier and have since been recycled for another position.
        if (position == (orderEntities.size() - 1)) {
            holder.tvBottom.setVisibility(View.VISIBLE);
        } else {
            holder.tvBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, so no bind is requested. The bind method itself does not
        // check for null.
        return orderEntities == null ? 0 : orderEntities.size();
    }

    /**
     * Looks up every child view once, when an item view is created, so binds do not search the
     * hierarchy again. Each cast must match the view type in the layout, or construction throws
     * ClassCastException.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llQuestion;
        /**
         * Declared as a RelativeLayout, so the element with this id in the layout must be a
         * RelativeLayout or a subclass for the cast to succeed.
         */
        public RelativeLayout llRewardVehicle;
        public TextView plateNum;
        public ImageView hasGpsFlag;
        public ImageView volitionFlag;
        public ImageView hasClue;
        public ImageView vehicleStatus;
        public TextView vehicleType;
        public TextView vehicleId;
        public TextView orderDateName;
        public TextView orderDate;
        public ImageView ivTaskLevel;
        public TextView tvBottom;

        public ViewHolder(View view) {
            super(view);
            llRewardVehicle = (RelativeLayout) view.findViewById(R.id.llRewardVehicle);
            plateNum = (TextView) view.findViewById(R.id.plateNum);
            vehicleStatus = (ImageView) view.findViewById(R.id.vehicleStatus);
            hasGpsFlag = (ImageView) view.findViewById(R.id.hasGpsFlag);
            volitionFlag = (ImageView) view.findViewById(R.id.volitionFlag);
            hasClue = (ImageView) view.findViewById(R.id.hasClue);
            vehicleType = (TextView) view.findViewById(R.id.vehicleType);
            vehicleId = (TextView) view.findViewById(R.id.vehicleId);
            orderDateName = (TextView) view.findViewById(R.id.orderDateName);
            orderDate = (TextView) view.findViewById(R.id.orderDate);
            ivTaskLevel = (ImageView) view.findViewById(R.id.ivTaskLevel);
            // The question area is looked up last, but the order of these lookups does not matter
            // because each is independent.
            llQuestion = (LinearLayout) view.findViewById(R.id.llQuestion);
            // This view's visibility is switched on every bind, depending on whether the row is
            // the last in the list.
            tvBottom = (TextView) view.findViewById(R.id.tvBottom);
        }
    }
}
