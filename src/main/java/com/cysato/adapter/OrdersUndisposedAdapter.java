/*
 * Binds a list of order records to the rows of a RecyclerView, one row per list entry.
 * onCreateViewHolder inflates the row layout, and ViewHolder looks up the row's child views once.
 * onBindViewHolder then fills those views from the entry at the given position. It picks labels,
 * dates, icons and button visibility from the entry's assignment flag and status code. Taps on the
 * two action buttons go to the OnItemClickListener registered through setOnItemClickListener. A
 * tap on the vehicle area starts a detail activity directly from the adapter's context.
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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OrdersUndisposedAdapter extends RecyclerView.Adapter<OrdersUndisposedAdapter.ViewHolder> {

    /**
     * Used to inflate rows, to start the detail activities and to show toasts, so it must be a
     * context that can start activities.
     */
    private Context context;
    /**
     * Held by reference and read on every bind and click. A null list is handled only by
     * getItemCount, which then reports no rows.
     */
    private ArrayList<OrderEntity> orderEntities;

    public OrdersUndisposedAdapter(Context context, ArrayList<OrderEntity> orderEntities) {
        this.context = context;
        this.orderEntities = orderEntities;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row comes from the same layout; viewType is not used because the adapter has a
        // single row type.
        View view = LayoutInflater.from(context).inflate(R.layout.orders_undisposed_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // An assignment flag of exactly "0" hides the group row and the cancel button and takes
        // the row date from the start time. Any other value, null included, shows both and takes
        // the date from the assign date.
        if ("0".equals(orderEntities.get(position).getAssignmentFlag())) {
            holder.llDisposedGroup.setVisibility(View.GONE);
            holder.tvCancelTaskDisposed.setVisibility(View.GONE);
            holder.tvOrderDateName.setText("派单日期：");
            // Only a positive timestamp is formatted, as milliseconds since the epoch in the
            // device's default time zone. Zero or a negative value shows the placeholder 无, so a
            // start time of 0 never appears as an epoch date.
            if (orderEntities.get(position).getStartTime() > 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                String date = sdf.format(new Date(orderEntities.get(position).getStartTime()));
                holder.tvOrderDate.setText(date);
            } else {
                holder.tvOrderDate.setText("无");
            }
        } else {
            holder.llDisposedGroup.setVisibility(View.VISIBLE);
            holder.tvCancelTaskDisposed.setVisibility(View.VISIBLE);
            holder.tvOrderDateName.setText("处理日期：");
            // Same rule for the assign date: a positive value is formatted and anything else shows
            // 无.
            if (orderEntities.get(position).getAssignDate() > 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                String date = sdf.format(new Date(orderEntities.get(position).getAssignDate()));
                holder.tvOrderDate.setText(date);
            } else {
                holder.tvOrderDate.setText("无");
            }
        }

        holder.tvEntrustingParty.setText(orderEntities.get(position).getLeaseFullName());
        // A null group name and an empty one both fall back to 无.
        if (orderEntities.get(position).getGroupName() == null || "".equals(orderEntities.get(position).getGroupName())) {
            holder.tvDisposedGroup.setText("无");
        } else {
            holder.tvDisposedGroup.setText(orderEntities.get(position).getGroupName());
        }
        String plate = orderEntities.get(position).getPlate();
        // Needs a plate of at least two characters, since substring(0, 2) throws on a shorter or
        // null plate. The first two characters are joined to the rest with a middle dot, so
        // "AB1234" becomes "AB•1234".
        plate = plate.substring(0, 2) + "•" + plate.substring(2, plate.length());
        holder.plateNum.setText(plate);

        String rewardPrice = orderEntities.get(position).getServiceFee();
        // A non-empty fee must parse as an int, or parseInt throws NumberFormatException. The
        // parsed value is grouped in thousands, so "12500" shows as "12,500" where the locale uses
        // a comma separator. A null or empty fee shows as blank text.
        if (rewardPrice != null && !"".equals(rewardPrice)) {
            DecimalFormat df = new DecimalFormat("#,###");
            rewardPrice = df.format(Integer.parseInt(rewardPrice));
        } else {
            rewardPrice = "";
        }
        holder.tvRewardPrice.setText(rewardPrice);

        // Each of the three marker icons is hidden only when its flag is exactly "0"; null or any
        // other value shows it.
        if ("0".equals(orderEntities.get(position).getHasGpsFlag())) {
            holder.hasGpsFlag.setVisibility(View.GONE);
        } else {
            holder.hasGpsFlag.setVisibility(View.VISIBLE);
        }

        if ("0".equals(orderEntities.get(position).getVolitionFlag())) {
            holder.volitionFlag.setVisibility(View.GONE);
        } else {
            holder.volitionFlag.setVisibility(View.VISIBLE);
        }

        if ("0".equals(orderEntities.get(position).getClueFlag())) {
            holder.hasClue.setVisibility(View.GONE);
        } else {
            holder.hasClue.setVisibility(View.VISIBLE);
        }

        // All five timestamps are formatted up front with one shared formatter, each read as
        // milliseconds since the epoch. The status branches below then choose which of them to
        // show.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        String startDate = sdf.format(new Date(orderEntities.get(position).getStartTime()));
        String failureDate = sdf.format(new Date(orderEntities.get(position).getFailureTime()));
        String authStartDate = sdf.format(new Date(orderEntities.get(position).getAuthStartDate()));
        String authOutTimeDate = sdf.format(new Date(orderEntities.get(position).getAuthOutTimeDate()));
        String operateDate = sdf.format(new Date(orderEntities.get(position).getOperateDate()));
        // This block runs after the assignment-flag block, so its visibility settings win.
        // Statuses "04", "05" and "06" hide the process button, and they also hide the cancel
        // button even when the flag showed it. Statuses "01", "02", "03" and "07" show the process
        // button and leave the cancel button as the flag set it.
        if ("01".equals(orderEntities.get(position).getStatus())) {
            holder.vehicleStatus.setImageResource(R.mipmap.order_image_1);
            holder.orderDateName.setText("派单日期：");
            // Shows the start and failure dates as one range joined by a hyphen.
            holder.orderDate.setText(startDate + "-" + failureDate);
            holder.tvTaskDisposed.setVisibility(View.VISIBLE);
        } else if ("02".equals(orderEntities.get(position).getStatus())) {
            holder.vehicleStatus.setImageResource(R.mipmap.order_image_2);
            holder.orderDateName.setText("共享日期：");
            holder.orderDate.setText(failureDate);
            holder.tvTaskDisposed.setVisibility(View.VISIBLE);
        } else if ("03".equals(orderEntities.get(position).getStatus())) {
            holder.vehicleStatus.setImageResource(R.mipmap.order_image_3);
            holder.orderDateName.setText("授权日期：");
            // Statuses "03" and "07" both show the authorization start and end as a range.
            holder.orderDate.setText(authStartDate + "-" + authOutTimeDate);
            holder.tvTaskDisposed.setVisibility(View.VISIBLE);
        } else if ("04".equals(orderEntities.get(position).getStatus())) {
            holder.vehicleStatus.setImageResource(R.mipmap.order_image_4);
            holder.orderDateName.setText("完成日期：");
            holder.orderDate.setText(operateDate);
            holder.tvTaskDisposed.setVisibility(View.GONE);
            holder.tvCancelTaskDisposed.setVisibility(View.GONE);
        } else if ("05".equals(orderEntities.get(position).getStatus())) {
            holder.vehicleStatus.setImageResource(R.mipmap.order_image_5);
            holder.orderDateName.setText("完成日期：");
            holder.orderDate.setText(operateDate);
            holder.tvTaskDisposed.setVisibility(View.GONE);
            holder.tvCancelTaskDisposed.setVisibility(View.GONE);
        } else if ("06".equals(orderEntities.get(position).getStatus())) {
            holder.vehicleStatus.setImageResource(R.mipmap.order_image_6);
            holder.orderDateName.setText("取消日期：");
            holder.orderDate.setText(operateDate);
            holder.tvTaskDisposed.setVisibility(View.GONE);
            holder.tvCancelTaskDisposed.setVisibility(View.GONE);
        } else if ("07".equals(orderEntities.get(position).getStatus())) {
            holder.vehicleStatus.setImageResource(R.mipmap.order_image_7);
            holder.orderDateName.setText("授权日期：");
            holder.orderDate.setText(authStartDate + "-" + authOutTimeDate);
            holder.tvTaskDisposed.setVisibility(View.VISIBLE);
        }

        holder.vehicleType.setText(orderEntities.get(position).getVehicleType());
        holder.vehicleId.setText(orderEntities.get(position).getVehicleIdentifyNum());

        // A new handler is made on every bind and captures the position passed to that bind, which
        // is the value the callback reports. With no listener registered, the tap does nothing.
        holder.tvTaskDisposed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });

        // Cancel taps go to onCancelClick with the same captured position and the same null check.
        holder.tvCancelTaskDisposed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onCancelClick(position);
                }
            }
        });

        // Branches on the same status code as the bind. Statuses "01", "02", "04", "05" and "06"
        // open OrderVehicleDetailActivity with the plate, task id, an Order flag of true, a Date
        // extra and the status. Status "07" opens OrderAuthorizeDetailActivity and also passes the
        // authorization id. Status "03" only shows a toast, and any other status does nothing.
        holder.llRewardVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("01".equals(orderEntities.get(position).getStatus())) {
                    // remaining days until the failure time, counting the current day
                    long time = orderEntities.get(position).getFailureTime() - new Date().getTime() + 24 * 60 * 60 * 1000;
                    // Integer division by one day in milliseconds truncates toward zero. With the
                    // failure time 36 hours away, time is 60 hours and the extra is "2". At 12
                    // hours away it is 36 hours and "1". At 12 hours past it is 12 hours and "0".
                    // At 60 hours past it is -36 hours and "-1".
                    String date = String.valueOf(new Date(time).getTime() / (24 * 60 * 60 * 1000));
                    Intent intent = new Intent(context, OrderVehicleDetailActivity.class);
                    intent.putExtra("plate", orderEntities.get(position).getPlate());
                    intent.putExtra("taskId", orderEntities.get(position).getTaskId());
                    intent.putExtra("Order", true);
                    intent.putExtra("Date", date);
                    intent.putExtra("Status", orderEntities.get(position).getStatus());
                    context.startActivity(intent);
                } else if ("02".equals(orderEntities.get(position).getStatus())) {
                    // For "02" the Date extra is a formatted timestamp rather than a day count, so
                    // the kind of value in Date depends on Status.
                    String date = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(orderEntities.get(position).getFailureTime()));
                    Intent intent = new Intent(context, OrderVehicleDetailActivity.class);
                    intent.putExtra("plate", orderEntities.get(position).getPlate());
                    intent.putExtra("taskId", orderEntities.get(position).getTaskId());
                    intent.putExtra("Order", true);
                    intent.putExtra("Date", date);
                    intent.putExtra("Status", orderEntities.get(position).getStatus());
                    context.startActivity(intent);
                } else if ("03".equals(orderEntities.get(position).getStatus())) {
                    ToastUtil.showLongToast(context, "该任务暂被他人授权，无法查看");
                } else if ("04".equals(orderEntities.get(position).getStatus())) {
                    // Statuses "04", "05" and "06" pass the formatted operate date as the Date
                    // extra.
                    String date = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(orderEntities.get(position).getOperateDate()));
                    Intent intent = new Intent(context, OrderVehicleDetailActivity.class);
                    intent.putExtra("plate", orderEntities.get(position).getPlate());
                    intent.putExtra("taskId", orderEntities.get(position).getTaskId());
                    intent.putExtra("Order", true);
                    intent.putExtra("Date", date);
                    intent.putExtra("Status", orderEntities.get(position).getStatus());
                    context.startActivity(intent);
                } else if ("05".equals(orderEntities.get(position).getStatus())) {
                    String date = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(orderEntities.get(position).getOperateDate()));
                    Intent intent = new Intent(context, OrderVehicleDetailActivity.class);
                    intent.putExtra("plate", orderEntities.get(position).getPlate());
                    intent.putExtra("taskId", orderEntities.get(position).getTaskId());
                    intent.putExtra("Order", true);
                    intent.putExtra("Date", date);
                    intent.putExtra("Status", orderEntities.get(position).getStatus());
                    context.startActivity(intent);
                } else if ("06".equals(orderEntities.get(position).getStatus())) {
                    String date = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(orderEntities.get(position).getOperateDate()));
                    Intent intent = new Intent(context, OrderVehicleDetailActivity.class);
                    intent.putExtra("plate", orderEntities.get(position).getPlate());
                    intent.putExtra("taskId", orderEntities.get(position).getTaskId());
                    intent.putExtra("Order", true);
                    intent.putExtra("Date", date);
                    intent.putExtra("Status", orderEntities.get(position).getStatus());
                    context.startActivity(intent);
                } else if ("07".equals(orderEntities.get(position).getStatus())) {
                    // remaining days until the authorization ends, counting the current day
                    long time = orderEntities.get(position).getAuthOutTimeDate() - new Date().getTime() + 24 * 60 * 60 * 1000;
                    // Same day count as for status "01", but measured to the authorization end
                    // time; 36 hours left gives "2".
                    String date = String.valueOf(new Date(time).getTime() / (24 * 60 * 60 * 1000));
                    Intent intent = new Intent(context, OrderAuthorizeDetailActivity.class);
                    intent.putExtra("plate", orderEntities.get(position).getPlate());
                    intent.putExtra("authorizationId", orderEntities.get(position).getAuthorizationId());
                    intent.putExtra("taskId", orderEntities.get(position).getTaskId());
                    intent.putExtra("Order", true);
                    intent.putExtra("Date", date);
                    intent.putExtra("Status", orderEntities.get(position).getStatus());
                    context.startActivity(intent);
                }
            }
        });

        // Only the last row shows the bottom view. Visibility is set in both branches because a
        // recycled holder that was last before may be bound at another position.
        if (position == orderEntities.size() - 1) {
            holder.tvBottom.setVisibility(View.VISIBLE);
        } else {
            holder.tvBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Reporting zero for a null list means onBindViewHolder is never called against it.
        return orderEntities == null ? 0 : orderEntities.size();
    }

    /**
     * Callbacks for the row's two buttons; both receive the position captured when the row was
     * bound.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onCancelClick(int position);
    }

    /**
     * Null until setOnItemClickListener is called, and each call replaces the previous listener.
     * The click handlers check for null, so earlier taps are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Caches each row's child views once per inflated layout so that binding does not repeat
     * findViewById. Each id is expected in orders_undisposed_item with the view type it is cast
     * to.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvOrderDateName;
        public TextView tvOrderDate;
        public TextView tvEntrustingParty;
        public LinearLayout llDisposedGroup;
        public TextView tvDisposedGroup;
        public TextView tvTaskDisposed;
        public TextView tvCancelTaskDisposed;
        public RelativeLayout llRewardVehicle;
        public TextView plateNum;
        public ImageView vehicleStatus;
        public ImageView hasGpsFlag, volitionFlag, hasClue;
        public TextView tvRewardPrice;
        public TextView vehicleType;
        public TextView vehicleId;
        public TextView orderDateName;
        public TextView orderDate;
        public TextView tvBottom;

        public ViewHolder(View itemView) {
            super(itemView);
            tvOrderDateName = (TextView) itemView.findViewById(R.id.tvOrderDateName);
            tvOrderDate = (TextView) itemView.findViewById(R.id.tvOrderDate);
            tvEntrustingParty = (TextView) itemView.findViewById(R.id.tvEntrustingParty);
            llDisposedGroup = (LinearLayout) itemView.findViewById(R.id.llDisposedGroup);
            tvDisposedGroup = (TextView) itemView.findViewById(R.id.tvDisposedGroup);
            tvTaskDisposed = (TextView) itemView.findViewById(R.id.tvTaskDisposed);
            tvCancelTaskDisposed = (TextView) itemView.findViewById(R.id.tvCancelTaskDisposed);
            llRewardVehicle = (RelativeLayout) itemView.findViewById(R.id.llRewardVehicle);
            plateNum = (TextView) itemView.findViewById(R.id.plateNum);
            vehicleStatus = (ImageView) itemView.findViewById(R.id.vehicleStatus);
            hasGpsFlag = (ImageView) itemView.findViewById(R.id.hasGpsFlag);
            volitionFlag = (ImageView) itemView.findViewById(R.id.volitionFlag);
            hasClue = (ImageView) itemView.findViewById(R.id.hasClue);
            tvRewardPrice = (TextView) itemView.findViewById(R.id.tvRewardPrice);
            vehicleType = (TextView) itemView.findViewById(R.id.vehicleType);
            vehicleId = (TextView) itemView.findViewById(R.id.vehicleId);
            orderDateName = (TextView) itemView.findViewById(R.id.orderDateName);
            orderDate = (TextView) itemView.findViewById(R.id.orderDate);
            tvBottom = (TextView) itemView.findViewById(R.id.tvBottom);
        }
    }

}
