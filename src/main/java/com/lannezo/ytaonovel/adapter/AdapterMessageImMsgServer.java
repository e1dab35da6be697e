/*
 * Binds one server conversation per list row: a round avatar, a preview of the last message, the
 * user's flag icon, a nickname colored by VIP status with a sex icon, and the last message time.
 * getLayResId and getViewHolder supply the row layout and holder. initViews looks up the views
 * once, and setValuesForViews fills them for a position. Both cast the inherited holder to
 * MyViewHolder, so it must come from getViewHolder. Tapping the avatar asks for that user's player
 * info, while the reply label and new-message count stay hidden.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.model.ModelServerConversation;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterMessageImMsgServer extends AdapterBaseList<ModelServerConversation> {
    public AdapterMessageImMsgServer(List<ModelServerConversation> list, Context context) {
        super(list, context);
    }

    /**
     * Caches the views found in initViews; setValuesForViews only writes to these fields.
     */
    class MyViewHolder extends ViewHolder {
        private TextView tvTime;
        private ImageView ivHead;
        private TextView tvNickName;
        private ImageView ivUserFlag;
        private TextView tvContent;
        private TextView tvNewMsgCount;
        private TextView tvReply;
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_message_im_list;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View view) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.tvTime = (TextView) view.findViewById(R.id.tvTime);
        myViewHolder.ivHead = (ImageView) view.findViewById(R.id.ivHead);
        myViewHolder.ivUserFlag = (ImageView) view.findViewById(R.id.ivUserFlag);
        myViewHolder.tvContent = (TextView) view.findViewById(R.id.tvContent);
        myViewHolder.tvNickName = (TextView) view.findViewById(R.id.tvDevice);
        myViewHolder.tvNewMsgCount = (TextView) view.findViewById(R.id.tvNewMsgCount);
        myViewHolder.tvReply = (TextView) view.findViewById(R.id.tvReply);
        // Hidden once at lookup, and no bind makes it visible again.
        myViewHolder.tvReply.setVisibility(View.GONE);

        // Caps the nickname width at screen width minus 120 density-scaled units. With a
        // 1080-pixel screen at density 3 the cap is 1080 - 120 × 3 = 720 pixels, and the cast
        // drops any fraction.
        myViewHolder.tvNickName.setMaxWidth((int) (MethodsUtil.getScreenWidth() - (80 + 40) * MethodsUtil.getScreenDensity()));
    }

    @Override
    protected void setValuesForViews(View view, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        final ModelServerConversation conversation = mItems.get(position);

        MethodsUtil.setImageViewImageRound(conversation.getUserHeadUrl(), myViewHolder.ivHead);
        // A null type fails both checks and shows the upgrade notice, as does any type other than
        // exactly "TEXT" or "IMAGE", because the comparison is case-sensitive.
        if (conversation.getLastMsgType() != null && conversation.getLastMsgType().equals("TEXT")) {
            myViewHolder.tvContent.setText(conversation.getLastMsgContent());
        } else if (conversation.getLastMsgType() != null && conversation.getLastMsgType().equals("IMAGE")) {
            myViewHolder.tvContent.setText("[图片]");
        } else {
            myViewHolder.tvContent.setText("不支持此消息类型,请将软件升级到最新版本");
        }

        BusinessUtil.setUserFlagView(mItems.get(position).getUserIsSigned(),
                mItems.get(position).getUserSignLevel(),
                mItems.get(position).isUserIsVip(),
                myViewHolder.ivUserFlag);

        // VIP nicknames get the orange-red color and all others gray, so each bind overwrites the
        // color left by the row's earlier user.
        if (mItems.get(position).isUserIsVip()) {
            myViewHolder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
        } else {
            myViewHolder.tvNickName.setTextColor(Color.parseColor("#888888"));
        }
        myViewHolder.tvNickName.setText(BusinessUtil.getUserRemarkName(conversation.getUserId(), conversation.getNickName()));
        // Sex 0 puts the male icon right of the nickname and 1 the female icon. Any other value
        // clears the drawable, so a reused row loses the previous user's icon.
        if (conversation.getUserSex() == 0)
            myViewHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
        else if (conversation.getUserSex() == 1)
            myViewHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
        else
            myViewHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        myViewHolder.tvTime.setText(MethodsUtil.formatTimeToString(conversation.getLastMsgTime()));

        myViewHolder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context is cast only when the avatar is tapped, so an adapter built with a
                // context that is not an ActivityFrame throws ClassCastException at that moment,
                // not at bind time.
                BusinessUtil.requestPlayerInfo((ActivityFrame) mContext, conversation.getUserId());
            }
        });

        // Hidden on every bind regardless of the conversation.
        myViewHolder.tvNewMsgCount.setVisibility(View.GONE);

        myViewHolder.tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
