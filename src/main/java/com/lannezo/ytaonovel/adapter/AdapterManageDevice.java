/*
 * Lists the device ids bound to the account. The row whose id equals this device's own id from
 * MethodsUtil.getDeviceID shows a self marker and no delete button. Every other row offers delete,
 * which asks for confirmation and then has ActivityManageDevice unbind that id.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityManageDevice;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

/**
 * 手机管理
 */
public class AdapterManageDevice extends AdapterBaseList<String> {
    public AdapterManageDevice(List<String> mItems, Context mContext) {
        super(mItems, mContext);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.ivDel = (ImageView) convertView.findViewById(R.id.ivDel);
        holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        holder.tvSelf = (TextView) convertView.findViewById(R.id.tvSelf);


    }

    @Override
    protected void setValuesForViews(View convertView, final int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.tvTitle.setText("手机标识:" + mItems.get(position));
        //如果是当前的手机就显示自己
        if (mItems.get(position).equals(MethodsUtil.getDeviceID())) {
            holder.tvSelf.setVisibility(View.VISIBLE);
            holder.ivDel.setVisibility(View.GONE);
        } else {
            holder.tvSelf.setVisibility(View.GONE);
            holder.ivDel.setVisibility(View.VISIBLE);
        }

        holder.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position was captured when the row was bound; if the list has since shrunk
                // below it, the tap is ignored instead of throwing IndexOutOfBoundsException.
                if (position >= mItems.size()) {
                    return;
                }
                // The cast requires the adapter's context to be an ActivityManageDevice.
                final ActivityManageDevice activity = (ActivityManageDevice) mContext;
                DialogUtil.showTwoButtonDialog(activity, "提示", "你确定要解除标识为"
                        + mItems.get(position) + "的手机与此帐号的绑定吗?", "取消", null, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The id is looked up again at confirmation time by the same captured
                        // position, then handed to the activity to unbind.
                        activity.unbindDevice(mItems.get(position));
                    }
                }, true);
            }
        });

    }

    @Override
    protected int getLayResId() {
        return R.layout.item_manage_device;
    }

    class MyViewHolder extends ViewHolder {
        ImageView ivDel;
        TextView tvTitle;
        TextView tvSelf;
    }
}
