/*
 * Binds player rows for a blacklist screen: avatar, user flag, nickname coloured by VIP status
 * with a sex icon, city and signature for each ModelPlayer. getLayResId names the row layout,
 * initViews looks up its views into MyViewHolder, and setValuesForViews fills those views for one
 * position. A row shows its button only while GlobalManager does not report the player as
 * blacklisted; otherwise a state label takes its place. A tap on the button passes the player's id
 * to startAddToBlackList on the hosting activity, which is picked by checking the type of
 * mContext.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivitySearchPlayerForBlackList;
import com.lannezo.ytaonovel.activity.ActivityTopicBlackList;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterPlayerListForBlackList extends AdapterBaseList<ModelPlayer>{
	public AdapterPlayerListForBlackList(List<ModelPlayer> items, Context ctx) {
		super(items, ctx);
	}
	
	@Override
	protected AdapterBaseList<ModelPlayer>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		// The cast requires this.holder to be a MyViewHolder, the type getViewHolder returns; each
		// findViewById result is cast to the widget type the row layout must declare for that id.
		MyViewHolder holder = (MyViewHolder)this.holder;
		holder.ivHeader = (ImageView)view.findViewById(R.id.ivHeader);
		holder.ivUserFlag = (ImageView)view.findViewById(R.id.ivUserFlag);
		holder.tvNickName = (TextView)view.findViewById(R.id.tvNickName);
		holder.tvCity = (TextView)view.findViewById(R.id.tvCity);
		holder.tvSign = (TextView)view.findViewById(R.id.tvSign);
		holder.tvState = (TextView)view.findViewById(R.id.tvState);
		holder.btnVite = (Button)view.findViewById(R.id.btnVite);
	}

	@Override
	protected void setValuesForViews(View view, int position) {
		MyViewHolder holder = (MyViewHolder)this.holder;
		final ModelPlayer player = mItems.get(position);
		
		//设置头像
		MethodsUtil.setImageViewImageRound(player.getHeaderUrl(), holder.ivHeader);
		//设置用户标志小图标
		BusinessUtil.setUserFlagView(player.getIsSigned(), player.getSignLevel(), player.isVip(), holder.ivUserFlag);
		//设置昵称
		if(player.isVip()){
			// VIP players get nickname colour #eb3d00 and all others #444444; both branches set
			// it, so the colour depends only on this player.
			holder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
		}else{
			holder.tvNickName.setTextColor(Color.parseColor("#444444"));
		}
		// Prefixing an empty string turns a null nickname into the text "null" instead of passing
		// null to setText.
		holder.tvNickName.setText("" + player.getNickName());
		// Only sex 0 shows icon_male to the right of the nickname; any other value shows
		// icon_female.
		if(player.getSex() == 0){
			holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_male, 0);
		}else{
			holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_female, 0);
		}
		//设置城市
		if(player.getUserCity() != null && player.getUserCity().length() > 0){
			// Commas are stripped and the city is bracketed, so "A,B" shows as "[AB]"; a null or
			// empty city hides the view.
			holder.tvCity.setVisibility(View.VISIBLE);
			holder.tvCity.setText("[" + player.getUserCity().replace(",", "") + "]");
		}else{
			holder.tvCity.setVisibility(View.GONE);
		}
		//设置签名信息
		if(player.getSignature() == null || player.getSignature().length() == 0){
			// Null and empty signatures both fall back to the placeholder text.
			holder.tvSign.setText("TA还什么都没有说!");
		}else{
			holder.tvSign.setText("" + player.getSignature());
		}
		
		//点击按钮，加入黑名单
		holder.btnVite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any host that is not an ActivitySearchPlayerForBlackList is cast to
				// ActivityTopicBlackList, so this adapter must be given a context of one of these
				// two activity types.
				if(mContext instanceof ActivitySearchPlayerForBlackList){
					((ActivitySearchPlayerForBlackList)mContext).startAddToBlackList(player.getId());
				}else{
					((ActivityTopicBlackList)mContext).startAddToBlackList(player.getId());
				}
			}
		});
		
		//如果他在黑名单中
		if(GlobalManager.getInstance().isInBlackList(player.getId())){
			// Each branch sets the visibility of both the button and the state label, so the row
			// follows the current blacklist membership whatever the view showed before.
			holder.btnVite.setVisibility(View.GONE);
			holder.tvState.setVisibility(View.VISIBLE);
		}
		//如果没在黑名单中
		else{
			holder.btnVite.setVisibility(View.VISIBLE);
			holder.tvState.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected int getLayResId() {
		return R.layout.item_player_list_for_blacklist;
	}
	
	class MyViewHolder extends AdapterBaseList<ModelPlayer>.ViewHolder{
		private ImageView ivHeader;
		private ImageView ivUserFlag;
		private TextView tvNickName;
		private TextView tvCity;
		private TextView tvSign;
		private TextView tvState;
		private Button btnVite;
	}
}
