/*
 * Turns a list of ModelWSTopicReply items into list rows and lets the user praise or unpraise a
 * reply. AdapterBaseList supplies mItems, mContext and the shared holder field. getViewHolder
 * creates a MyViewHolder, initViews fills it from the row layout, and setValuesForViews reads it
 * back, so the casts to MyViewHolder hold only when the holder came from getViewHolder. Each
 * reply's praise state is kept in PreferencesUtilPraiseTopic under "writesnsreply_" plus the reply
 * id. onPraiseClicked changes the count before the request returns and undoes the change in the
 * failure and exception callbacks.
 */
package com.lannezo.ytaonovel.writesns;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityCircleReplyTopic;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.activity.ActivityTopicPraiseList;
import com.lannezo.ytaonovel.adapter.AdapterBaseList;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtilPraiseTopic;

import java.util.List;

public class AdapterWSTopicReplyList extends AdapterBaseList<ModelWSTopicReply> {

    /**
     * Holds the row views that initViews finds, so setValuesForViews can fill them.
     */
    class MyViewHolder extends ViewHolder {
        private ImageView ivHead;// 头部
        private ImageView ivUserFlag;
        private TextView tvComment;//评论
        private TextView tvPublishTime;
        private TextView tvFloor;
        private TextView tvNickName;// 名字
        private TextView tvCity; // 所在城市（地点）
        private TextView tvReplyCount;
        private TextView tvPraiseCount;
        /**
         * Divider views: ivLine shows only on the first row and ivLine1 only on the last.
         */
        private View ivLine;
        private View ivLine1;
        /**
         * Quote block for the reply being answered; it is shown only when the reply names both a
         * floor and a user.
         */
        private View llReply;
        private TextView tvReplyUser;
        private TextView tvReplyContent;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
        myViewHolder.ivUserFlag = (ImageView) convertView.findViewById(R.id.ivUserFlag);
        myViewHolder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
        myViewHolder.tvPublishTime = (TextView) convertView.findViewById(R.id.tvPublishTime);
        myViewHolder.tvFloor = (TextView) convertView.findViewById(R.id.tvFloor);
        // The nickname field is bound to the layout's R.id.tvDevice view.
        myViewHolder.tvNickName = (TextView) convertView.findViewById(R.id.tvDevice);
        myViewHolder.tvCity = (TextView) convertView.findViewById(R.id.tvCity);
        myViewHolder.tvReplyCount = (TextView) convertView.findViewById(R.id.tvReplyCount);
        myViewHolder.tvPraiseCount = (TextView) convertView.findViewById(R.id.tvPraiseCount);
        myViewHolder.ivLine=convertView.findViewById(R.id.ivLine);
        myViewHolder.ivLine1=convertView.findViewById(R.id.ivLine1);
        myViewHolder.llReply=convertView.findViewById(R.id.llReply);
        myViewHolder.tvReplyUser=(TextView)convertView.findViewById(R.id.tvReplyUser);
        myViewHolder.tvReplyContent=(TextView)convertView.findViewById(R.id.tvReplyContent);
        // Caps the nickname width at getScreenWidth() minus 135 times getScreenDensity(); at 1080
        // px wide and density 3 that is 1080 - 405 = 675 px.
        myViewHolder.tvNickName.setMaxWidth((int) (MethodsUtil.getScreenWidth() - MethodsUtil.getScreenDensity() * 135));
    }

    public AdapterWSTopicReplyList(List<ModelWSTopicReply> mItems, Context mContext) {
        super(mItems, mContext);
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
    	MyViewHolder myViewHolder = (MyViewHolder) holder;
        // reply is final, so the click listeners created below keep this row's item.
        final ModelWSTopicReply reply = mItems.get(position);
        MethodsUtil.setImageViewImageRound(reply.getUserHead(),myViewHolder.ivHead);
        // The quote block is used only when replyFloor is non-zero and replyUserName is non-empty;
        // otherwise all the text goes into tvComment.
        if(reply.getReplyFloor()==0||reply.getReplyUserName()==null||reply.getReplyUserName().length()<=0){
            myViewHolder.llReply.setVisibility(View.GONE);
            // A floor without a user name falls back to an inline prefix: replyFloor 3 and content
            // " hi " give "回复3楼:hi".
            if(reply.getReplyFloor()!=0){
                myViewHolder.tvComment.setText("回复" + reply.getReplyFloor()+"楼:"+reply.getContent().trim());
            }else{
                myViewHolder.tvComment.setText(reply.getContent().trim());
            }
        }else{
            myViewHolder.llReply.setVisibility(View.VISIBLE);
            // Floor 3 gives "3楼 " followed by the quoted user's name.
            myViewHolder.tvReplyUser.setText(reply.getReplyFloor()+"楼 "+ reply.getReplyUserName());
            myViewHolder.tvReplyContent.setText(""+reply.getReplyContentSimple());
            myViewHolder.tvComment.setText(reply.getContent().trim());
        }
        myViewHolder.tvPublishTime.setText(MethodsUtil.formatTimeToString(reply.getPublishTime()));
        myViewHolder.tvPraiseCount.setText(""+reply.getPraiseCount());
        // BusinessUtil picks the flag icon from the signed state, the sign level and the VIP flag.
        BusinessUtil.setUserFlagView(mItems.get(position).getUserIsSigned(), mItems.get(position).getUserSignLevel(), mItems.get(position).isUserIsVip(), myViewHolder.ivUserFlag);

        // VIP users get a different nickname colour; both branches set it, so a rebound row does
        // not keep the previous item's colour.
        if (mItems.get(position).isUserIsVip()) {
            myViewHolder.tvNickName.setTextColor(Color.parseColor("#eb3d00" ));
        } else {
            myViewHolder.tvNickName.setTextColor(Color.parseColor("#888888"));
        }
        myViewHolder.tvNickName.setText(BusinessUtil.getUserRemarkName(reply.getUserId(), reply.getUserName()));
        // userSex 0 puts icon_male to the right of the name, 1 puts icon_female, and any other
        // value clears the drawable.
        if (reply.getUserSex() == 0) {
            myViewHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
        } else if (reply.getUserSex() == 1) {
            myViewHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
        } else {
            myViewHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        if (reply.getUserCity() != null && reply.getUserCity().length() > 0) {
            myViewHolder.tvCity.setVisibility(View.VISIBLE);
            // Commas are stripped before the text is bracketed, so "A,B" shows as "[AB]".
            myViewHolder.tvCity.setText("[" + reply.getUserCity().replace(",", "") + "]");
        } else {
            myViewHolder.tvCity.setVisibility(View.GONE);
        }

        myViewHolder.tvFloor.setText(reply.getFloor()+"楼");
        // Only an ActivityReplyWSTopic host reacts to a tap on the reply count, by passing this
        // reply to its updateReplyFloor; other hosts ignore the tap.
        myViewHolder.tvReplyCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext instanceof ActivityReplyWSTopic) {
                    ((ActivityReplyWSTopic) mContext).updateReplyFloor(reply);
                }
            }
        });
        // Both divider visibilities are set for every position because rows are rebound; with a
        // single item, both dividers show.
        if(position == 0){
            myViewHolder.ivLine.setVisibility(View.VISIBLE);
        }else{
            myViewHolder.ivLine.setVisibility(View.GONE);
        }
        if(position==mItems.size()-1){
            myViewHolder.ivLine1.setVisibility(View.VISIBLE);
        }else{
            myViewHolder.ivLine1.setVisibility(View.GONE);
        }
        ((MyViewHolder)holder).ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// An ActivityCircleReplyTopic host handles head taps itself; any other host goes
            	// through BusinessUtil.requestPlayerInfo with the context cast to ActivityFrame.
            	if(mContext instanceof ActivityCircleReplyTopic){
            		((ActivityCircleReplyTopic)mContext).onUserHeadClicked(reply.getUserId(), reply.getUserName());
            	}else{
            		BusinessUtil.requestPlayerInfo((ActivityFrame) mContext, reply.getUserId());
            	}
            }
        });

        ((MyViewHolder)holder).tvPraiseCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped view is passed on so that a new praise can update its text directly.
                onPraiseClicked(reply, (TextView) view);
            }
        });
    }

    /**
     * Toggles the current user's praise on a reply, or opens the praise list when the tapper wrote
     * the reply. It needs a bound account; without one it only shows the login prompt and returns.
     */
    private void onPraiseClicked(final ModelWSTopicReply reply, final TextView tvPraiseCount) {
        if(!BusinessUtil.isBindAccount()){
            AccountManager.promptLogin((ActivityFrame)mContext);
            return;
        }
        // Taps by the reply's author never praise; instead ActivityTopicPraiseList opens with the
        // reply id as topicId and sns set to 2.
        if (reply.getUserId() == AccountManager.getInstance().getUserInfo().getId()) {
            Intent intent = new Intent(mContext,ActivityTopicPraiseList.class);
            intent.putExtra("topicId",reply.getId());
            intent.putExtra("sns",2);
            mContext.startActivity(intent);
        } else {
            // A stored value of 1 marks the reply as already praised on this device, so the tap
            // means unpraise.
            if( PreferencesUtilPraiseTopic.getInstance(mContext).getInt("writesnsreply_"+reply.getId()) == 1 ){
                PreferencesUtilPraiseTopic.getInstance(mContext).remove("writesnsreply_"+reply.getId());
                // The count is lowered only when it is above zero, and decremented records that,
                // so a failed request restores exactly what was taken: a count of 0 stays 0 and is
                // not raised on failure.
                final boolean decremented = reply.getPraiseCount()>0;
                if (decremented){
                    reply.setPraiseCount(reply.getPraiseCount() - 1);
                    notifyDataSetChanged();
                }
                // If the request fails or throws, the flag is put back to 1 and a lowered count raised back.
                HttpCancelPraiseWSTopicReply.runTask(reply.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
                    // Success keeps the local state as it already is.
                    @Override
                    public void responseSuccess(String result, HttpRequestBaseTask<String> httpTask) {
                    }

                    @Override
                    public void responseSuccess(String result) {
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed httpFailed, Object extraData) {
                        PreferencesUtilPraiseTopic.getInstance(mContext).putInt("writesnsreply_"+reply.getId(), 1);
                        if (decremented) {
                            reply.setPraiseCount(reply.getPraiseCount() + 1);
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void responseException(Exception exception, Object extraData) {
                        PreferencesUtilPraiseTopic.getInstance(mContext).putInt("writesnsreply_"+reply.getId(), 1);
                        if (decremented) {
                            reply.setPraiseCount(reply.getPraiseCount() + 1);
                            notifyDataSetChanged();
                        }
                    }
                });
                
            }else{
                // Not yet praised: the flag and the count change at once, before the request is
                // sent.
                PreferencesUtilPraiseTopic.getInstance(mContext).putInt("writesnsreply_"+reply.getId(), 1);
                reply.setPraiseCount(reply.getPraiseCount() + 1);
                // Only the tapped view is refreshed here; the rollback callbacks redraw the whole
                // list with notifyDataSetChanged.
                tvPraiseCount.setText(""+reply.getPraiseCount());
                // If the request fails or throws, the flag is removed again and the count lowered back.
                HttpPraiseWSTopicReply.runTask(reply.getId(), new HttpRequestBaseTask.OnHttpRequestListener<String>() {
                    @Override
                    public void responseSuccess(String result, HttpRequestBaseTask<String> httpTask) {
                    }

                    @Override
                    public void responseSuccess(String result) {
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed httpFailed, Object extraData) {
                        PreferencesUtilPraiseTopic.getInstance(mContext).remove("writesnsreply_"+reply.getId());
                        // Takes back the one that the praise path added before sending, so no zero
                        // check is needed.
                        reply.setPraiseCount(reply.getPraiseCount() - 1);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void responseException(Exception exception, Object extraData) {
                        PreferencesUtilPraiseTopic.getInstance(mContext).remove("writesnsreply_"+reply.getId());
                        reply.setPraiseCount(reply.getPraiseCount() - 1);
                        notifyDataSetChanged();
                    }
                });
            }

        }
    }

    @Override
    protected int getLayResId() {
        // Layout resource used for each row.
        return R.layout.writesns_item_topic_reply_list;
    }
}
