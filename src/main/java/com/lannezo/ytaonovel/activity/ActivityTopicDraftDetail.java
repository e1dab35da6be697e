/*
 * Shows the full text of one topic draft received as a serialized ModelTopicDraft under the
 * TOPIC_DRAFT extra. The title bar's right button copies that text to the clipboard, and on
 * Honeycomb and later the text can also be selected directly.
 */
package com.lannezo.ytaonovel.activity;

import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.model.ModelTopicDraft;

public class ActivityTopicDraftDetail extends ActivityFrame{

    /**
     * Intent extra key; the draft list screen puts the tapped draft under it.
     */
    public static final String TOPIC_DRAFT = "topicDraft";
    
    private TextView tvDetail;
    private ModelTopicDraft draft;
    
    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_recyle_detail);
    }

    @Override
    protected void initValues() {
        
        draft = (ModelTopicDraft) getIntent().getSerializableExtra(TOPIC_DRAFT);
    }

    @Override
    protected void initViews() {
        
        tvDetail = (TextView) findViewById(R.id.tvDetail);
    }

    @Override
    protected void setValuesForViews() {
        
        tvTitle.setText("详细内容");
        tvDetail.setText(draft.getContent());
        
        // setTextIsSelectable exists only from Honeycomb on, so older devices rely on the copy
        // button alone.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            tvDetail.setTextIsSelectable(true);
        }
        
        btnRight.setText("复 制");
        btnRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListeners() {
        
        btnRight.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {

                //得到剪贴板管理器    
                ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);   
                // Copies the text the view currently shows, which is the draft content set in
                // setValuesForViews.
                String content = tvDetail.getText().toString();
                cmb.setText(content);
                
                Toast.makeText(mActivityFrame, "已经复制到粘贴板", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void initOver() {

    }

    @Override
    protected void setAdapters() {

    }

}
