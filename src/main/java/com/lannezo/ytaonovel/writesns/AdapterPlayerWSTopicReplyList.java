/*
 * Binds topic replies to rows that show the reply text, time, and praise and reply counts, plus
 * the quoted reply it answers and the original topic text. A tap on the praise count goes to
 * onPraiseClicked. Users who are not logged in are prompted to log in; a tap on the user's own
 * reply opens the praise list, and on anyone else's it toggles praise. Praised state is kept
 * locally under a "writesnsreply_" key plus the reply id. The mark and count change at once and
 * are restored if the server request fails or throws.
 */
package com.lannezo.ytaonovel.writesns;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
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

/**
 * 功能：话题(帖子)回复列表适配器
 */
public class AdapterPlayerWSTopicReplyList extends AdapterBaseList<ModelWSTopicReply> {


    public AdapterPlayerWSTopicReplyList(List<ModelWSTopicReply> items, Context mContext) {
        super(items, mContext);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
        holder.tvPublishTime = (TextView) convertView.findViewById(R.id.tvPublishTime);
        holder.tvReplyCount = (TextView) convertView.findViewById(R.id.tvReplyCount);
        holder.tvPraiseCount = (TextView) convertView.findViewById(R.id.tvPraiseCount);

        holder.llReply = convertView.findViewById(R.id.llReply);
        holder.tvReplyUser = (TextView) convertView.findViewById(R.id.tvReplyUser);
        holder.tvReplyContent = (TextView) convertView.findViewById(R.id.tvReplyContent);
        holder.tvTopicContent = (TextView) convertView.findViewById(R.id.tvTopicContent);
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        final ModelWSTopicReply reply = mItems.get(position);
        // The quote box shows only when the reply floor is nonzero and the replied user's name is
        // non-empty; with a nonzero floor but no name, the text is prefixed instead, so floor 3
        // gives "回复3楼:" followed by the trimmed content.
        if (reply.getReplyFloor() == 0 || reply.getReplyUserName() == null || reply.getReplyUserName().length() <= 0) { //非回复
            holder.llReply.setVisibility(View.GONE);
            if (reply.getReplyFloor() != 0) {
                holder.tvComment.setText("回复" + reply.getReplyFloor() + "楼:"+reply.getContent().trim());
            } else {
                holder.tvComment.setText(reply.getContent().trim());
            }
        } else { //回复
            holder.llReply.setVisibility(View.VISIBLE);
            // Floor 5 and user name "abc" give "5楼 abc".
            holder.tvReplyUser.setText(reply.getReplyFloor() + "楼 " + reply.getReplyUserName());
            holder.tvReplyContent.setText(reply.getReplyContentSimple() + "");
            holder.tvComment.setText(reply.getContent().trim());
        }
        holder.tvPublishTime.setText(MethodsUtil.formatTimeToString(reply.getPublishTime()));
        holder.tvPraiseCount.setText(reply.getPraiseCount() + "");
        holder.tvReplyCount.setText(reply.getReplyCount() + "");

        // The listener is replaced on each bind and receives the tapped TextView, which the praise
        // path updates directly.
        holder.tvPraiseCount.setOnClickListener(new View.OnClickListener() { //赞
            @Override
            public void onClick(View v) {
                onPraiseClicked(reply, (TextView) v);
            }
        });

        // Only topic content containing a link starting with <a href="http is parsed as HTML; any
        // other content is shown as plain text after the prefix.
        if (reply.getTopicContent() == null || !reply.getTopicContent().contains("<a href=\"http")) {
            holder.tvTopicContent.setText("原帖: " + reply.getTopicContent());
        } else {
            holder.tvTopicContent.setText(Html.fromHtml("原帖: " + reply.getTopicContent()));
        }
    }

    /**
     * 点赞点击事件
     */
    private void onPraiseClicked(final ModelWSTopicReply discuss, final TextView tvPraise) {
        // Users who are not logged in are only prompted to log in; the context must be an
        // ActivityFrame for this cast.
        if (!BusinessUtil.isBindAccount()) {
            AccountManager.promptLogin((ActivityFrame) mContext);
            return;
        }
        // On the user's own reply, the tap opens the praise list for this reply id with "sns" set
        // to 2 instead of praising.
        if (discuss.getUserId() == AccountManager.getInstance().getUserInfo().getId()) {
            Intent intent = new Intent(mContext,
                    ActivityTopicPraiseList.class);
            intent.putExtra("topicId", discuss.getId());
            intent.putExtra("sns", 2);
            mContext.startActivity(intent);
        } else {
            // A stored value of 1 means this device has praised the reply; any other value counts
            // as not praised.
            if (PreferencesUtilPraiseTopic.getInstance(mContext).getInt(
                    "writesnsreply_" + discuss.getId()) == 1) { // 取消点赞
                PreferencesUtilPraiseTopic.getInstance(mContext).remove(
                        "writesnsreply_" + discuss.getId());
                // Records whether the count was lowered, so a failure raises it back only in that
                // case; a count of 0 stays 0, and a failure leaves it at 0.
                final boolean lowered = discuss.getPraiseCount() > 0;
                if (lowered) {
                    discuss.setPraiseCount(discuss.getPraiseCount() - 1);
                    // Lowering redraws the rows through notifyDataSetChanged, while praising sets
                    // the tapped TextView's text directly.
                    notifyDataSetChanged();
                }
                HttpCancelPraiseWSTopicReply.runTask(discuss.getId(),
                        new HttpRequestBaseTask.OnHttpRequestListener<String>() {
                            @Override
                            public void responseSuccess(String result) {

                            }

                            @Override
                            public void responseSuccess(String s, HttpRequestBaseTask<String> task) {

                            }

                            @Override
                            public void responseFailed(ModelHttpFailed failed, Object extra) {
                                // If the withdrawal fails, the praised mark is written back and a
                                // lowered count raised back, so the next tap tries to withdraw again.
                                PreferencesUtilPraiseTopic.getInstance(mContext).putInt(
                                        "writesnsreply_" + discuss.getId(), 1);
                                if (lowered) {
                                    discuss.setPraiseCount(discuss.getPraiseCount() + 1);
                                    notifyDataSetChanged();
                                }
                            }

                            // An exception restores the mark and count in the same way as a failed
                            // response.
                            @Override
                            public void responseException(Exception e, Object extra) {
                                PreferencesUtilPraiseTopic.getInstance(mContext).putInt(
                                        "writesnsreply_" + discuss.getId(), 1);
                                if (lowered) {
                                    discuss.setPraiseCount(discuss.getPraiseCount() + 1);
                                    notifyDataSetChanged();
                                }
                            }
                        });
            } else { // 点赞
                // Praising sets the mark and raises the count before the server answers; a count
                // of 4 shows 5 at once and goes back to 4 if the request fails or throws.
                PreferencesUtilPraiseTopic.getInstance(mContext).putInt(
                        "writesnsreply_" + discuss.getId(), 1);
                discuss.setPraiseCount(discuss.getPraiseCount() + 1);
                tvPraise.setText(discuss.getPraiseCount() + "");
                HttpPraiseWSTopicReply.runTask(discuss.getId(),
                        new HttpRequestBaseTask.OnHttpRequestListener<String>() {
                            @Override
                            public void responseSuccess(String result) {

                            }

                            @Override
                            public void responseSuccess(String s, HttpRequestBaseTask<String> task) {

                            }

                            @Override
                            public void responseFailed(ModelHttpFailed failed, Object extra) {
                                // If praising fails, the mark is removed and the count lowered back,
                                // so the next tap tries to praise again.
                                PreferencesUtilPraiseTopic.getInstance(mContext).remove(
                                        "writesnsreply_" + discuss.getId());
                                discuss.setPraiseCount(discuss.getPraiseCount() - 1);
                                notifyDataSetChanged();
                            }

                            // An exception undoes the praise in the same way as a failed response.
                            @Override
                            public void responseException(Exception e, Object extra) {
                                PreferencesUtilPraiseTopic.getInstance(mContext).remove(
                                        "writesnsreply_" + discuss.getId());
                                discuss.setPraiseCount(discuss.getPraiseCount() - 1);
                                notifyDataSetChanged();
                            }
                        });
            }
        }
    }

    /**
     * Fields are filled by initViews and reused by setValuesForViews for each bound row.
     */
    class MyViewHolder extends ViewHolder {
        private TextView tvComment; //回帖内容
        private TextView tvPublishTime; //回帖时间
        private TextView tvReplyCount; //评论数目
        private TextView tvPraiseCount; //点赞数目

        private View llReply; //被回复信息(被回复楼层非0时显示)
        private TextView tvReplyUser; //被回复用户
        private TextView tvReplyContent; //被回复内容

        private TextView tvTopicContent; //原帖内容
    }

    @Override
    protected int getLayResId() {
        return R.layout.writesns_item_player_topic_reply_list;
    }
}
