/*
 * Binds each recommend-ticket player into a list row: a round avatar, a user flag icon, a nickname
 * colored by VIP status and tagged by sex, an optional bracketed city, and the recommend time.
 * getViewHolder supplies the holder and initViews fills its view fields from the row layout.
 * setValuesForViews reads those fields, so initViews has to run on a row before values are bound
 * to it.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelRecommendTicketPlayer;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterRecommendTicketPlayerList extends AdapterBaseList<ModelRecommendTicketPlayer> {

    public AdapterRecommendTicketPlayerList(List<ModelRecommendTicketPlayer> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        MyViewHolder holder = (MyViewHolder) this.holder;

        holder.ivHeader = convertView.findViewById(R.id.ivHeader);
        holder.ivUserFlag = convertView.findViewById(R.id.ivUserFlag);
        holder.tvNickName = convertView.findViewById(R.id.tvNickName);
        holder.tvCity = convertView.findViewById(R.id.tvCity);
        holder.tvSign = convertView.findViewById(R.id.tvSign);
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        final ModelRecommendTicketPlayer player = mItems.get(position);
        // The avatar is loaded as a rounded image from the header URL. The flag helper below
        // receives the signed state, sign level and VIP flag together.
        MethodsUtil.setImageViewImageRound(player.getHeaderUrl(), holder.ivHeader);

        //标志
        BusinessUtil.setUserFlagView(player.getUserIsSigned(), player.getUserSignLevel(), player.isUserIsVip(), holder.ivUserFlag);

        //nickname
        if (player.isUserIsVip()) {
            // VIP players get the orange-red name color and all others the dark gray one. Both
            // branches set a color, so the result never depends on what the view showed before.
            holder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
        } else {
            holder.tvNickName.setTextColor(Color.parseColor("#444444"));
        }
        // Concatenating with an empty string turns a null nickname into the text "null" rather
        // than failing.
        holder.tvNickName.setText("" + player.getNickName());
        // A sex value of 0 puts the male icon to the right of the name. Any other value, including
        // unexpected codes, shows the female icon.
        if (player.getSex() == 0) {
            holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
        } else {
            holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
        }

        //city
        if (player.getUserCity() != null && player.getUserCity().length() > 0) {
            holder.tvCity.setVisibility(View.VISIBLE);
            holder.tvCity.setText("[" + player.getUserCity().replace(",", "") + "]");
        } else {
            holder.tvCity.setVisibility(View.GONE);
        }

        //sign
        holder.tvSign.setText("" + player.getRecommendTime());
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_player_list;
    }

    class MyViewHolder extends ViewHolder {
        private ImageView ivHeader;
        private ImageView ivUserFlag;
        private TextView tvNickName;
        private TextView tvCity;
        private TextView tvSign;
    }
}
