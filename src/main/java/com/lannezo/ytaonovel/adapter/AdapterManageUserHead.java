/*
 * Shows the selectable avatar images in square cells sized so three fit across the screen, and
 * marks the image whose URL equals the current user's header URL as the current avatar.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelUserHead;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterManageUserHead extends AdapterBaseList<ModelUserHead> {
    public AdapterManageUserHead(List<ModelUserHead> mItems, Context mContext) {
        super(mItems, mContext);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.ivBookCover = (ImageView) convertView.findViewById(R.id.ivBookCover);
        holder.tvNowCover = (TextView) convertView.findViewById(R.id.tvNowCover);
        holder.llHead = (LinearLayout) convertView.findViewById(R.id.llHead);

        // The cast assumes llHead sits inside a LinearLayout; otherwise getLayoutParams returns
        // another type and this throws.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.llHead.getLayoutParams();
        int deviceWidth = MethodsUtil.getScreenWidth();
        float density = MethodsUtil.getScreenDensity();

        //动态计算宽高
        int width = (int) ((deviceWidth - density * 20 * 3) / 3);
        // Subtracts 20dp of spacing three times and divides by three to get the side of a square;
        // with a 1080 px screen at density 3, (1080 − 180) / 3 = 300 px.
        lp.width = lp.height = width;
        holder.llHead.setLayoutParams(lp);


    }

    @Override
    protected void setValuesForViews(View convertView, int i) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        ModelUserHead info = mItems.get(i);

        //图片
        String nowCover = AccountManager.getInstance().getUserInfo().getHeaderUrl();

        MethodsUtil.setImageViewImageRound(info.getImageUrl(), holder.ivBookCover);
        // A null current header URL never matches, and INVISIBLE keeps the marker's space so cells
        // stay the same size whether or not it shows.
        if (nowCover != null && nowCover.equals(info.getImageUrl())) {
            holder.tvNowCover.setVisibility(View.VISIBLE);
        } else {
            holder.tvNowCover.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_manage_user_head_list;
    }

    class MyViewHolder extends ViewHolder {
        ImageView ivBookCover;
        TextView tvNowCover;
        LinearLayout llHead;
    }
}
