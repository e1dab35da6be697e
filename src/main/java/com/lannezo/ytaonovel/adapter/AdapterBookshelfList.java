/*
 * Binds each bookshelf ModelBook into a list row: getViewHolder supplies a MyViewHolder, initViews
 * looks up its views in the row, and setValuesForViews casts the inherited holder field back to
 * MyViewHolder and fills it from mItems at the given position. The progress text depends on
 * whether the book is local, an audiobook or a text book. An update badge compares two chapter
 * counts stored under the book id in two separate preference stores. Binding a book whose
 * getPreFavorite() is 1 also reports it to RecommendDataManager.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.manager.RecommendDataManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtilNewChapterCount;
import com.lannezo.ytaonovel.util.PreferencesUtilOldChapterCount;

import java.util.List;

public class AdapterBookshelfList extends AdapterBaseList<ModelBook> {

	public AdapterBookshelfList(List<ModelBook> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvBookName=(TextView) convertView.findViewById(R.id.tvBookName);
		holder.tvLastChapter=(TextView) convertView.findViewById(R.id.tvLastChapter);
		holder.tvProgress=(TextView) convertView.findViewById(R.id.tvProgress);
		holder.ivUpdateFlag=(ImageView) convertView.findViewById(R.id.ivUpdateFlag);
		holder.ivBookCover=(ImageView) convertView.findViewById(R.id.ivBookCover);
		holder.ivPlay=(ImageView) convertView.findViewById(R.id.ivPlay);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		ModelBook model=mItems.get(position);
		holder.tvBookName.setText(model.getBookName());
		// Local books show their stored percent and a fixed label in place of chapter information.
		if(model.isLocalBook()){
			holder.tvProgress.setText(model.getPercent());
			holder.tvLastChapter.setText("本地文件");
		}else{
			
			holder.tvLastChapter.setText("最新章节:"+model.getLastChapterName());
			if(model.getIsAudioBook()==1){
				if(model.getLastReadChapterName()==null){
					holder.tvProgress.setText("还没开始收听");
				}else{
					holder.tvProgress.setText("听到:"+model.getLastReadChapterName());
				}
			}else{
				// For text books a null chapter name falls back to the chapter number. When a name
				// exists, a chapter of 0 or less is shown as not started.
				if(model.getLastReadChapterName()==null){
					holder.tvProgress.setText("读到:第"+model.getLastReadChapter()+"章");
				}else if(model.getLastReadChapter()>0){
					holder.tvProgress.setText("读到:"+model.getLastReadChapterName());
				}else{
					holder.tvProgress.setText("还没开始阅读");
				}
			}
		}
		MethodsUtil.setBookCoverImage(model.getBookName(), model.getBookCover(), holder.ivBookCover);
		// Both counts are keyed by the book id turned into a string, e.g. id 42 reads key "42"
		// from each store.
		int oldChapterCount=PreferencesUtilOldChapterCount.getInstance(MyApp.mInstance).getInt(""+model.getBookId());
		int newChapterCount=PreferencesUtilNewChapterCount.getInstance(MyApp.mInstance).getInt(""+model.getBookId());
		// The badge shows only when both counts are positive and the new one is larger. For
		// example, old 120 and new 125 shows it, while an old count of 0 hides it whatever the new
		// count is.
		if(oldChapterCount>0&newChapterCount>0&newChapterCount>oldChapterCount){
			holder.ivUpdateFlag.setVisibility(View.VISIBLE);
		}else{
			holder.ivUpdateFlag.setVisibility(View.GONE);
		}
		if(model.getIsAudioBook()==1){
			holder.ivPlay.setVisibility(View.VISIBLE);
		}else{
			holder.ivPlay.setVisibility(View.GONE);
		}
		// This runs each time this row is bound, not once per book.
		if(model.getPreFavorite()==1){
			//书籍从推荐位加入书架数据
			RecommendDataManager.getInstance().addRecommendDataShow(model.getBookId(),"加入书架");
		}
		
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_bookshelf_list;
	}
	
	
	class MyViewHolder extends ViewHolder{
		TextView tvBookName;
		TextView tvLastChapter;
		TextView tvProgress;
		ImageView ivUpdateFlag;
		ImageView ivBookCover;
		ImageView ivPlay;
	}
}
