/*
 * Binds a list of players to rows showing avatar, user flag, nickname, city and signature, with a
 * button that invites that player to reply to a topic. Rows are built through the AdapterBaseList
 * hooks: getViewHolder and initViews fill a MyViewHolder from the layout named by getLayResId, and
 * setValuesForViews fills it for each position. mTopic is read when an invite button is tapped,
 * not when the row is bound, so setTopic should be called before any tap.
 */
package com.lannezo.ytaonovel.writesns;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.adapter.AdapterBaseList;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

/**
 * 功能：用户列表适配器(用于邀请用户对帖子进行回复)
 */
public class AdapterPlayerListForViteReply extends AdapterBaseList<ModelPlayer> {

    /**
     * Topic passed with the tapped player to the invite request; it is read at click time.
     */
    private ModelWSTopic mTopic;

    public AdapterPlayerListForViteReply(List<ModelPlayer> items, Context mContext) {
        super(items, mContext);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView) {
        // The base class keeps the current row's holder in this.holder; it is cast back to this
        // adapter's holder type.
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.ivHeader = (ImageView) convertView.findViewById(R.id.ivHeader);
        holder.ivUserFlag = (ImageView) convertView.findViewById(R.id.ivUserFlag);
        holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
        holder.tvCity = (TextView) convertView.findViewById(R.id.tvCity);
        holder.tvSign = (TextView) convertView.findViewById(R.id.tvSign);

        holder.btnVite = (Button) convertView.findViewById(R.id.btnVite);
    }

    @Override
    protected void setValuesForViews(View convertView, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        final ModelPlayer player = mItems.get(position);

        MethodsUtil.setImageViewImageRound(player.getHeaderUrl(), holder.ivHeader);
        BusinessUtil.setUserFlagView(player.getIsSigned(), player.getSignLevel(), player.isVip(),
                holder.ivUserFlag);
        // VIP players' nicknames use a different colour from everyone else's.
        if (player.isVip()) {
            holder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
        } else {
            holder.tvNickName.setTextColor(Color.parseColor("#444444"));
        }
        holder.tvNickName.setText(BusinessUtil.getUserRemarkName(player.getId(), player.getNickName()));
        // Sex 0 shows the male icon and any other value shows the female icon, drawn to the right
        // of the nickname.
        if (player.getSex() == 0) {
            holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
        } else {
            holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
        }
        // The city is hidden when null or empty; otherwise its commas are removed and it is
        // bracketed, so "A,B" shows as "[AB]".
        if (player.getUserCity() != null && player.getUserCity().length() > 0) {
            holder.tvCity.setVisibility(View.VISIBLE);
            holder.tvCity.setText("[" + player.getUserCity().replace(",", "") + "]");
        } else {
            holder.tvCity.setVisibility(View.GONE);
        }
        // A null or empty signature shows placeholder text instead.
        if (player.getSignature() == null || player.getSignature().length() == 0) {
            holder.tvSign.setText("TA还什么都没有说!");
        } else {
            holder.tvSign.setText(player.getSignature() + "");
        }

        // A new listener is set on each bind, so a recycled row always invites the player it
        // currently shows.
        holder.btnVite.setOnClickListener(new View.OnClickListener() { //邀请回复
            @Override
            public void onClick(View v) {
                // The adapter's context must be an ActivityFrame for this cast.
                ActivityInvitePlayerReply.startInviteRequest((ActivityFrame) mContext, mTopic, player);
            }
        });
    }

    public void setTopic(ModelWSTopic topic) {
        this.mTopic = topic;
    }

    class MyViewHolder extends ViewHolder {
        private ImageView ivHeader;
        private ImageView ivUserFlag;
        private TextView tvNickName;
        private TextView tvCity;
        private TextView tvSign; //签名

        private Button btnVite; //邀请回复按钮
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_player_list_for_vite;
    }
}
