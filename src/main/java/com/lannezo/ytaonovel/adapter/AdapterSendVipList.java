/*
 * Lists memberships the user has gifted to other players. Each row shows the recipient's round
 * avatar, user-flag badge, colored nickname with a gender icon, a sentence stating how long the
 * gifted membership runs, and the formatted gift time. The membership kind in that sentence comes
 * from the adapter-wide type field rather than from each history item, so setType has to be called
 * before rows bind. Tapping the avatar opens the recipient's player home page.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.activity.ActivityPlayerHomePage;
import com.lannezo.ytaonovel.model.ModelBuyVipHistory;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterSendVipList extends AdapterBaseList<ModelBuyVipHistory> {
    /**
     * Values 1, 2 and 3 select the three membership labels; any other value, including the default
     * 0, leaves the label empty.
     */
    private int type;

    public AdapterSendVipList(List<ModelBuyVipHistory> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View v) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.ivHeader = (ImageView) v.findViewById(R.id.ivHeader);
        viewHolder.ivUserFlag = (ImageView) v.findViewById(R.id.ivUserFlag);
        viewHolder.tvNickName = (TextView) v.findViewById(R.id.tvNickName);
        viewHolder.tvSign = (TextView) v.findViewById(R.id.tvSign);
        viewHolder.tvTime = (TextView) v.findViewById(R.id.tvTime);
    }

    @Override
    protected void setValuesForViews(View v, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        final ModelBuyVipHistory history = mItems.get(position);
        final ModelPlayer player = history.getPlayer();
        //设置用户头像
        MethodsUtil.setImageViewImageRound(player.getHeaderUrl(), viewHolder.ivHeader);
        //设置用户标识
        BusinessUtil.setUserFlagView(player.getIsSigned(), player.getSignLevel(), player.isVip(), viewHolder.ivUserFlag);
        // VIP players get the highlighted nickname color. Both branches set a color so a recycled
        // row does not keep the previous one.
        if (player.isVip()) {
            viewHolder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
        } else {
            viewHolder.tvNickName.setTextColor(Color.parseColor("#444444"));
        }
        // Concatenating with "" displays the text "null" instead of failing when the nickname is
        // null.
        viewHolder.tvNickName.setText("" + player.getNickName());//设置用户名
        // Sex 0 shows the male icon; any other value shows the female one.
        if (player.getSex() == 0) {
            viewHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
        } else {
            viewHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
        }
        String typeName = "";
        if (type == 1) {
            typeName = "特权会员";
        } else if (type == 2) {
            typeName = "读书会员";
        } else if (type == 3) {
            typeName = "听书会员";
        }
        // The month count is used when it is positive; otherwise the day count is shown. For
        // example, month 0 and day 7 give "您送了TA 7 天" followed by the label.
        if (history.getMonth() > 0) {
            viewHolder.tvSign.setText("您送了TA " + history.getMonth() + " 个月" + typeName);
        } else {
            viewHolder.tvSign.setText("您送了TA " + history.getDay() + " 天" + typeName);
        }
        viewHolder.tvTime.setText(MethodsUtil.formatTimeToString(history.getTime()));
        viewHolder.ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the context to ActivityFrame, so this adapter must be created with that
                // kind of activity.
                ActivityFrame activity = (ActivityFrame) mContext;
                Intent intent = new Intent(activity, ActivityPlayerHomePage.class);
                intent.putExtra("player", player);
                activity.startActivity(intent);
            }
        });
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_send_vip_list;
    }

    class MyViewHolder extends ViewHolder {
        private ImageView ivHeader;
        private ImageView ivUserFlag;
        private TextView tvNickName;
        private TextView tvSign;
        private TextView tvTime;

    }
}
