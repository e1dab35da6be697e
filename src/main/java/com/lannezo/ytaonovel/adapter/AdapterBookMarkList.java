/*
 * Shows bookmarks as rows that hold the bookmark's starting text and a line combining its time and
 * reading progress. initViews caches the two text views, and setValuesForViews fills them per
 * position.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelBookMark;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AdapterBookMarkList extends AdapterBaseList<ModelBookMark> {

    public AdapterBookMarkList(List<ModelBookMark> items, Context context) {
        super(items, context);
    }

    @Override
    protected AdapterBaseList.ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_bookmark_list;
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        holder.tvDetail = (TextView) convertView.findViewById(R.id.tvDetail);
        holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        ModelBookMark item = mItems.get(position);
        holder.tvDetail.setText(item.getStartContent());

        // The calendar's current time is overwritten at once by setTime, so d ends up holding the
        // bookmark's own millisecond timestamp.
        Date d = Calendar.getInstance().getTime();
        d.setTime(item.getTime());
        // A nonzero chapter is shown as the progress, so chapter 12 gives "第12章", while a zero
        // chapter falls back to the stored percent. Both branches format the time as "yyyy-MM-dd
        // HH:mm".
        if(item.getLastReadChapter() != 0){
            holder.tvTime.setText("时间:" + MethodsUtil.formatTime(d, "yyyy-MM-dd HH:mm") + "　　进度:第" + mItems.get(position).getLastReadChapter() + "章");
        }else {
            holder.tvTime.setText("时间:" + MethodsUtil.formatTime(d, "yyyy-MM-dd HH:mm") + "　　进度:" + mItems.get(position).getPercent());
        }
    }

    public class MyViewHolder extends ViewHolder {
        TextView tvDetail;
        TextView tvTime;
    }
}
