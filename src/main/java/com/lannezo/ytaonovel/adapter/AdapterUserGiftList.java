/*
 * Shows each ModelGiftBox as an icon with a label giving its name and count, sized so that five
 * cells share the screen width. A static width is computed once when the class is loaded, and
 * initViews applies it to the label width and to both sides of the square icon. setValuesForViews
 * then fills the text and loads the image by URL.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelGiftBox;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

public class AdapterUserGiftList extends AdapterBaseList<ModelGiftBox> {
	/**
	 * Cell width shared by all instances: the screen width minus 36 dp, split five ways. At 1080
	 * px and density 3 this is (1080 - 108) / 5 = 194 px.
	 */
	private static int width;
	static{
		width = MethodsUtil.getScreenWidth();
		width -= (int) (36*MethodsUtil.getScreenDensity());
		width /= 5;
	}
	
	public AdapterUserGiftList(List<ModelGiftBox> mItems, Context mContext) {
		super(mItems, mContext);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder holder = (MyViewHolder)this.holder;
		holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
		holder.ivIcon = (ImageView)convertView.findViewById(R.id.ivIcon);
		// Any exception while resizing is printed, and the views keep the sizes from the layout.
		try {
			holder.tvName.getLayoutParams().width = width;
			holder.ivIcon.getLayoutParams().height = width;
			holder.ivIcon.getLayoutParams().width = width;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_user_gift_list;
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder holder = (MyViewHolder)this.holder;
		// The label joins the name, an "X" and the count, so a gift named Rose with count 3 reads
		// "RoseX3".
		holder.tvName.setText(mItems.get(position).getName()+"X"+mItems.get(position).getCount());
		MethodsUtil.setImageViewImage(mItems.get(position).getImageUrl(), holder.ivIcon);
	}
	
	class MyViewHolder extends ViewHolder {
		TextView tvName;
		ImageView ivIcon;
	}
}
