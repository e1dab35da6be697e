/*
 * Adapter that lists books by title alone, using the item_guangchang_list row layout.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelBook;

import java.util.List;

public class AdapterAutoBuyBookList extends AdapterBaseList<ModelBook>{

	public AdapterAutoBuyBookList(List<ModelBook> items, Context cxt) {
		super(items, cxt);
	}

	@Override
	protected AdapterBaseList<ModelBook>.ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		MyViewHolder holder = (MyViewHolder)this.holder;
		holder.tvTitle = (TextView)view.findViewById(R.id.tvTitle);
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_guangchang_list;
	}

	@Override
	protected void setValuesForViews(View view, int position) {
		MyViewHolder holder = (MyViewHolder)this.holder;
        // Falls back to the book id when the name is null; concatenating with an empty string
        // turns either value into text whatever its type.
        if(mItems.get(position).getBookName()!=null){
        	holder.tvTitle.setText(""+mItems.get(position).getBookName());
        }else{
        	holder.tvTitle.setText(""+mItems.get(position).getBookId());
        }
	}

	
public class MyViewHolder extends ViewHolder{
	public TextView tvTitle;
}

}
