/*
 * Binds ModelBook rows into the standard online book list row. AdapterBaseList drives the adapter
 * through four hooks: getLayResId names the layout, getViewHolder and initViews cache the row's
 * views, and setValuesForViews fills them for each position. Four settings made through the
 * setters steer the binding. A search keyword is marked in red in the title and author, the
 * recommended book's row shows the ad label, disableBooks mode shows the ext text in full in place
 * of the intro and tags, and newBooks suppresses the channel line inside
 * ActivityRecommendNovelList. Setters take effect only for rows bound after the call.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityRecommendNovelList;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.manager.OnlineConfigManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterBookList extends AdapterBaseList<ModelBook> {

	/**
	 * Null turns highlighting off; otherwise every literal, case-sensitive occurrence in the title
	 * and author is wrapped in a red font tag before HTML rendering.
	 */
	private String searchKeyword;
	private boolean disableBooks;
	private boolean newBooks;
	/**
	 * Compared by reference in setValuesForViews, so it must be the very instance held in the
	 * list; an equal copy never gets the ad label.
	 */
	private ModelBook recommend;
	
	private int mLastFlowAdPosition; // 流式广告Item的位置
	private View mLastFlowAdView; // 流式广告实例化后的view
	
	public AdapterBookList(List<ModelBook> items, Context context) {
		super(items, context);
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_online_book_list;
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		// holder is inherited from AdapterBaseList and cast to the type built by getViewHolder;
		// any other holder type would throw ClassCastException.
		MyViewHolder viewHolder = (MyViewHolder) holder;
		viewHolder.tvDetail = (TextView) convertView.findViewById(R.id.tvDetail);
		viewHolder.tvTags = (TextView) convertView.findViewById(R.id.tvTags);
		viewHolder.tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
		viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		viewHolder.tvExt = (TextView) convertView.findViewById(R.id.tvExt);
		viewHolder.tvAd = (TextView) convertView.findViewById(R.id.tvAd);
		viewHolder.tvBrief = (TextView) convertView.findViewById(R.id.tvBrief);
		viewHolder.tvState = (TextView) convertView.findViewById(R.id.tvState);
		viewHolder.ivBookCover = (ImageView) convertView.findViewById(R.id.ivBookCover);
		viewHolder.ivVipNovelFlag = (ImageView) convertView.findViewById(R.id.ivVipNovelFlag);
		viewHolder.ivSignFlag = (ImageView) convertView.findViewById(R.id.ivSignFlag);
		viewHolder.llAd = (LinearLayout) convertView.findViewById(R.id.llAd);
		
		// This runs once per inflated row. setValuesForViews resets tag visibility and brief max
		// lines on every bind, then applies these settings again in disableBooks mode.
		if (this.disableBooks) {
			viewHolder.tvBrief.setMaxLines(100);
			viewHolder.tvTags.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		ModelBook item = mItems.get(position);
        String itemTitle = item.getBookName();
        String itemAuthor = item.getAuthor();
        // For example, keyword 天 turns 天下 into <font color="#ff0000">天</font>下, which
        // Html.fromHtml then renders with 天 in red.
        if (this.searchKeyword != null) {
        	itemTitle = itemTitle.replace(this.searchKeyword, "<font color=\"#ff0000\">" + this.searchKeyword + "</font>");
        	itemAuthor = itemAuthor.replace(this.searchKeyword, "<font color=\"#ff0000\">" + this.searchKeyword + "</font>");
        }
        viewHolder.tvTitle.setText(Html.fromHtml(itemTitle));
        viewHolder.tvAuthor.setText(Html.fromHtml(itemAuthor + " 著"));
        
        // Both branches set visibility so that a reused row view never keeps the label from the
        // book it showed before.
        if(recommend == item) {
        	viewHolder.tvAd.setVisibility(View.VISIBLE);
        } else {
        	viewHolder.tvAd.setVisibility(View.GONE);
        }
        
        // The intro arrives HTML-escaped. Stripping amp; first turns &amp;lt;p&amp;gt; into
        // &lt;p&gt;, the next two replaces make it <p>, and the lines below turn such block tags
        // into spaces so the brief reads as one paragraph.
        String intro = item.getAllInfo().replace("amp;", "").replace("&lt;", "<").replace("&gt;", ">");
        intro = intro.replace("<div>", " ").replace("</div>", " ");
        intro = intro.replace("<p>", " ").replace("</p>", " ");
        intro = intro.replace("<br>", " ").replace("</br>", " ").replace("<br/>", " ");
        // Full-width spaces must become ASCII first, because trim removes only characters up to
        // U+0020.
        intro = intro.replace("　", " "); // 去除文字前的两个空格
        intro = intro.trim();
        viewHolder.tvBrief.setText(Html.fromHtml(intro));
        
        // 显示星级、类别
        String typeString = item.getTypeName();
		if(typeString == null){ typeString = ""; }
        // The score is shown doubled with one decimal: an average of 4.3 prints as 8.6分, then a
        // full-width space, then the type name, or nothing when the type is null.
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
        // The brief gets two lines when the tag line is visible and three when it is hidden.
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
        
        // 推荐位设置
 		if(mContext instanceof ActivityRecommendNovelList) {
 			ActivityRecommendNovelList atyRecommend = (ActivityRecommendNovelList) mContext;
 			if(!newBooks){
 				String channelId = atyRecommend.getChannelId();
 				if(channelId.equals("10") || channelId.equals("14")) {
 					viewHolder.tvExt.setVisibility(View.VISIBLE);
 					String connText = "连更 "+item.getCuDay()+" 天";
 					viewHolder.tvExt.setText(connText);
 				} else if(channelId.equals("11") || channelId.equals("15")) {
 					viewHolder.tvExt.setVisibility(View.VISIBLE);
 					String wordText = "";
 					wordText += item.getMuWord();
 					// Counts above 10000 are shown in 万 with one decimal, so 25300 becomes 2.5万;
 					// exactly 10000 stays 10000.
 					if(item.getMuWord() > 10000){
 						wordText = String.format("%.1f万", item.getMuWord()/10000.0);
 					}
 					String connText = "更新 "+wordText+" 字";
 					viewHolder.tvExt.setText(connText);
 				}
 			}
 		} 
 		
 		// Runs last so it overrides the intro text and the max lines chosen by the tag block; the
 		// ext value is set as plain text, without HTML parsing.
 		if (this.disableBooks) {
 			viewHolder.tvBrief.setText(""+item.getExt());
 			viewHolder.tvBrief.setMaxLines(100);
 			viewHolder.tvTags.setVisibility(View.GONE);
 		}
	}
	
	/**
	 * Caches the row's child views, looked up once in initViews, so binding needs no findViewById
	 * calls.
	 */
	class MyViewHolder extends ViewHolder {
		TextView tvDetail;
		TextView tvTags;
		TextView tvTitle;
		TextView tvAuthor;
		TextView tvBrief;
		TextView tvState;
		TextView tvExt;
		TextView tvAd;
		ImageView ivBookCover;
		ImageView ivVipNovelFlag;
		ImageView ivSignFlag;
		LinearLayout llAd;
	}

	public String getSearchKeyword() {
		return searchKeyword;
	}

	public void setSearchKeyword(String searchKeyword) {
		this.searchKeyword = searchKeyword;
	}

	public boolean isDisableBooks() {
		return disableBooks;
	}

	public void setDisableBooks(boolean disableBooks) {
		this.disableBooks = disableBooks;
	}

	public boolean isNewBooks() {
		return newBooks;
	}

	public void setNewBooks(boolean newBooks) {
		this.newBooks = newBooks;
	}

	public ModelBook getRecommend() {
		return recommend;
	}

	public void setRecommend(ModelBook recommend) {
		this.recommend = recommend;
	}
	
}
