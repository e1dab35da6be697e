/*
 * Lists coin price packages, each with a checkbox that marks the one selected. The selection lives
 * in curCoin, which outside code sets through setCurCoin, and each bind compares the row's item
 * against it. Bonus text appears only for packages that send extra coins.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelCoinPrice;
import com.lannezo.ytaonovel.util.BusinessUtil;

import java.util.List;

public class AdapterBuyCoinList extends AdapterBaseList<ModelCoinPrice> {
	/**
	 * This is compared by reference in setValuesForViews, so it must be the same object as a list
	 * element, not an equal copy. A null value leaves every row unchecked.
	 */
	private ModelCoinPrice curCoin;
	public AdapterBuyCoinList(List<ModelCoinPrice> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View convertView) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		holder.tvName=(TextView) convertView.findViewById(R.id.tvName);
		holder.tvSend=(TextView) convertView.findViewById(R.id.tvSend);
		holder.ivState=(ImageView) convertView.findViewById(R.id.ivState);
	}

	@Override
	protected void setValuesForViews(View convertView, int position) {
		MyViewHolder holder = (MyViewHolder) this.holder;
		ModelCoinPrice model = mItems.get(position);
		String title=model.getMoney()+" 元充 "+model.getBuyCoin()+" 阅币";
		holder.tvName.setText(title);
		// A zero bonus hides the bonus line entirely.
		if(model.getSendCoin()==0){
			holder.tvSend.setVisibility(View.GONE);
		}else{
			holder.tvSend.setVisibility(View.VISIBLE);
			holder.tvSend.setText("加送 "+model.getSendCoin()+" 阅币");
			// Bound accounts get an extra vote mention when the bonus is at least 30. For example,
			// 30 qualifies and 29 does not.
			if(BusinessUtil.isBindAccount()&&model.getSendCoin()>=30){
				holder.tvSend.setText("加送 "+model.getSendCoin()+" 阅币, 另送点赞票");
			}
		}
		if(mItems.get(position)==this.curCoin){
			holder.ivState.setImageResource(R.drawable.checkbox_selected);
		}else{
			holder.ivState.setImageResource(R.drawable.checkbox_unselected);
		}
	}

	public ModelCoinPrice getCurCoin() {
		return curCoin;
	}

	/**
	 * This only assigns the field. The caller has to redraw the list for the checkboxes to change.
	 */
	public void setCurCoin(ModelCoinPrice curCoin) {
		this.curCoin = curCoin;
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_buy_coin_list;
	}

	class MyViewHolder extends ViewHolder{
		TextView tvName;
		TextView tvSend;
		ImageView ivState;
	}
}
