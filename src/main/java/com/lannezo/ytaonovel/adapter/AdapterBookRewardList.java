/*
 * Renders one reward row: what was given, an optional message, the time, and the giver's avatar,
 * flag, name and sex icon, plus a reply count. Views are looked up in initViews and filled per
 * position in setValuesForViews. Tapping the avatar requests the giver's player info through the
 * hosting activity.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.model.ModelRewardNovel;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterBookRewardList extends AdapterBaseList<ModelRewardNovel> {

    public AdapterBookRewardList(List<ModelRewardNovel> mItems, Context mContext) {
        super(mItems, mContext);
    }

    @Override
    protected AdapterBaseList.ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_book_reward_list;
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
        holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);

        holder.tvReplyCount = (TextView) convertView.findViewById(R.id.tvReplyCount);
        holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName); // 名称
        holder.tvWords = (TextView) convertView.findViewById(R.id.tvWords); // 说的话

        holder.ivHeader = (ImageView) convertView.findViewById(R.id.ivHeader); // 头像
        holder.ivUserFlag = (ImageView) convertView.findViewById(R.id.ivUserFlag); // 认证标志

    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        final ModelRewardNovel reward = mItems.get(position);

        // A positive coin count wins: 50 coins prints the coin text and money is ignored. With 0
        // coins, the money amount in yuan is shown instead.
        if (reward.getCoin() > 0) {
            holder.tvContent.setText("打赏了 " + reward.getCoin() + " 阅币");
        } else {
            holder.tvContent.setText("打赏了 " + reward.getMoney() + "元");
        }

        // The message line shows only for non-empty content. A hide value of 1 swaps the text for
        // a notice that the book's author hid it, but the line stays visible.
        if (reward.getContent() != null && reward.getContent().length() > 0) {
            if (reward.getHide() == 1){
                holder.tvWords.setText("TA对作者说的话已被本书作者隐藏");
            }else{
                holder.tvWords.setText("TA说: " + reward.getContent());
            }
            holder.tvWords.setVisibility(View.VISIBLE);
        } else {
            holder.tvWords.setVisibility(View.GONE);
        }
        holder.tvTime.setText(MethodsUtil.formatTimeToString(reward.getRechargeTime()));
        MethodsUtil.setImageViewImageRound(reward.getHeadUrl(), holder.ivHeader);
        BusinessUtil.setUserFlagView(reward.getUserIsSigned(), reward.getUserSignLevel(), reward.isUserIsVip(), holder.ivUserFlag);

        // Both colors are set so a reused row never keeps the previous giver's VIP color.
        if (reward.isUserIsVip()) {
            holder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
        } else {
            holder.tvNickName.setTextColor(Color.parseColor("#888888"));
        }
        // The empty-string prefix turns a null name into the text "null" rather than throwing.
        holder.tvNickName.setText("" + reward.getUserName());

        // Sex 0 puts the male icon at the name's right end, and any other value shows the female
        // icon.
        if (reward.getSex() == 0) {
            holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
        } else {
            holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
        }

        holder.tvReplyCount.setText("" + reward.getReplyCount());

        // A new listener is attached on each bind so it captures this position's reward. The cast
        // requires mContext to be an ActivityFrame, or the click throws ClassCastException.
        holder.ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessUtil.requestPlayerInfo((ActivityFrame)mContext, reward.getUserId());
            }
        });
    }

    class MyViewHolder extends ViewHolder {
        TextView tvTime;
        TextView tvContent;

        private TextView tvReplyCount;
        private TextView tvNickName;
        private TextView tvWords;

        private ImageView ivHeader;
        private ImageView ivUserFlag;
    }
}
