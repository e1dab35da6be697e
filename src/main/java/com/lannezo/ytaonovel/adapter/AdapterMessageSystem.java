package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityMessageSystemDetail;
import com.lannezo.ytaonovel.activity.ActivityWeb;
import com.lannezo.ytaonovel.model.ModelMessageSystem;
import com.lannezo.ytaonovel.model.ModelWeb;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterMessageSystem extends AdapterBaseList<ModelMessageSystem> {
    public AdapterMessageSystem(List<ModelMessageSystem> list, Context context) {
        super(list, context);
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_message_system_list;
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View view) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        myViewHolder.tvTime = (TextView) view.findViewById(R.id.tvTime);
        myViewHolder.tvContent = (TextView) view.findViewById(R.id.tvContent);
    }

    @Override
    protected void setValuesForViews(View view, int position) {
        final MyViewHolder holder = (MyViewHolder) this.holder;
        final ModelMessageSystem msg = mItems.get(position);
        // A reused row drops the link row's listener and movement method, so a tap on the content
        // of any other row reaches the list's own item click.
        holder.tvContent.setOnClickListener(null);
        holder.tvContent.setMovementMethod(null);
        holder.tvContent.setClickable(false);
        if (msg.getType() == 1 && msg.getContent() != null && msg.getContent().contains("http://")) {
            Spannable spannable = (Spannable) Html.fromHtml("" + msg.getContent());
            // Links are read from the parsed spans before clearSpans strips every span from the
            // copy, including bold or color from the HTML. After that, only the MyURLSpan
            // replacements carry styling.
            URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(spannable);
            spannableBuilder.clearSpans();
            for (URLSpan urlSpan : urlSpans) {
                // Each replacement keeps the original range and URL but points at this holder, so
                // its click can raise the flag.
                MyURLSpan myURLSpan = new MyURLSpan(urlSpan.getURL());
                myURLSpan.mMyViewHolder = holder;
                spannableBuilder.setSpan(myURLSpan, spannable.getSpanStart(urlSpan),
                        spannable.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            holder.tvContent.setText(spannableBuilder);
            // LinkMovementMethod routes taps inside a span to that span's onClick; without it the
            // links would not react.
            holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());

            holder.tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // a link tap also reaches this listener; skip it once
                    if (holder.mIsBeClick) {
                        holder.mIsBeClick = false;
                        return;
                    }
                    // The message travels in the intent, which needs ModelMessageSystem to be
                    // Serializable or Parcelable.
                    Intent intent = new Intent(mContext, ActivityMessageSystemDetail.class);
                    intent.putExtra("message", msg);
                    mContext.startActivity(intent);
                }
            });
        } else if (msg.getType() == 1 && msg.getContent() != null) {
            holder.tvContent.setText(Html.fromHtml(msg.getContent()));
        } else if (msg.getType() == 4) {
            holder.tvContent.setMovementMethod(null);
            String content = msg.getContent();
            if (content != null) {
                // Drops everything up to and including the first "]," so "[x],hello" shows
                // "hello". Content without that marker is kept whole, and null becomes an empty
                // string.
                int p = content.indexOf("],");
                if (p >= 0) {
                    content = content.substring(p + 2);
                }
            } else {
                content = "";
            }

            // Only text containing an http anchor is parsed as HTML; other text is shown
            // literally, with any tags or entities as written.
            if (content.contains("<a href=\"http")) {
                holder.tvContent.setText(Html.fromHtml(content));
            } else {
                holder.tvContent.setText(content);
            }
        } else {
            // Concatenating with "" turns a null content into the text "null" rather than passing
            // null; the title below is handled the same way.
            holder.tvContent.setText("" + msg.getContent());
        }
        holder.tvTitle.setText("" + msg.getTitle());
        holder.tvTime.setText(MethodsUtil.formatTimeToString(msg.getCreateTime()));
    }

    class MyViewHolder extends ViewHolder {
        TextView tvContent;
        TextView tvTitle;
        TextView tvTime;
        /**
         * Set by MyURLSpan.onClick and cleared by the next content tap, which it makes return
         * early.
         */
        private boolean mIsBeClick = false;
    }

    /**
     * A link span tied to one holder. mMyViewHolder must be set before any click, as
     * setValuesForViews does, or onClick throws NullPointerException.
     */
    private class MyURLSpan extends URLSpan {
        public MyViewHolder mMyViewHolder = null;

        public MyURLSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces the default link color with a fixed one for every link in the content.
            ds.setColor(Color.parseColor("#22acec"));       /** ****去掉下划线***** */
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            mMyViewHolder.mIsBeClick = true;

            // The URL serves as both the page title and the address, and "nocache" is always
            // passed as true.
            String url = getURL();
            ModelWeb web = new ModelWeb();
            web.setTitle(url);
            web.setUrl(url);

            Intent intent = new Intent(mContext, ActivityWeb.class);
            intent.putExtra("nocache", true);
            intent.putExtra("web", web);
            mContext.startActivity(intent);
        }
    }
}
