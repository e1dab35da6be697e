/*
 * Fills each row of a list of flower-sending records with the sender's avatar, user badge,
 * nickname and send time. The base list adapter supplies the item list and the shared holder
 * field. getViewHolder creates a MyViewHolder, and initViews looks up its four views in the row
 * layout named by getLayResId. setValuesForViews then copies one record's values into those views
 * by position.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelYmFlowerPlayer;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterYmFlowerSendHistory extends AdapterBaseList<ModelYmFlowerPlayer>
{
    public AdapterYmFlowerSendHistory(List<ModelYmFlowerPlayer> items, Context context)
    {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder()
    {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView)
    {
        // The inherited holder is cast to MyViewHolder, so it must be the object created by
        // getViewHolder or the cast fails.
        MyViewHolder myHolder = (MyViewHolder) holder;
        myHolder.ivHeader = (ImageView) convertView.findViewById(R.id.ivHeader);
        myHolder.ivUserFlag = (ImageView) convertView.findViewById(R.id.ivUserFlag);
        myHolder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
        myHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tvSendTime);
    }

    @Override
    protected void setValuesForViews(View convertView, int position)
    {
        MyViewHolder mHolder = (MyViewHolder) holder;
        ModelYmFlowerPlayer model = mItems.get(position);
        MethodsUtil.setImageViewImageRound(model.getHeaderUrl(), mHolder.ivHeader);
        // Signed state, sign level and VIP flag together decide the badge drawn in ivUserFlag.
        BusinessUtil.setUserFlagView(model.getUserIsSigned(), model.getUserSignLevel(), model.isUserIsVip(), mHolder.ivUserFlag);

        // Both branches set a color, so a recycled row never keeps the VIP color of a previous
        // item.
        if (model.isUserIsVip())
            mHolder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
        else
            mHolder.tvNickName.setTextColor(Color.parseColor("#444444"));

        mHolder.tvNickName.setText(model.getNickName() + "");
        // Sex 0 puts the male icon to the right of the name; any other value, such as 1 or -1,
        // shows the female icon.
        if (model.getSex() == 0)
            mHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
        else
            mHolder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);

        mHolder.tvSendTime.setText(model.getSendTime() + "");
    }

    @Override
    protected int getLayResId()
    {
        return R.layout.item_ym_flower_send_history;
    }

    class MyViewHolder extends ViewHolder
    {
        private ImageView ivHeader;
        private ImageView ivUserFlag;
        private TextView tvNickName;
        private TextView tvSendTime;
    }

}
