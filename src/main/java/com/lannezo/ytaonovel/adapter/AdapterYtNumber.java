/*
 * Lists purchasable account numbers with their coin prices and lets the user buy one from the
 * row's price button. setValuesForViews binds a row and attaches a click handler that builds a
 * confirmation text. Confirming in the dialog hands the chosen number to the hosting search
 * activity, which performs the change request, so the adapter's context must be that activity.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.activity.ActivitySearchYtNumber;
import com.lannezo.ytaonovel.model.ModelYtNumber;
import com.lannezo.ytaonovel.util.DialogUtil;

import java.util.List;

public class AdapterYtNumber extends AdapterBaseList<ModelYtNumber>
{
    public AdapterYtNumber(List<ModelYtNumber> items, Context context)
    {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder()
    {
        return new MyViewHolder();
    }

    @Override
    protected void initViews(View convertView)
    {
        // The inherited holder is cast to MyViewHolder, so it must be the object returned by
        // getViewHolder.
        MyViewHolder myHolder = (MyViewHolder) holder;
        myHolder.btnPrice = (Button) convertView.findViewById(R.id.btnPrice);
        myHolder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
    }

    @Override
    protected void setValuesForViews(View convertView, int position)
    {
        MyViewHolder mHolder = (MyViewHolder) holder;
        // Declared final so the click listeners below can capture this row's item.
        final ModelYtNumber ytNumber = mItems.get(position);
        mHolder.tvNumber.setText("阅听号: " + ytNumber.getNumber());
        mHolder.btnPrice.setText(ytNumber.getCoin() + " 阅币");

        // The listener is replaced on every bind, so a recycled row always acts on its current
        // item and never on the one it showed before.
        mHolder.btnPrice.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The message gives the number and price and says the current number still finds
                // the user in search. It then asks for confirmation, so both values appear twice,
                // e.g. number 88888 at 500 coins.
                String message = "将阅听号更换为 " + ytNumber.getNumber() + " 需要 " + ytNumber.getCoin() + " 阅币,";
                message += "更换成功后别人仍可以通过目前的阅听号搜索到你.\n\n";
                message += "你确定要支付 " + ytNumber.getCoin() + " 阅币将你的阅听号更换为 " + ytNumber.getNumber() + " 吗?";

                // The context is cast to ActivityFrame for the dialog and to
                // ActivitySearchYtNumber on confirm, so this adapter works only inside that
                // activity. The cancel button has no listener.
                DialogUtil.showTwoButtonDialog((ActivityFrame) mContext, "提示", message, "确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        ((ActivitySearchYtNumber) mContext).startChangeYtNumberRequest(ytNumber);
                    }
                }, "取消", null, true);
            }
        });
    }

    @Override
    protected int getLayResId()
    {
        return R.layout.item_yt_number_list;
    }

    class MyViewHolder extends ViewHolder
    {
        private Button btnPrice;
        private TextView tvNumber;
    }

}
