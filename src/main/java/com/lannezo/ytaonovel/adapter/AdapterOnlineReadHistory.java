/*
 * Lists online read-history entries as one TextView each, with the book name and the author on two
 * lines, reusing the item_guangchang_list layout. initViews stores tvTitle in the inherited holder
 * and setValuesForViews fills it; because of string concatenation, a null name or author appears
 * as the text "null".
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelOnlineBookReadHistory;

import java.util.List;

public class AdapterOnlineReadHistory extends AdapterBaseList<ModelOnlineBookReadHistory>{
	
	public AdapterOnlineReadHistory(List<ModelOnlineBookReadHistory> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		MyViewHolder myViewHolder = (MyViewHolder) holder;
		myViewHolder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
	}

	@Override
	protected void setValuesForViews(View view, int position) {
		MyViewHolder myHolder = (MyViewHolder) holder;
		ModelOnlineBookReadHistory itemData = mItems.get(position);
		myHolder.tvTitle.setText("书名: "+ itemData.getBookName() + "\n作者: "+itemData.getAuthor());
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_guangchang_list;
	}

	public class MyViewHolder extends ViewHolder {
		public TextView tvTitle;
	}
}
