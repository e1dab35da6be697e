/*
 * A settings screen with one switch, the "onlyWifiDownloadAudio" preference, which is read as true
 * when nothing has been stored yet. The checkbox drawable beside tvWifiDownload mirrors its value.
 */
package com.lannezo.ytaonovel.audio;

import android.view.View;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.util.PreferencesUtil;

public class ActivityAudioSetting extends ActivityFrame {

	private TextView tvWifiDownload;
	private View llWifiDownload;
	
	@Override
	protected void setMyContentView() {
		this.setContentView(R.layout.bn_audio_activity_setting);
	}

	@Override
	protected void initValues() {
		
	}

	@Override
	protected void initViews() {
		tvWifiDownload = (TextView) this.findViewById(R.id.tvWifiDownload);
		llWifiDownload = this.findViewById(R.id.llWifiDownload);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("有声书下载设置");
		// The same default of true is used here and in the click handler, so the first tap stores
		// false.
		if (PreferencesUtil.getInstance(mActivityFrame).getBoolean("onlyWifiDownloadAudio", true)) {
			tvWifiDownload.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		} else {
			tvWifiDownload.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		}
	}

	@Override
	protected void setListeners() {
		llWifiDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Reads the stored value and stores its inverse. It then redraws the checkbox from
				// the new value, not from the view's current state.
				boolean b = !PreferencesUtil.getInstance(mActivityFrame).getBoolean("onlyWifiDownloadAudio", true);
				PreferencesUtil.getInstance(mActivityFrame).putBoolean("onlyWifiDownloadAudio", b);
				if (b) {
					tvWifiDownload.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				} else {
					tvWifiDownload.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
			}
		});
	}

	@Override
	protected void setAdapters() {
		
	}

	@Override
	protected void initOver() {
		
	}

}
