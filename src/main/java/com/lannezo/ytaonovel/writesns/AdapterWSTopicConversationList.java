/*
 * Binds topic replies into rows of a conversation list, using the holder pattern from the base
 * list adapter. Both initViews and setValuesForViews cast the inherited holder field to
 * MyViewHolder, so that field must hold the holder made by getViewHolder, with its views already
 * looked up, before values are set. Tapping a row's reply count hands that reply back to the
 * hosting activity as its result and closes it. Tapping the avatar requests that user's profile.
 */
package com.lannezo.ytaonovel.writesns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.adapter.AdapterBaseList;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterWSTopicConversationList extends AdapterBaseList<ModelWSTopicReply> {


    public AdapterWSTopicConversationList(List<ModelWSTopicReply> tempList, Context context) {
        super(tempList, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View v) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.ivHead = (ImageView) v.findViewById(R.id.ivHead);
        holder.ivUserFlag = (ImageView) v.findViewById(R.id.ivUserFlag);
        holder.tvComment = (TextView) v.findViewById(R.id.tvComment);
        holder.tvPublishTime = (TextView) v.findViewById(R.id.tvPublishTime);
        holder.tvFloor = (TextView) v.findViewById(R.id.tvFloor);
        holder.tvNickName = (TextView) v.findViewById(R.id.tvDevice);
        holder.tvCity = (TextView) v.findViewById(R.id.tvCity);
        holder.tvReplyCount = (TextView) v.findViewById(R.id.tvReplyCount);
        holder.ivLine = v.findViewById(R.id.ivLine);
        holder.ivLine1 = v.findViewById(R.id.ivLine1);
        // Caps the nickname width at the screen width minus 135 density-scaled units. For example,
        // a 1080px screen at density 3 gives 1080 - 405 = 675px.
        holder.tvNickName.setMaxWidth((int) (MethodsUtil.getScreenWidth() - 135 * MethodsUtil.getScreenDensity()));
    }

    @Override
    protected void setValuesForViews(View v, final int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        final ModelWSTopicReply reply = mItems.get(position);

        MethodsUtil.setImageViewImageRound(
                reply.getUserHead(),
                holder.ivHead);
        // Calling trim means a null reply content throws here.
        holder.tvComment.setText(reply.getContent().trim());

        holder.tvPublishTime.setText(MethodsUtil.formatTimeToString(reply.getPublishTime()));

        BusinessUtil.setUserFlagView(mItems.get(position).getUserIsSigned(),
                mItems.get(position).getUserSignLevel(),
                mItems.get(position).isUserIsVip(), holder.ivUserFlag);

        // VIP users get a name colour of their own. Both branches set a colour so a recycled row
        // never keeps the previous user's colour.
        if(mItems.get(position).isUserIsVip()) {
            holder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
        } else {
            holder.tvNickName.setTextColor(Color.parseColor("#888888"));
        }
        holder.tvNickName.setText(BusinessUtil.getUserRemarkName(reply.getUserId(), reply.getUserName()));
        // Sex 0 shows the male icon and 1 the female icon. Any other value clears the end
        // drawable, so a reused row drops the last user's icon.
        if(reply.getUserSex() == 0) {
            holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
        } else if(reply.getUserSex() == 1) {
            holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
        } else {
            holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // A null or empty city hides the view. Otherwise commas are removed and the result is
        // bracketed, so "A,B" shows as "[AB]".
        if(reply.getUserCity() != null && reply.getUserCity().length() > 0) {
            holder.tvCity.setVisibility(View.VISIBLE);
            holder.tvCity.setText("[" + reply.getUserCity().replace(",", "") + "]");
        } else {
            holder.tvCity.setVisibility(View.GONE);
        }
        holder.tvFloor.setText(reply.getFloor() + "楼");

        // The listener is set on every bind so it captures this position's reply. The click
        // returns the reply under the "reply" extra with RESULT_OK, then finishes the activity.
        // mContext must be an ActivityFrame, or the cast throws.
        holder.tvReplyCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityFrame frame = (ActivityFrame) mContext;
                Intent intent = new Intent();
                intent.putExtra("reply", reply);
                frame.setResult(Activity.RESULT_OK, intent);
                frame.finish();
            }
        });
        // The top divider shows only on the first row and the bottom divider only on the last. A
        // one-item list shows both.
        if(position == 0) {
            holder.ivLine.setVisibility(View.VISIBLE);
        } else {
            holder.ivLine.setVisibility(View.GONE);
        }
        if(position == mItems.size() - 1) {
            holder.ivLine1.setVisibility(View.VISIBLE);
        } else {
            holder.ivLine1.setVisibility(View.GONE);
        }
        holder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessUtil.requestPlayerInfo((ActivityFrame) mContext, reply.getUserId());
            }
        });

    }

    @Override
    protected int getLayResId() {
        return R.layout.item_comment_conversation_list;
    }

    /**
     * Holds one row's views, filled once by initViews and reused by later binds.
     */
    class MyViewHolder extends ViewHolder {

        private ImageView ivHead;
        private ImageView ivUserFlag;
        private TextView tvComment;
        private TextView tvPublishTime;
        private TextView tvFloor;
        private TextView tvNickName;
        private TextView tvCity;
        private TextView tvReplyCount;
        private View ivLine;
        private View ivLine1;
    }
}
