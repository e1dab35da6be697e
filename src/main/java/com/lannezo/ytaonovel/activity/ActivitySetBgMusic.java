/*
 * Edits the read-aloud background music settings: an on/off flag, the chosen track and its volume,
 * all read and written through BusinessUtil. Changes are pushed to GlobalManager's background
 * player right away. Volume is applied when the seek bar is released. For the flag or a new track,
 * the music is released and started again, but only while PlayerEngineManager reports PLAYING.
 * Picking a local track needs storage permission, which is checked through BusinessUtil before
 * ActivityScanMusic is opened for a result.
 */
package com.lannezo.ytaonovel.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.manager.PlayerEngineManager;
import com.lannezo.ytaonovel.model.ModelPermission;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivitySetBgMusic extends ActivityFrame {

	/**
	 * Request code that ties the permission prompt to onRequestPermissionsResult.
	 * REQUEST_CODE_SELECT_MUSIC does the same for the scan screen's result and onActivityResult.
	 */
	public static final int RC_PERMISSION_IMPORT = 1024;
	public static final int REQUEST_CODE_SELECT_MUSIC = 0x111;
	
	private TextView tvSelect;
	private View llSelectMusic;
	private TextView tvCurMusic, tvVolumeValue;
	private SeekBar sbVolume;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_set_bg_music);
	}

	@Override
	protected void initValues() {
		
	}
	
	@Override
	protected void initViews() {
		tvSelect = (TextView) findViewById(R.id.tvSelect);
		llSelectMusic = findViewById(R.id.llSelectMusic);
		tvCurMusic = (TextView) findViewById(R.id.tvCurMusic);
		tvVolumeValue = (TextView) findViewById(R.id.tvVolumeValue);
		sbVolume = (SeekBar) findViewById(R.id.sbVolume);
	}

	@Override
	protected void setValuesForViews() {
		tvTitle.setText("设置朗读背景音乐");
		if (BusinessUtil.playBgMusic()) {
			tvSelect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		} else {
			tvSelect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
		}
		
		// An empty path means no track has been chosen. Otherwise only the file name is shown, so
		// a path ending in /music/rain.mp3 displays rain.mp3.
		String strBgMusicPath = BusinessUtil.getBgMusicPath();
		if (strBgMusicPath.length() == 0) {
			tvCurMusic.setText("未选择");
		} else {
			File fBgMusic = new File(strBgMusicPath);
			tvCurMusic.setText(fBgMusic.getName());
		}
		
		// The seek bar and its label both start from the stored volume.
		sbVolume.setProgress(BusinessUtil.bgMusicVolume());
		tvVolumeValue.setText(("背景音乐音量:"+BusinessUtil.bgMusicVolume()));
	}
	
	@Override
	protected void setListeners() {
		sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Volume is saved and applied only when the drag ends. During a user drag,
				// onProgressChanged below updates just the label.
				BusinessUtil.setBgMusicVolume(sbVolume.getProgress());
				tvVolumeValue.setText(("背景音乐音量:"+sbVolume.getProgress()));
				// 调整背景音乐音量
				GlobalManager.getInstance().updateBgVolume(sbVolume.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					tvVolumeValue.setText(("背景音乐音量:"+progress));
				}
			}
		});
		
		//获取更多音乐
		findViewById(R.id.llMoreMusic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent itBgMusicTopicList = new Intent(mActivityFrame, ActivityBgMusicTopicList.class);
				startActivity(itBgMusicTopicList);
			}
		});
		
		//本地歌曲
		llSelectMusic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				List<ModelPermission> mPermissions = new ArrayList<ModelPermission>();
				ModelPermission modelPermission = new ModelPermission();
				modelPermission.setTitle("存储权限");
				modelPermission.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				modelPermission.setPrompt("读取文件需要此权限");
				
				mPermissions.add(modelPermission);
				// When this returns true, the scan screen opens at once. Otherwise it can still
				// open from onRequestPermissionsResult once the permission is granted.
				if (BusinessUtil.showPermissionPromptDialog(mActivityFrame, mPermissions,
				        RC_PERMISSION_IMPORT)) {
					Intent itSelectMusic = new Intent(mActivityFrame, ActivityScanMusic.class);
	                startActivityForResult(itSelectMusic, REQUEST_CODE_SELECT_MUSIC);
				}
			}
		});
		
		//是否开启背景音乐
		tvSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The stored flag and its checkbox icon are flipped together so they always match.
				if (BusinessUtil.playBgMusic()) {
					BusinessUtil.setPlayBgMusic(false);
					tvSelect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				} else {
					BusinessUtil.setPlayBgMusic(true);
					tvSelect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				}
				
				// Release comes before start, so the old background track stops first. Nothing
				// restarts while playback is not PLAYING.
				if (PlayerEngineManager.getInstance().getPlayState() == PlayerEngineManager.PlayState.PLAYING) {
					// 释放背景音乐
					GlobalManager.getInstance().releaseBgMusic();
					// 开始播放背景音乐
					GlobalManager.getInstance().startPLayBgMusic();
				}
			}
		});
	}

	@Override
	protected void setAdapters() {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, including a cancelled scan, changes nothing.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SELECT_MUSIC) {
			// Re-reads every setting, so the newly chosen track's name appears.
			setValuesForViews();
			//更改当前配乐
			if (PlayerEngineManager.getInstance().getPlayState() == PlayerEngineManager.PlayState.PLAYING) {
				// Unlike the toggle, a new track restarts the music only when background music is
				// enabled.
				if (BusinessUtil.playBgMusic()) {
					// 释放背景音乐
					GlobalManager.getInstance().releaseBgMusic();
					// 开始播放背景音乐
					GlobalManager.getInstance().startPLayBgMusic();
				}
			}
		}
	}
	
	@Override
	protected void initOver() {
		
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    if (requestCode == RC_PERMISSION_IMPORT) {
    		// Checks the permission's current state rather than reading grantResults.
    		if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
    		    Intent itSelectMusic = new Intent(mActivityFrame, ActivityScanMusic.class);
                startActivityForResult(itSelectMusic, REQUEST_CODE_SELECT_MUSIC);
    		} else {
    		    String promptMsg = "\n" + getString(R.string.app_name) + "需要获取存储权限才能读取文件。\n\n";
    		    promptMsg = promptMsg + "请点击下个界面中的\"权限\"开启存储权限后再试。\n";
    			// If the permission is refused, a two-button dialog offers a confirm button that
    			// opens this app's system details page through a package: URI, where storage can
    			// be granted.
    			DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", promptMsg, "去设置",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent itSetting = new Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            itSetting.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(itSetting);
                        }
                    }, "取消", null, false);
    		}
        }
	}

}
