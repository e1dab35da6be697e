/*
 * Binds player rows for a search screen that can send invitations: avatar, user flag, nickname
 * styled by VIP status and sex, city and signature. The optional mCircle, set through setCircle,
 * decides in initViews whether a row's invite button stays visible, and it is hidden when mCircle
 * is null. A tap on the button hands that row's ModelPlayer to startViteRequest on the hosting
 * ActivitySearchPlayerForVite.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivitySearchPlayerForVite;
import com.lannezo.ytaonovel.model.ModelCircle;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterPlayerListForVite extends AdapterBaseList<ModelPlayer>{
	/**
	 * Apart from getCircle, only initViews reads this field, so a value set after a row's views
	 * were initialized does not change that row's button.
	 */
	private ModelCircle mCircle;//如果不为null，则说明是邀请人加入该小圈子
	
	public AdapterPlayerListForVite(List<ModelPlayer> items, Context ctx) {
		super(items, ctx);
	}
	
	@Override
	protected AdapterBaseList<ModelPlayer>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		// Relies on this.holder being the MyViewHolder type that getViewHolder returns.
		MyViewHolder holder = (MyViewHolder)this.holder;
		holder.ivHeader = (ImageView)view.findViewById(R.id.ivHeader);
		holder.ivUserFlag = (ImageView)view.findViewById(R.id.ivUserFlag);
		holder.tvNickName = (TextView)view.findViewById(R.id.tvNickName);
		holder.tvCity = (TextView)view.findViewById(R.id.tvCity);
		holder.tvSign = (TextView)view.findViewById(R.id.tvSign);
		holder.btnVite = (Button)view.findViewById(R.id.btnVite);
		//如果不是邀请加入小圈子
		if(mCircle == null){
			//隐藏邀请按钮
			holder.btnVite.setVisibility(View.GONE);
		}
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
			// VIP players get nickname colour #eb3d00 and all others #444444.
			holder.tvNickName.setTextColor(Color.parseColor("#eb3d00"));
		}else{
			holder.tvNickName.setTextColor(Color.parseColor("#444444"));
		}
		// Prefixing an empty string turns a null nickname into the text "null".
		holder.tvNickName.setText("" + player.getNickName());
		// Only sex 0 shows icon_male; any other value shows icon_female.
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
			holder.tvSign.setText("TA还什么都没有说!");
		}else{
			holder.tvSign.setText("" + player.getSignature());
		}
		//点击邀请按钮，发起邀请
		holder.btnVite.setOnClickListener(new View.OnClickListener() {
			// The listener is attached even when the button is hidden; mContext must be an
			// ActivitySearchPlayerForVite, and the captured player is the one bound at this
			// position.
			@Override
			public void onClick(View v) {
				((ActivitySearchPlayerForVite)mContext).startViteRequest(player);
			}
		});
	}
	
	public ModelCircle getCircle() {
		return mCircle;
	}
	/**
	 * Passing null here makes rows initialized afterwards hide their invite button.
	 */
	public void setCircle(ModelCircle circle) {
		this.mCircle = circle;
	}
	
	@Override
	protected int getLayResId() {
		return R.layout.item_player_list_for_vite;
	}
	
	class MyViewHolder extends AdapterBaseList<ModelPlayer>.ViewHolder{
		private ImageView ivHeader;
		private ImageView ivUserFlag;
		private TextView tvNickName;
		private TextView tvCity;
		private TextView tvSign;
		private Button btnVite;
	}
}
