/*
 * Renders a history of invitation rewards, one row per record. Each row takes the record's player
 * for avatar, user badge, name colour and sex icon, picks a description by the record's reward
 * type, and shows the coins earned and a formatted creation time. Tapping the avatar opens that
 * player's home page.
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
import com.lannezo.ytaonovel.model.ModelInviteReward;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterInviteReward extends AdapterBaseList<ModelInviteReward> {

    public AdapterInviteReward(List<ModelInviteReward> mItems, Context mContext) {
        super(mItems, mContext);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.ivHeader = (ImageView) convertView.findViewById(R.id.ivHeader);
        holder.ivUserFlag = (ImageView) convertView.findViewById(R.id.ivUserFlag);
        holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
        holder.tvCity = (TextView) convertView.findViewById(R.id.tvCity);
        holder.tvSign = (TextView) convertView.findViewById(R.id.tvSign);
        holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
    }

    @Override
    protected void setValuesForViews(View convertView, final int i) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        ModelInviteReward info = mItems.get(i);

        // The player is used without a null check, so every record must carry a non-null player.
        final ModelPlayer player = info.getPlayer();
        //头像
        MethodsUtil.setImageViewImageRound(player.getHeaderUrl(), holder.ivHeader);
        //用户标示
        BusinessUtil.setUserFlagView(player.getIsSigned(), player.getSignLevel(), player.isVip(), holder.ivUserFlag);

        // VIP nicknames get the orange-red colour and others dark grey; both branches set a colour
        // so a recycled row never keeps the previous one.
        if (player.isVip()) {
            holder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
        } else {
            holder.tvNickName.setTextColor(Color.parseColor("#444444"));
        }

        //昵称
        holder.tvNickName.setText("" + player.getNickName());
        // Sex 0 draws the male icon to the right of the name; any other value, including
        // unexpected ones, draws the female icon.
        if (player.getSex() == 0) {
            holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
        } else {
            holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
        }

        //奖励文本
        if (info.getRewardType() == 1) {
            // Reward type 1 describes a tip on the named book with its total coins, 2 a coin
            // purchase, 3 a new-user invitation; any other type leaves a single space.
            holder.tvCity.setText("的《" + info.getBookName() + "》被打赏 " + info.getTotalCoin() + " 阅币");
        } else if (info.getRewardType() == 2) {
            holder.tvCity.setText("购买 " + info.getTotalCoin() + " 阅币");
        } else if (info.getRewardType() == 3) {
            holder.tvCity.setText("邀请新用户");
        } else {
            holder.tvCity.setText(" ");
        }

        // The amount shown here comes from getRewardCoin, a separate field from the getTotalCoin
        // amount in the description above.
        holder.tvSign.setText("您的奖励 " + info.getRewardCoin() + " 阅币");
        holder.tvTime.setText(MethodsUtil.formatTimeToString(info.getCreateTime()));

        holder.ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter to be built with an ActivityFrame as its context;
                // any other context throws ClassCastException on the first tap.
                ActivityFrame activity = (ActivityFrame) mContext;
                Intent intent = new Intent(activity, ActivityPlayerHomePage.class);
                // The whole player object is passed under the key "player", captured as final when
                // the row was bound.
                intent.putExtra("player", player);
                activity.startActivity(intent);
            }
        });

    }

    @Override
    protected int getLayResId() {
        return R.layout.item_invite_reward_list;
    }

    class MyViewHolder extends ViewHolder {
        private ImageView ivHeader;
        private ImageView ivUserFlag;
        private TextView tvNickName;
        private TextView tvCity;
        private TextView tvSign;
        private TextView tvTime;
    }
}
