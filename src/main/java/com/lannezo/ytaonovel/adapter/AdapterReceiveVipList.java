/*
 * Lists VIP memberships that others have given the user. Each row shows the giver's round avatar,
 * a user badge, a nickname colored by VIP state with a gender icon, a message naming the gift
 * length and membership kind, and the time. The membership kind comes from the adapter-wide type
 * set by setType, not from each record. Tapping the avatar opens the giver's home page.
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

/**
 * 会员收到记录列表适配器
 */

public class AdapterReceiveVipList extends AdapterBaseList<ModelBuyVipHistory> {
    private int type;//1： 特权会员 2：读书会员 3：听书会员

    public AdapterReceiveVipList(List<ModelBuyVipHistory> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View view) {
        ((MyViewHolder) holder).ivHeader = (ImageView) view.findViewById(R.id.ivHeader);
        ((MyViewHolder) holder).ivUserFlag = (ImageView) view.findViewById(R.id.ivUserFlag);
        ((MyViewHolder) holder).tvNickName = (TextView) view.findViewById(R.id.tvNickName);
        ((MyViewHolder) holder).tvSign = (TextView) view.findViewById(R.id.tvSign);
        ((MyViewHolder) holder).tvTime = (TextView) view.findViewById(R.id.tvTime);
    }

    @Override
    protected void setValuesForViews(View view, int position) {
        final ModelBuyVipHistory history = mItems.get(position);
        // Declared final so the click listener created below can capture it and open this row's
        // player.
        final ModelPlayer player = history.getPlayer();
        //添加头像
        MethodsUtil.setImageViewImageRound(player.getHeaderUrl(), ((MyViewHolder) holder).ivHeader);
        BusinessUtil.setUserFlagView(player.getIsSigned(), player.getSignLevel(), player.isVip(), ((MyViewHolder) holder).ivUserFlag);
        // VIP givers' nicknames are drawn in orange-red and all others in dark grey. Both branches
        // set a color, so a reused row never keeps the previous row's color.
        if (player.isVip()) {
            ((MyViewHolder) holder).tvNickName.setTextColor(Color.parseColor("#eb3d00"));
        } else {
            ((MyViewHolder) holder).tvNickName.setTextColor(Color.parseColor("#444444"));
        }
        ((MyViewHolder) holder).tvNickName.setText(player.getNickName() + "");
        // Sex 0 puts the male icon to the right of the name; every other value gets the female
        // icon.
        if (player.getSex() == 0) {
            ((MyViewHolder) holder).tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
        } else {
            ((MyViewHolder) holder).tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
        }
        // A type other than 1, 2 or 3 leaves the suffix empty, so the message ends at the length.
        String vipType = "";
        if (type == 1) vipType = "特权会员";
        else if (type == 2) vipType = "读书会员";
        else if (type == 3) vipType = "听书会员";
        // Months are shown when positive and days otherwise, so month 0, day 7 and type 2 give
        // "TA送了您 7 天读书会员".
        if (history.getMonth() > 0) {
            ((MyViewHolder) holder).tvSign.setText("TA送了您 " + history.getMonth() + " 个月" + vipType);
        } else {
            ((MyViewHolder) holder).tvSign.setText("TA送了您 " + history.getDay() + " 天" + vipType);
        }
        ((MyViewHolder) holder).tvTime.setText(MethodsUtil.formatTimeToString(history.getTime()));
        ((MyViewHolder) holder).ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter's context must be an ActivityFrame, since it is cast here to start
                // the player page with the player passed as an extra.
                ActivityFrame activityFrame = (ActivityFrame) mContext;
                Intent intent = new Intent(activityFrame, ActivityPlayerHomePage.class);
                intent.putExtra("player", player);
                activityFrame.startActivity(intent);
            }
        });
    }

    class MyViewHolder extends ViewHolder {
        private ImageView ivHeader;
        private ImageView ivUserFlag;
        private TextView tvNickName;
        private TextView tvSign;
        private TextView tvTime;
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_send_vip_list;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
