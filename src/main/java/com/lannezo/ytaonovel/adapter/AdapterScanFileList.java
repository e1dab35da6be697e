/*
 * Lists scanned files and folders for import, highlighting a search keyword in each name and path
 * and letting the user tick files. The selection lives in a HashSet of File objects that the row
 * checkbox listeners update and getSelectedFiles hands out. Folders, and files whose path BookDao
 * already has, show no checkbox. Highlighting reuses the static highlight helper of
 * AdapterScanMusicFileList.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public class AdapterScanFileList extends AdapterBaseList<File> {

    /**
     * Files currently ticked. File equality compares paths, so a new File object for the same path
     * matches an existing entry.
     */
    private HashSet<File> mSelectedFiles = new HashSet<>();
    /**
     * A null or empty keyword means no highlighting.
     */
    private String keyword = "";

    public AdapterScanFileList(List<File> items, Context context) {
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
        holder.ivCheckBox = convertView.findViewById(R.id.ivCheckBox);
        holder.tvAdded = convertView.findViewById(R.id.tvAdded);
        holder.tvPath = convertView.findViewById(R.id.tvPath);

    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        final File file = mItems.get(position);

        // With a keyword, both the file name and the shortened display path are highlighted. The
        // keyword is matched against the display path, not the absolute path.
        if (keyword != null && keyword.length() != 0) {
            final Spanned name = AdapterScanMusicFileList.highlight(file.getName(), keyword);
            holder.tvName.setText(name);
            String path = MethodsUtil.getLocalDisplayPath(file.getAbsolutePath());
            final Spanned pathHtml = AdapterScanMusicFileList.highlight(path, keyword);
            holder.tvPath.setText(pathHtml);
        } else {
            holder.tvName.setText(file.getName());
            holder.tvPath.setText(MethodsUtil.getLocalDisplayPath(file.getAbsolutePath()));
        }
        // Folders show neither the checkbox nor the added label. Files already in the book store
        // show only the added label.
        if (file.isDirectory()) {
            holder.ivCheckBox.setVisibility(View.GONE);
            holder.tvAdded.setVisibility(View.GONE);
        } else {
            // The book store is queried on every bind, keyed by the file's absolute path.
            final boolean isExist = BookDao.getInstance().isExist(file.getAbsolutePath());
            if (isExist) {
                holder.ivCheckBox.setVisibility(View.GONE);
                holder.tvAdded.setVisibility(View.VISIBLE);
            } else {
                holder.ivCheckBox.setVisibility(View.VISIBLE);
                holder.tvAdded.setVisibility(View.GONE);
            }
        }

        // The tick state is restored from the set on each bind, so it follows the file rather than
        // the row view.
        if (mSelectedFiles.contains(file))
            holder.ivCheckBox.setSelected(true);
        else
            holder.ivCheckBox.setSelected(false);
        // A new listener is created on each bind and captures this row's file. Toggling the view's
        // selected flag adds or removes that file, which keeps the set and the checkbox in step.
        holder.ivCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    mSelectedFiles.add(file);
                } else {
                    mSelectedFiles.remove(file);
                }
            }
        });
    }

    /**
     * Returns the live set, not a copy, so changes made by the caller show up in later binds.
     */
    public HashSet<File> getSelectedFiles() {
        return mSelectedFiles;
    }

    /**
     * Replaces the set by reference, so later ticks update the caller's set.
     */
    public void setSelectedFiles(HashSet<File> selectedFiles) {
        this.mSelectedFiles = selectedFiles;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_scan_local_file_list;
    }

    class MyViewHolder extends ViewHolder {
        private TextView tvName;
        private ImageView ivCheckBox;
        private TextView tvAdded;
        private TextView tvPath;
    }
}
