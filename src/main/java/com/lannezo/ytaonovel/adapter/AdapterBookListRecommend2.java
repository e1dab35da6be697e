/*
 * Binds ModelBook rows into the smallest recommendation row: cover, VIP flag, name and type.
 * AdapterBaseList builds each row with getLayResId, getViewHolder and initViews, then fills it
 * through setValuesForViews. Unlike the other recommendation adapters, it holds no channel and
 * records no exposure.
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
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterBookListRecommend2 extends AdapterBaseList<ModelBook> {
	
	public AdapterBookListRecommend2(List<ModelBook> items, Context context) {
		super(items, context);
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_online_book_list_recommend_2;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		// Only these four views are looked up, matching the four fields of MyViewHolder.
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.ivFBBookCover = (ImageView) convertView.findViewById(R.id.ivFBBookCover);	
		viewHolder.ivFBVipNovelFlag = (ImageView) convertView.findViewById(R.id.ivFBVipNovelFlag);
		viewHolder.tvFBBookName = (TextView) convertView.findViewById(R.id.tvFBBookName);
		viewHolder.tvFBType = (TextView) convertView.findViewById(R.id.tvFBType);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		ModelBook item = mItems.get(position);
        String itemTitle = item.getBookName();
        String itemAuthor = item.getAuthor(); // 作者
        
        // Only the name is shown, rendered as HTML; no author line is filled here.
        viewHolder.tvFBBookName.setText(Html.fromHtml(itemTitle));
        
        viewHolder.tvFBType.setText(item.getTypeName());
        
        // 显示小说封面图
        MethodsUtil.setBookCoverImage(item.getBookName(), item.getBookCover(), viewHolder.ivFBBookCover);
        
        // 显示VIP标签
        final String vipConfig = OnlineConfigManager.getConfigParams(MyApp.mInstance, "vipIcon");
        // The VIP icon needs both the online vipIcon setting equal to "1" and getVipFree() equal
        // to 1. Otherwise it is hidden, so a reused row loses a stale icon.
        if(vipConfig.equals("1") && item.getVipFree() == 1){
        	viewHolder.ivFBVipNovelFlag.setVisibility(View.VISIBLE);
        }else{
        	viewHolder.ivFBVipNovelFlag.setVisibility(View.GONE);
        }
	}
	
	class MyViewHolder extends ViewHolder {
		ImageView ivFBBookCover;
		ImageView ivFBVipNovelFlag;
		TextView tvFBBookName;
        TextView tvFBType;
	}	

}
