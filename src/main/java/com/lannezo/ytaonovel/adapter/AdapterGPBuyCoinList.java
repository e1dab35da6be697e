/*
 * Renders each ModelPrice as a two-label row: the coin amount with the 阅币 suffix, and the money
 * amount with a USD suffix, both read on every bind.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelCoinPrice;
import com.lannezo.ytaonovel.model.ModelPrice;

import java.util.List;

/**
 * 功能描述:谷歌支付获取产品列表适配器
 */
public class AdapterGPBuyCoinList extends AdapterBaseList<ModelPrice> {
	
	private ModelCoinPrice curCoin;

	public AdapterGPBuyCoinList(List<ModelPrice> items, Context context) {
		super(items, context);
	}

	@Override
	protected ViewHolder getViewHolder() {
		return new MyViewHolder();
	}

	@Override
	protected void initViews(View view) {
		MyViewHolder _viewHolder = (MyViewHolder) holder;
		_viewHolder.tvCoin = (TextView)view.findViewById(R.id.tvCoin);
		_viewHolder.tvPrice = (TextView)view.findViewById(R.id.tvPrice);
	}

	@Override
	protected void setValuesForViews(View view, int position) {
		MyViewHolder _viewHolder = (MyViewHolder) holder;
		
		ModelPrice price = mItems.get(position);
		
		// For a price of 100 coins and money 0.99 the row reads 100阅币 and 0.99 USD; values are
		// concatenated as they are, with no number formatting.
		_viewHolder.tvCoin.setText(price.getCoin()+"阅币");
		_viewHolder.tvPrice.setText(price.getMoney()+" USD");
	}

	public ModelCoinPrice getCurCoin() {
		return curCoin;
	}

	public void setCurCoin(ModelCoinPrice curCoin) {
		this.curCoin = curCoin;
	}

	@Override
	protected int getLayResId() {
		return R.layout.item_gp_buy_coin_list;
	}
	
	class MyViewHolder extends ViewHolder {
		TextView tvCoin;
		TextView tvPrice;
	}

}
