/*
 * Lists audio files found on the device, highlighting a search keyword in each name and display
 * path and marking the file that is the current background music. It also hosts the static
 * highlight helper that AdapterScanFileList shares.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.io.File;
import java.util.List;

public class AdapterScanMusicFileList extends AdapterBaseList<File> {
    /**
     * A null or empty keyword disables highlighting.
     */
    private String keyword = "";

    public AdapterScanMusicFileList(List<File> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        holder.tvName = convertView.findViewById(R.id.tvName);
        holder.ivNext = convertView.findViewById(R.id.ivNext);
        holder.tvAdded = convertView.findViewById(R.id.tvAdded);
        holder.tvPath = convertView.findViewById(R.id.tvPath);
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        final File file = mItems.get(position);
        // Only a non-empty keyword reaches highlight, which relies on that.
        if (keyword != null && keyword.length() != 0) {
            final Spanned name = highlight(file.getName(), keyword);
            holder.tvName.setText(name);
            String path = MethodsUtil.getLocalDisplayPath(file.getAbsolutePath());
            final Spanned pathHtml = highlight(path, keyword);
            holder.tvPath.setText(pathHtml);
        } else {
            holder.tvName.setText(file.getName());
            holder.tvPath.setText(MethodsUtil.getLocalDisplayPath(file.getAbsolutePath()));
        }

        // The row whose absolute path equals the configured background music path shows the added
        // label instead of the next arrow.
        if (BusinessUtil.getBgMusicPath().equals(file.getAbsolutePath())) {
            holder.ivNext.setVisibility(View.GONE);
            holder.tvAdded.setVisibility(View.VISIBLE);
        } else {
            holder.ivNext.setVisibility(View.VISIBLE);
            holder.tvAdded.setVisibility(View.GONE);
        }
    }

    /**
     * Builds HTML that wraps every case-sensitive occurrence of keyword in a red font tag. The
     * text between matches and the keyword itself are HTML-escaped, so characters such as < or &
     * in file names stay literal. Matches never overlap because the search resumes after each one:
     * in "aaa" with keyword "aa", only the first two letters are marked. The keyword must be
     * non-empty, since an empty match would never move start forward.
     */
    static Spanned highlight(String text, String keyword) {
        StringBuilder sb = new StringBuilder();
        int start = 0;
        int index;
        while ((index = text.indexOf(keyword, start)) != -1) {
            sb.append(TextUtils.htmlEncode(text.substring(start, index)))
                    .append("<font color=\"#ff0000\">").append(TextUtils.htmlEncode(keyword)).append("</font>");
            start = index + keyword.length();
        }
        // Appends the tail after the last match, or the whole text when nothing matched.
        sb.append(TextUtils.htmlEncode(text.substring(start)));
        return Html.fromHtml(sb.toString());
    }

    public String getKeyword() {
        return this.keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_scan_music_file_list;
    }

    class MyViewHolder extends ViewHolder {
        private TextView tvName;
        private ImageView ivNext;
        private TextView tvAdded;
        private TextView tvPath;
    }
}
