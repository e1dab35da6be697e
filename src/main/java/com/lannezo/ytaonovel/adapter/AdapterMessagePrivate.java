/*
 * Binds one private message per row: a label for what the message responds to, the quoted source
 * text, the sender's avatar, flag, nickname, city and time, and the message text prefixed with
 * "TA说:". initViews looks up the views once into the holder, and setValuesForViews reads the item
 * at a position and writes them. Tapping the reply label opens ActivityReplyMessage carrying the
 * whole message. Tapping the avatar asks for the sender's player info by fromUserId.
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
import com.lannezo.ytaonovel.activity.ActivityReplyMessage;
import com.lannezo.ytaonovel.model.ModelMessagePrivate;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterMessagePrivate extends AdapterBaseList<ModelMessagePrivate> {
    public AdapterMessagePrivate(List<ModelMessagePrivate> list, Context context) {
        super(list, context);
    }

    /**
     * Caches the row's views so each bind only writes to these fields.
     */
    class MyViewHolder extends ViewHolder {
        TextView tvType;
        TextView tvReply;
        ImageView ivHead;
        ImageView ivUserFlag;
        TextView tvNickName;
        TextView tvCity;
        TextView tvTime;
        TextView tvSourceContent;
        TextView tvContent;
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_message_private_list;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View view) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.tvType = (TextView) view.findViewById(R.id.tvType);
        myViewHolder.tvReply = (TextView) view.findViewById(R.id.tvReply);
        myViewHolder.tvTime = (TextView) view.findViewById(R.id.tvPublishTime);
        myViewHolder.ivHead = (ImageView) view.findViewById(R.id.ivHead);
        myViewHolder.ivUserFlag = (ImageView) view.findViewById(R.id.ivUserFlag);
        myViewHolder.tvSourceContent = (TextView) view.findViewById(R.id.tvSourceContent);
        myViewHolder.tvContent = (TextView) view.findViewById(R.id.tvContent);
        myViewHolder.tvNickName = (TextView) view.findViewById(R.id.tvDevice);
        myViewHolder.tvCity = (TextView) view.findViewById(R.id.tvCity);
        // Caps the nickname width at screen width minus 120 density-scaled units, e.g. 1080 - 120
        // × 3 = 720 pixels on a 1080-pixel screen at density 3.
        myViewHolder.tvNickName.setMaxWidth((int) (MethodsUtil.getScreenWidth() - (80 + 40) * MethodsUtil.getScreenDensity()));
    }

    @Override
    protected void setValuesForViews(View view, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        final ModelMessagePrivate msg = mItems.get(position);

        // Types 0 and 7 get a review label and the source is prefixed "书名:", while types 1 to 6
        // get a reply label and the prefix "我说:". A type outside 0 to 7 writes neither tvType nor
        // tvSourceContent.
        if (msg.getType() == 0) {
            myViewHolder.tvType.setText("书评");
            myViewHolder.tvSourceContent.setText("书名:" + msg.getSourceContent());
        } else if (msg.getType() == 1) {
            myViewHolder.tvType.setText("书评回复");
            myViewHolder.tvSourceContent.setText("我说:" + msg.getSourceContent());
        } else if (msg.getType() == 2) {
            myViewHolder.tvType.setText("动态回复");
            myViewHolder.tvSourceContent.setText("我说:" + msg.getSourceContent());
        } else if (msg.getType() == 3) {
            myViewHolder.tvType.setText("圈子动态回复");
            myViewHolder.tvSourceContent.setText("我说:" + msg.getSourceContent());
        } else if (msg.getType() == 4) {
            myViewHolder.tvType.setText("写作讨论区回复");
            myViewHolder.tvSourceContent.setText("我说:" + msg.getSourceContent());
        } else if (msg.getType() == 5) {
            myViewHolder.tvType.setText("推书讨论区回复");
            myViewHolder.tvSourceContent.setText("我说:" + msg.getSourceContent());
        } else if (msg.getType() == 6) {
            myViewHolder.tvType.setText("有声书评回复");
            myViewHolder.tvSourceContent.setText("我说:" + msg.getSourceContent());
        } else if (msg.getType() == 7) {
            myViewHolder.tvType.setText("有声书评");
            myViewHolder.tvSourceContent.setText("书名:" + msg.getSourceContent());
        }

        // The avatar comes from getHeadUrl and is drawn round.
        MethodsUtil.setImageViewImageRound(msg.getHeadUrl(), myViewHolder.ivHead);

        myViewHolder.tvContent.setText("TA说:" + msg.getContent());
        // The flag icon is chosen from the sender's signed state, sign level and VIP status, all
        // read from the same item as msg.
        BusinessUtil.setUserFlagView(mItems.get(position).getUserIsSigned(),
                mItems.get(position).getUserSignLevel(),
                mItems.get(position).isUserIsVip(),
                myViewHolder.ivUserFlag);

        // VIP senders get the orange-red nickname and others gray; both branches set a color so
        // reused rows never keep the old one.
        if (mItems.get(position).isUserIsVip()) {
            myViewHolder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
        } else {
            myViewHolder.tvNickName.setTextColor(Color.parseColor("#888888"));
        }
        myViewHolder.tvNickName.setText(BusinessUtil.getUserRemarkName(msg.getFromUserId(), msg.getNickName()));
        // Sex 0 shows the male icon and 1 the female icon. Any other value clears it so a reused
        // row drops the earlier sender's icon.
        if (msg.getUserSex() == 0)
            myViewHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
        else if (msg.getUserSex() == 1)
            myViewHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
        else
            myViewHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // The city shows only when non-empty; commas are removed and the result is bracketed, so
        // "A,B" becomes "[AB]". The else branch hides the view so a reused row does not keep an
        // earlier city.
        if (msg.getUserCity() != null && msg.getUserCity().length() > 0) {
            myViewHolder.tvCity.setVisibility(View.VISIBLE);
            myViewHolder.tvCity.setText("[" + msg.getUserCity().replace(",", "") + "]");
        } else {
            myViewHolder.tvCity.setVisibility(View.GONE);
        }
        myViewHolder.tvTime.setText(MethodsUtil.formatTimeToString(msg.getCreateTime()));

        // A new listener is set on each bind and replaces the previous one, so a tap always refers
        // to the message now shown.
        myViewHolder.tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivityReplyMessage.class);
                // Passing the model as an extra needs ModelMessagePrivate to be Serializable or
                // Parcelable for the overload to apply.
                intent.putExtra("message", msg);
                mContext.startActivity(intent);
            }
        });

        myViewHolder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context is cast only on tap, so a context that is not an ActivityFrame
                // throws ClassCastException then.
                BusinessUtil.requestPlayerInfo((ActivityFrame) mContext, msg.getFromUserId());
            }
        });
    }
}
