/*
 * Shows TTS engines, one row each, with a label, an optional detail line and either a checkbox or
 * a download button. Installed engines get a checkbox that is ticked when the engine counts as in
 * use. Missing engines get a button that has TtsManager prompt a download. What counts as in use
 * depends on whether TtsManager's current TTS is a SystemTts.
 */
package com.lannezo.ytaonovel.adapter;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.model.ModelTtsEngine;
import com.lannezo.ytaonovel.tts.MyTts;
import com.lannezo.ytaonovel.tts.SystemTts;
import com.lannezo.ytaonovel.tts.TtsManager;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.List;

/**
 * 系统TTS引擎列表
 */
public class AdapterSystemTtsList extends AdapterBaseList<ModelTtsEngine> {

    public AdapterSystemTtsList(List<ModelTtsEngine> items, Context context) {
        super(items, context);
    }

    @Override
    protected ViewHolder getViewHolder() {
        return new MyViewHolder();
    }

    protected void initViews(View view) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        holder.btnDownload = (Button) view.findViewById(R.id.btnDownload);
        holder.ivSelected = (ImageView) view.findViewById(R.id.ivSelected);
        holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        holder.tvDetail = (TextView) view.findViewById(R.id.tvDetail);
    }

    protected void setValuesForViews(View view, int position) {
        MyViewHolder holder = (MyViewHolder) this.holder;
        final ModelTtsEngine engine = mItems.get(position);
        TextToSpeech.EngineInfo info = engine.getEngineInfo();
        holder.tvTitle.setText(info.label);

        // getDetail must not be null; an empty detail hides the detail line.
        if (engine.getDetail().length() > 0) {
            holder.tvDetail.setVisibility(View.VISIBLE);
            holder.tvDetail.setText(engine.getDetail());
        } else {
            holder.tvDetail.setVisibility(View.GONE);
        }

        // Whether the engine is installed is checked by its package name, EngineInfo.name.
        if (MethodsUtil.checkAppInstalled(info.name)) {
            //TTS引擎存在，则显示勾选、不显示下载
            holder.ivSelected.setVisibility(View.VISIBLE);
            holder.btnDownload.setVisibility(View.GONE);

            MyTts tts = TtsManager.getInstance().getTts();
            if (tts instanceof SystemTts) {
                // The engine saved by the app wins. When none is saved (an empty string), the live
                // TextToSpeech default engine is used. A null default becomes "" so the equals
                // test below cannot throw.
                String defaultEngine = BusinessUtil.getSystemTtsEngine();
                if (defaultEngine.length() == 0) {
                    defaultEngine = ((SystemTts) tts).getTts().getDefaultEngine();
                    if (defaultEngine == null) defaultEngine = "";
                }
                // Ticked only when the package name matches and the entry's tts type is 0, so
                // other-type entries for the same package stay unticked.
                if (defaultEngine.equals(info.name) && engine.getTtsType() == 0) {
                    holder.ivSelected.setImageResource(R.drawable.checkbox_selected);
                } else {
                    holder.ivSelected.setImageResource(R.drawable.checkbox_unselected);
                }
            } else {
                // When the current TTS is not a SystemTts, only the row with this exact label is
                // ticked.
                if (engine.getEngineInfo().label.equals("讯飞语记(SDK)")) {
                    holder.ivSelected.setImageResource(R.drawable.checkbox_selected);
                } else {
                    holder.ivSelected.setImageResource(R.drawable.checkbox_unselected);
                }
            }

        } else {
            holder.ivSelected.setVisibility(View.GONE);
            holder.btnDownload.setVisibility(View.VISIBLE);
            holder.btnDownload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The list must be hosted in an ActivityFrame, since the context is cast to
                    // one here.
                    TtsManager.promptDownloadEngine(((ActivityFrame) mContext), engine);
                }
            });
        }
    }

    @Override
    protected int getLayResId() {
        return R.layout.item_system_tts_list;
    }

    class MyViewHolder extends ViewHolder {

        private TextView tvTitle, tvDetail;
        private Button btnDownload;
        private ImageView ivSelected;
    }
}
