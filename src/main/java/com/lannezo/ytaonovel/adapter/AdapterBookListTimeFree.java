/*
 * Binds time-limited free novels into a book list row. Each ModelTimeFreeNovel wraps a ModelBook,
 * whose fields fill the title, author, intro, score, tags, status, cover and VIP flag as in the
 * main book list. The wrapper itself supplies the free-reading period. AdapterBaseList builds each
 * row via getLayResId, getViewHolder and initViews and fills it with setValuesForViews. This
 * adapter has no search highlight, recommended label or channel line.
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
import com.lannezo.ytaonovel.model.ModelTimeFreeNovel;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterBookListTimeFree extends AdapterBaseList<ModelTimeFreeNovel> {

	public AdapterBookListTimeFree(List<ModelTimeFreeNovel> items, Context context) {
		super(items, context);
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_online_book_list_time_free;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.tvDetail = (TextView) convertView.findViewById(R.id.tvDetail);
		viewHolder.tvTags = (TextView) convertView.findViewById(R.id.tvTags);
		viewHolder.tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
		viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		viewHolder.tvExt = (TextView) convertView.findViewById(R.id.tvExt);
		viewHolder.tvBrief = (TextView) convertView.findViewById(R.id.tvBrief);
		viewHolder.tvState = (TextView) convertView.findViewById(R.id.tvState);
		viewHolder.ivBookCover = (ImageView) convertView.findViewById(R.id.ivBookCover);
		viewHolder.ivVipNovelFlag = (ImageView) convertView.findViewById(R.id.ivVipNovelFlag);
		viewHolder.tvTimeFree = (TextView) convertView.findViewById(R.id.tvTimeFree);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		// Book data comes from the wrapper's getNovel(); the wrapper is read again at the end only
		// for its start and end dates.
		ModelBook item = mItems.get(position).getNovel();
        String itemTitle = item.getBookName();
        String itemAuthor = item.getAuthor();
        viewHolder.tvTitle.setText(Html.fromHtml(itemTitle));
        viewHolder.tvAuthor.setText(Html.fromHtml(itemAuthor + " 著"));
        // Escaped intro HTML is unwrapped as in the main list: &amp;lt;br&amp;gt; becomes
        // &lt;br&gt;, then <br>, then a space.
        String intro = item.getAllInfo().replace("amp;", "").replace("&lt;", "<").replace("&gt;", ">");
        intro = intro.replace("<div>", " ").replace("</div>", " ");
        intro = intro.replace("<p>", " ").replace("</p>", " ");
        intro = intro.replace("<br>", " ").replace("</br>", " ").replace("<br/>", " ");
        // Full-width spaces become ASCII spaces first, because trim removes only characters up to
        // U+0020.
        intro = intro.replace("　", " "); // 去除文字前的两个空格
        intro = intro.trim();
        viewHolder.tvBrief.setText(Html.fromHtml(intro));
        
        // 显示星级、类别
        String typeString = item.getTypeName();
		if(typeString == null){ typeString = ""; }
        // The shown score is twice the average with one decimal: 3.75 prints as 7.5分, followed by
        // the type, or nothing after the space when the type is null.
        String detailString = String.format("%.1f分　%s", item.getAverageScore()*2.0f, typeString);
        viewHolder.tvDetail.setText(detailString);
        // 标签
        StringBuilder sb = new StringBuilder();
		if(item.getTags() != null){
			String[] tags = item.getTags().split(",");
			int count = 0;
			for(String tag : tags){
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
        // The brief is limited to two lines beside the tag line and three without it. Visibility
        // is set in both branches so a reused row is reset.
        if(sb.length() > 0){
        	viewHolder.tvTags.setText(sb.toString());
        	viewHolder.tvTags.setVisibility(View.VISIBLE);
        	viewHolder.tvBrief.setMaxLines(2);
        }else{
        	viewHolder.tvTags.setVisibility(View.GONE);
        	viewHolder.tvBrief.setMaxLines(3);
        }
        
        // 完本状态
        String endString = item.getEnd()==1 ? "完本" : "连载";
        endString = endString+"　"+item.getChapterCount()+"章";
        viewHolder.tvState.setText(endString);
        
        // 显示小说封面图
        MethodsUtil.setBookCoverImage(item.getBookName(), item.getBookCover(), viewHolder.ivBookCover);
        
        // 显示VIP标签
 		final String vipConfig = OnlineConfigManager.getConfigParams(MyApp.mInstance, "vipIcon");
 		if(vipConfig.equals("1") && item.getVipFree() == 1){
 			viewHolder.ivVipNovelFlag.setVisibility(View.VISIBLE);
 		}else{
 			viewHolder.ivVipNovelFlag.setVisibility(View.GONE);
 		}
 		
 		// The dates are inserted exactly as getStartDate and getEndDate return them, with no
 		// formatting here.
 		viewHolder.tvTimeFree.setText("免费阅读时间: "+ mItems.get(position).getStartDate() + " 到 " + mItems.get(position).getEndDate());
	}
	
	/**
	 * Caches the row's child views, looked up once per inflated row in initViews.
	 */
	class MyViewHolder extends ViewHolder {
		TextView tvDetail;
		TextView tvTags;
		TextView tvTitle;
		TextView tvAuthor;
		TextView tvBrief;
		TextView tvState;
		TextView tvExt;
		ImageView ivBookCover;
		ImageView ivVipNovelFlag;
		TextView tvTimeFree;
	}
	
}
