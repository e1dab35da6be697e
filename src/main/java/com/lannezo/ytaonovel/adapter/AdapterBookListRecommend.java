/*
 * Binds ModelBook rows into a recommendation row showing cover, VIP flag, name, author, type, up
 * to four tags and a plain-text brief. AdapterBaseList builds each row through getLayResId,
 * getViewHolder and initViews, then fills it with setValuesForViews. Each bind also records an
 * exposure of the book with RecommendDataManager under a position string derived from the channel
 * passed to setChannel. When that position is null, nothing is recorded.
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

public class AdapterBookListRecommend extends AdapterBaseList<ModelBook> {
	
	/**
	 * Read on every bind to look up the exposure position, so changing it affects only rows bound
	 * afterwards.
	 */
	private ModelRecommendChannel channel; // 推荐位对应的频道
	
	public AdapterBookListRecommend(List<ModelBook> items, Context context) {
		super(items, context);
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_online_book_list_recommend;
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
		viewHolder.tvFBTags = (TextView) convertView.findViewById(R.id.tvFBTags);
		viewHolder.tvFBBrief = (TextView) convertView.findViewById(R.id.tvFBBrief);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		ModelBook item = mItems.get(position);
        String itemTitle = item.getBookName();
        String itemAuthor = item.getAuthor(); // 作者
        
        viewHolder.tvFBBookName.setText(Html.fromHtml(itemTitle));
        viewHolder.tvFBAuthor.setText(Html.fromHtml(itemAuthor + " 著"));      
        String intro = item.getAllInfo() == null ? "" : item.getAllInfo().replace("\n", ",").replace("　", "");
        viewHolder.tvFBBrief.setText(intro);
        viewHolder.tvFBType.setText(item.getTypeName());
        
        StringBuilder sb = new StringBuilder();
		if(item.getTags() != null){
			String[] tags = item.getTags().split(",");
			int count = 0;
			for(String tag : tags){
				// Up to four non-blank tags, bracketed and separated by a full-width space; blank
				// entries from ",," do not count toward the four.
				if(count < 4){
					if(tag.trim().length() == 0){ continue; }
					if(sb.length() > 0) { sb.append("　"); }
					sb.append("[").append(tag).append("]");
					count ++;
				}else{
					break;
				}
			}
		}
        // Two brief lines when tags show and three without. Both branches reset visibility, so a
        // reused row drops the previous book's tags.
        if(sb.length() > 0){
        	viewHolder.tvFBTags.setText(sb.toString());
        	viewHolder.tvFBTags.setVisibility(View.VISIBLE);
        	viewHolder.tvFBBrief.setMaxLines(2);
        }else{
        	viewHolder.tvFBTags.setVisibility(View.GONE);
        	viewHolder.tvFBBrief.setMaxLines(3);
        }
        
        // 显示小说封面图
        MethodsUtil.setBookCoverImage(item.getBookName(), item.getBookCover(), viewHolder.ivFBBookCover);
        
        // 显示VIP标签
        final String vipConfig = OnlineConfigManager.getConfigParams(MyApp.mInstance, "vipIcon");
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
        TextView tvFBTags;
        TextView tvFBBrief;
	}
	
	
	public ModelRecommendChannel getChannel() {
		return channel;
	}

	public void setChannel(ModelRecommendChannel channel) {
		this.channel = channel;
	}

}
