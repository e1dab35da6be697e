/*
 * Binds ModelBook rows into a compact recommendation row with cover, VIP flag, name, author and
 * type, without brief or tags. AdapterBaseList drives it through getLayResId, getViewHolder,
 * initViews and setValuesForViews. Every bind records an exposure with RecommendDataManager under
 * the position derived from the channel passed to setChannel.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.manager.OnlineConfigManager;
import com.lannezo.ytaonovel.manager.RecommendDataManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelRecommendChannel;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterBookListRecommend1 extends AdapterBaseList<ModelBook> {
	
	/**
	 * Source of the exposure position string; while getRecommendPos returns null for it, binds
	 * record nothing.
	 */
	private ModelRecommendChannel channel; // 推荐位对应的频道
	
	public AdapterBookListRecommend1(List<ModelBook> items, Context context) {
		super(items, context);
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_online_book_list_recommend_1;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.ivFBBookCover = (ImageView) convertView.findViewById(R.id.ivFBBookCover);	
		viewHolder.ivFBVipNovelFlag = (ImageView) convertView.findViewById(R.id.ivFBVipNovelFlag);
		viewHolder.tvFBBookName = (TextView) convertView.findViewById(R.id.tvFBBookName);
		viewHolder.tvFBType = (TextView) convertView.findViewById(R.id.tvFBType);
		viewHolder.tvFBAuthor = (TextView) convertView.findViewById(R.id.tvFBAuthor);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		ModelBook item = mItems.get(position);
        String itemTitle = item.getBookName();
        String itemAuthor = item.getAuthor(); // 作者
        
        // Name and author pass through Html.fromHtml, so any markup in them is rendered rather
        // than shown literally; the author also gets the 著 suffix.
        viewHolder.tvFBBookName.setText(Html.fromHtml(itemTitle));
        viewHolder.tvFBAuthor.setText(Html.fromHtml(itemAuthor + " 著"));      
       
        viewHolder.tvFBType.setText(item.getTypeName());
        
        // 显示小说封面图
        MethodsUtil.setBookCoverImage(item.getBookName(), item.getBookCover(), viewHolder.ivFBBookCover);
        
        // 显示VIP标签
        final String vipConfig = OnlineConfigManager.getConfigParams(MyApp.mInstance, "vipIcon");
        // The flag shows only when the online vipIcon setting is exactly "1" and getVipFree() is
        // 1. Otherwise it is hidden, which also clears it on a reused row.
        if(vipConfig.equals("1") && item.getVipFree() == 1){
        	viewHolder.ivFBVipNovelFlag.setVisibility(View.VISIBLE);
        }else{
        	viewHolder.ivFBVipNovelFlag.setVisibility(View.GONE);
        }
        
        //记录露出  
        String position2 = RecommendDataManager.getRecommendPos(this.channel);
        if(position2 != null)
        	RecommendDataManager.getInstance().addRecommendDataShow(item.getBookId(), position2);
	}
	
	class MyViewHolder extends ViewHolder {
		ImageView ivFBBookCover;
		ImageView ivFBVipNovelFlag;
		TextView tvFBBookName;
        TextView tvFBType;
        TextView tvFBAuthor;
	}
	
	
	public ModelRecommendChannel getChannel() {
		return channel;
	}

	public void setChannel(ModelRecommendChannel channel) {
		this.channel = channel;
	}

}
