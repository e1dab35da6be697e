/*
 * Lists files and folders for importing local text files. Each row shows the entry's name, or
 * labels an external storage root as internal storage or SD card. For plain files it shows either
 * a checkbox or an already-added marker, depending on whether the path is on the bookshelf.
 * Checkbox taps add or remove the file in a selection set that callers read or replace through the
 * getter and setter.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.io.File;
import java.util.HashSet;
import java.util.List;

/**
 * 本地txt文本列表
 */
public class AdapterLocalFileList extends AdapterBaseList<File> {

    /**
     * 选择的文件路径
     * */
    private HashSet<File> mSelectedFiles = new HashSet<>();
    /**
     * When true, no row shows a checkbox or added marker, the same as for directories.
     */
    private boolean hideCheckBox;


    public AdapterLocalFileList(List<File> files, Context context) {
        super(files, context);

    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
        holder.ivCheckBox = (ImageView) convertView.findViewById(R.id.ivCheckBox);
        holder.tvAdded = (TextView) convertView.findViewById(R.id.tvAdded);

    }

    @Override
    protected void setValuesForViews(View convertView, int i) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        final File file = mItems.get(i);

        boolean hasFind = false;
        // The first root that contains the file's absolute path as a substring wins; a root that
        // also contains the external storage directory string is labelled internal storage, any
        // other SD card.
        for (String root : MethodsUtil.getExternalRoots()) {
            if (root.contains(file.getAbsolutePath())) {
                //内部存储
                if (root.contains(Environment.getExternalStorageDirectory().toString())) {
                    holder.tvName.setText("内部存储");
                } else {
                    //sd卡
                    holder.tvName.setText("SD卡");
                }
                hasFind = true;
                break;
            }
        }

        if (!hasFind) {
            holder.tvName.setText(file.getName());
        }

        // Directories can't be selected, and files that BookDao already holds by absolute path
        // show the added marker instead of a checkbox.
        if (file.isDirectory() || hideCheckBox) {
            holder.ivCheckBox.setVisibility(View.GONE);
            holder.tvAdded.setVisibility(View.GONE);
        } else {
            //判断是否在书架中
            if (BookDao.getInstance().isExist(file.getAbsolutePath())) {
                holder.ivCheckBox.setVisibility(View.GONE);
                holder.tvAdded.setVisibility(View.VISIBLE);
            } else {
                holder.ivCheckBox.setVisibility(View.VISIBLE);
                holder.tvAdded.setVisibility(View.GONE);
            }
        }

        // Selection is restored from the set on each bind because the same checkbox view is reused
        // for other files.
        if (mSelectedFiles.contains(file)) {
            holder.ivCheckBox.setSelected(true);
        } else {
            holder.ivCheckBox.setSelected(false);
        }

        //监听checkBox的选中情况
        holder.ivCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener toggles the checkbox's selected state and copies it into the set.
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
     * 获取选中的文件
     * */
    public HashSet<File> getSelectedFiles() {
        // Returns the live set, not a copy, so later taps keep changing what the caller holds.
        return mSelectedFiles;
    }

    /**
     * 选择的文件路径
     * */
    public void setSelectedFiles(HashSet<File> selectedFiles) {
        // Replaces the set used by later binds and taps; it must not be null because
        // setValuesForViews calls contains on it.
        this.mSelectedFiles = selectedFiles;
    }

    public boolean isHideCheckBox() {
        return hideCheckBox;
    }

    public void setHideCheckBox(boolean hideCheckBox) {
        this.hideCheckBox = hideCheckBox;
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_local_file_list;
    }

    class MyViewHolder extends ViewHolder {
        private TextView tvName;
        private ImageView ivCheckBox;
        private TextView tvAdded;
    }
}
