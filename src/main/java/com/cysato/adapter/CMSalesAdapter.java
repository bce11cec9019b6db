/*
 * Binds a list of OrderEntity records into RecyclerView rows. Each row shows a bulleted plate,
 * three flag icons, a status icon with a matching date label, vehicle type and identify number,
 * and a task-level icon chosen from the entry's price range. The adapter keeps the constructor's
 * context and list reference and reads that list on each bind and click. Tapping a row opens
 * CSRecordActivity with the order's identifiers, and the add-record button opens
 * AddCSRecordActivity with the task id. The question-mark area shows a toast explaining task
 * levels, and a footer view appears only under the last row.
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
import com.cysato.sjxc.activity.salesman.AddCSRecordActivity;
import com.cysato.sjxc.activity.salesman.CSRecordActivity;
import com.cysato.sjxc.entity.OrderEntity;
import com.cysato.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CMSalesAdapter extends RecyclerView.Adapter<CMSalesAdapter.ViewHolder> {
    /**
     * Caches the child views of cm_list_sales_item, found once per inflated row, so rebinding a
     * recycled row only sets values and visibility.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout llRewardVehicle;
        public TextView plateNum;  //车牌号
        public ImageView vehicleStatus; //车辆状态标识
        public ImageView hasGpsFlag; //是否有GPS标识
        public ImageView volitionFlag;
        public ImageView hasClue; //是否有线索表示
        public ImageView ivTaskLevel; //任务等级标识
        public LinearLayout llQuestion; //问号
        public TextView vehicleType; //车辆类型
        public TextView vehicleId; //车架号
        public LinearLayout llDate; //订单时间
        public TextView orderDateName; //订单时间名称
        public TextView orderDate; //订单时间
        public TextView tvAddRecord; //添加记录
        public TextView tvBottom;

        public ViewHolder(View view) {
            super(view);
            llRewardVehicle = (RelativeLayout) view.findViewById(R.id.llRewardVehicle);
            plateNum = (TextView) view.findViewById(R.id.plateNum);
            vehicleStatus = (ImageView) view.findViewById(R.id.vehicleStatus);
            hasGpsFlag = (ImageView) view.findViewById(R.id.hasGpsFlag);
            volitionFlag = (ImageView) view.findViewById(R.id.volitionFlag);
            hasClue = (ImageView) view.findViewById(R.id.hasClue);
            ivTaskLevel = (ImageView) view.findViewById(R.id.ivTaskLevel);
            llQuestion = (LinearLayout) view.findViewById(R.id.llQuestion);
            vehicleType = (TextView) view.findViewById(R.id.vehicleType);
            vehicleId = (TextView) view.findViewById(R.id.vehicleId);
            llDate = (LinearLayout) view.findViewById(R.id.llDate);
            orderDateName = (TextView) view.findViewById(R.id.orderDateName);
            orderDate = (TextView) view.findViewById(R.id.orderDate);
            tvAddRecord = (TextView) view.findViewById(R.id.tvAddRecord);
            tvBottom = (TextView) view.findViewById(R.id.tvBottom);
        }
    }

    /**
     * Context for inflating rows, starting activities and showing toasts.
     */
    private Context context;
    /**
     * The caller's list, kept by reference; RecyclerView positions index straight into it.
     */
    private ArrayList<OrderEntity> orderEntities;

    public CMSalesAdapter(Context context, ArrayList<OrderEntity> orderEntities) {
        this.context = context;
        this.orderEntities = orderEntities;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the row is not attached here, and RecyclerView attaches it. Every
        // view type gets the same layout.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.cm_list_sales_item, null));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Read once for the task-status check below; the other fields are fetched from the list
        // again by position.
        final OrderEntity orderEntity = orderEntities.get(position);

        String s = orderEntities.get(position).getPlate();
        // Requires a plate of at least two characters, else substring throws; "AB12345" is shown
        // as "AB•12345".
        String substring1 = s.substring(0, 2);
        String substring2 = s.substring(2,s.length());
        String substring = substring1 + "•" + substring2;
        holder.plateNum.setText(substring);

        // Each flag icon hides only for the exact string "0"; null or any other value shows it,
        // which also resets a recycled row.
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

        // Formats all five timestamps with "yyyy.MM.dd HH:mm" in the default time zone, then the
        // status picks which ones to show.
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        String startTime = df.format(new Date(orderEntities.get(position).getStartTime()));
        String failureTime = df.format(new Date(orderEntities.get(position).getFailureTime()));
        String authStartDate = df.format(new Date(orderEntities.get(position).getAuthStartDate()));
        String authOutTimeDate = df.format(new Date(orderEntities.get(position).getAuthOutTimeDate()));
        String operateDate = df.format(new Date(orderEntities.get(position).getOperateDate()));
        // Codes "01" to "08" choose the icon, label and date text. "03" and "08" both show the
        // authorization range, and "04" to "07" the operate date. Other codes change none of the
        // three views.
        if ("01".equals(orderEntities.get(position).getStatus())) {
            holder.vehicleStatus.setImageResource(R.mipmap.order_image_1);
            holder.orderDateName.setText("派单日期：");
            holder.orderDate.setText(startTime + "至" + failureTime);
        } else if ("02".equals(orderEntities.get(position).getStatus())) {
            holder.vehicleStatus.setImageResource(R.mipmap.order_image_2);
            holder.orderDateName.setText("共享日期：");
            holder.orderDate.setText(failureTime);
        } else if ("03".equals(orderEntities.get(position).getStatus())) {
            holder.vehicleStatus.setImageResource(R.mipmap.cm_sq_icon_3);
            holder.orderDateName.setText("授权日期：");
            holder.orderDate.setText(authStartDate + "至" + authOutTimeDate);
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
            holder.vehicleStatus.setImageResource(R.mipmap.cm_sq_icon_7);
            holder.orderDateName.setText("失效日期：");
            holder.orderDate.setText(operateDate);
        } else if ("08".equals(orderEntities.get(position).getStatus())) {
            holder.vehicleStatus.setImageResource(R.mipmap.cm_sq_icon_8);
            holder.orderDateName.setText("授权日期：");
            holder.orderDate.setText(authStartDate + "至" + authOutTimeDate);
        }

        holder.vehicleType.setText(orderEntities.get(position).getVehicleType());
        holder.vehicleId.setText(orderEntities.get(position).getVehicleIdentifyNum());
        // Task status "1" swaps the date row for the add-record button; any other value, null
        // included, does the reverse.
        if ("1".equals(orderEntity.getTaskStatus())) {
            holder.llDate.setVisibility(View.GONE);
            holder.tvAddRecord.setVisibility(View.VISIBLE);
        } else {
            holder.llDate.setVisibility(View.VISIBLE);
            holder.tvAddRecord.setVisibility(View.GONE);
        }

        // Listeners are recreated on each bind and read the list by position only when tapped, so
        // they use the entry at that index at click time.
        holder.llRewardVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CSRecordActivity.class);
                intent.putExtra("plate", orderEntities.get(position).getPlate());
                intent.putExtra("taskId", orderEntities.get(position).getTaskId());
                intent.putExtra("authorizationUserId", orderEntities.get(position).getAuthorizationUserId());
                intent.putExtra("groupId", orderEntities.get(position).getGroupId());
                intent.putExtra("taskStatus", orderEntities.get(position).getTaskStatus());
                context.startActivity(intent);
            }
        });

        // Only the task id travels to the add-record screen, while a row tap sends five extras.
        holder.tvAddRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddCSRecordActivity.class);
                intent.putExtra("taskId", orderEntities.get(position).getTaskId());
                context.startActivity(intent);
            }
        });

        // 按价格区间显示任务等级
        if ("a".equals(orderEntities.get(position).getPriceRange())) {
            // Price ranges "a" to "e" map to level icons 1 to 5. Any other value, null included,
            // clears the image so that a recycled row does not keep the previous level.
            holder.ivTaskLevel.setImageResource(R.mipmap.task_level_1);
        } else if ("b".equals(orderEntities.get(position).getPriceRange())) {
            holder.ivTaskLevel.setImageResource(R.mipmap.task_level_2);
        } else if ("c".equals(orderEntities.get(position).getPriceRange())) {
            holder.ivTaskLevel.setImageResource(R.mipmap.task_level_3);
        } else if ("d".equals(orderEntities.get(position).getPriceRange())) {
            holder.ivTaskLevel.setImageResource(R.mipmap.task_level_4);
        } else if ("e".equals(orderEntities.get(position).getPriceRange())) {
            holder.ivTaskLevel.setImageResource(R.mipmap.task_level_5);
        } else {
            holder.ivTaskLevel.setImageDrawable(null);
        }
        // The question-mark area only shows a toast explaining that a higher task level earns a
        // larger reward.
        holder.llQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.ToastMessage(context, "任务等级越高，完成任务获得的赏金越多。");
            }
        });
        // Footer visibility is set both ways because holders move between positions.
        if (position == orderEntities.size() - 1) {
            holder.tvBottom.setVisibility(View.VISIBLE);
        } else {
            holder.tvBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero rows when the list is null, so binding never touches it.
        return orderEntities == null ? 0 : orderEntities.size();
    }
}
