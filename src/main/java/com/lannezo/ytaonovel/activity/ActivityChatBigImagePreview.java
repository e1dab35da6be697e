/*
 * Pages full-screen through a list of image paths passed in the intent, shows a 1-based
 * "current／total" counter, and saves the current image to the download directory. initValues
 * normalises the paths once. The pager's page listener keeps curIndex in step with the page shown,
 * and both the save action and the index guard read that field. Saving needs storage permission.
 * It runs either straight from the click or, after a permission request, from
 * onRequestPermissionsResult. Either way it copies an already-loaded cached file rather than
 * downloading again. Leaving the screen clears the images held by RemoteBigImageLoadManager.
 */
package com.lannezo.ytaonovel.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.control.ImageOriginPager;
import com.lannezo.ytaonovel.imageselect.AdapterRemoteBigImagePreview;
import com.lannezo.ytaonovel.imageselect.RemoteBigImageLoadManager;
import com.lannezo.ytaonovel.model.ModelPermission;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.FileUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityChatBigImagePreview extends ActivityFrame {

	/**
	 * onRequestPermissionsResult uses this request code to recognise the save-photo permission
	 * request.
	 */
	public static final int RC_PERMISSION_SAVE_PHOTO = 1025;

	public static final String CUR_INDEX = "curIndex";
	public static final String IMAGES = "images";

	private TextView tvSave, tvExit;
	private ImageOriginPager viewPager;
	private AdapterRemoteBigImagePreview adapter;

	private List<String> images;
	private int curIndex;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.player_activity_big_image_preview);
	}

	@Override
	protected void initValues() {
		images = new ArrayList<>();
		// The IMAGES extra must be a serializable List<String>.
		List<String> originImages = (List<String>) getIntent().getSerializableExtra(IMAGES);
		for (String str : originImages) {
			// Only the first matching separator is applied, checked in the order '?', '!', '@',
			// and everything from it onward is dropped. For example, "a.jpg?w=100" becomes "a.jpg"
			// and "b.jpg!small" becomes "b.jpg", but "c.jpg?x!y" keeps only "c.jpg".
			if (str.contains("?")) {
				str = str.split("\\?")[0];
			} else if (str.contains("!")) {
				str = str.split("!")[0];
			} else if (str.contains("@")) {
				str = str.split("@")[0];
			}
			images.add(str);
		}
		adapter = new AdapterRemoteBigImagePreview(mActivityFrame, images);

		// The start index defaults to 0 when the extra is missing; initOver moves the pager to it.
		curIndex = getIntent().getIntExtra(CUR_INDEX, 0);
	}

	@Override
	protected void initViews() {
		viewPager = findViewById(R.id.viewPager);
		tvExit = findViewById(R.id.tvExit);
		tvSave = findViewById(R.id.tvSave);
	}

	@Override
	protected void setValuesForViews() {
		// The counter starts at page 1. onPageSelected later rewrites it as position plus one,
		// e.g. position 2 of 5 images gives "3／5".
		tvTitle.setText(1 + "／" + images.size());
		tvExit.setText(1 + "／" + images.size() + "\n退出");
	}

	@Override
	protected void setListeners() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				tvTitle.setText((position + 1) + "／" + images.size());
				tvExit.setText((position + 1) + "／" + images.size() + "\n退出");
				curIndex = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		tvExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This guard covers an empty image list or a stale index, so no save is attempted.
				if (curIndex >= images.size()) {
					return;
				}
				List<ModelPermission> ps = new ArrayList<>();
				ModelPermission p = new ModelPermission();
				p.setTitle("存储权限");
				p.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				p.setPrompt("保存图片需要此权限");
				ps.add(p);
				// The image is saved here only when the prompt helper returns true. Otherwise the
				// outcome comes back through onRequestPermissionsResult with
				// RC_PERMISSION_SAVE_PHOTO.
				if (BusinessUtil.showPermissionPromptDialog(mActivityFrame, ps, RC_PERMISSION_SAVE_PHOTO)) {
					doSaveImage();
				}
			}
		});
	}

	@Override
	protected void setAdapters() {
		viewPager.setAdapter(adapter);
	}

	@Override
	protected void initOver() {
		viewPager.setCurrentItem(curIndex);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Images loaded for this preview are released when the screen is destroyed.
		RemoteBigImageLoadManager.getInstance().clearAllImage();
	}

	/**
	 * 执行保存图片
	 */
	private void doSaveImage() {
		String remoteImagePath = images.get(curIndex);
		// The extension match is case-sensitive: only a path ending exactly in ".png" keeps .png,
		// and anything else, including ".PNG", is saved as .jpg.
		String fileExr = ".png";
		if (!remoteImagePath.endsWith(".png")) {
			fileExr = ".jpg";
		}
		String localImagePath;
		String remoteImagePathLower = remoteImagePath.toLowerCase();
		// For http, https or ftp paths, the file is looked up in IMAGE_CACHE_DIR under the path's
		// hashCode plus the extension. Any other path is treated as a local file and used as is.
		if (remoteImagePathLower.startsWith("http:")
				|| remoteImagePathLower.startsWith("https:")
				|| remoteImagePathLower.startsWith("ftp:")) {
			localImagePath = ConstantsUtil.IMAGE_CACHE_DIR + remoteImagePath.hashCode() + fileExr;
		} else {
			localImagePath = remoteImagePath;
		}
		// If the cached file does not exist yet, the user is told to wait until the image has
		// loaded.
		if (!FileUtil.isFileExist(localImagePath)) {
			MethodsUtil.showToast("请图片加载成功后再试");
			return;
		}
		
		// The saved name uses the same hashCode, so saving the same image twice writes to the same
		// target file.
		String saveImagePath = ConstantsUtil.DOWNLOAD_IMAGE_DIR + remoteImagePath.hashCode() + fileExr;
		try {
			FileUtil.copyFile(localImagePath, saveImagePath);
			// 通知图库更新
			Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			scannerIntent.setData(Uri.fromFile(new File(saveImagePath)));
			sendBroadcast(scannerIntent);
			
			DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
					"已保存到" + ConstantsUtil.DOWNLOAD_IMAGE_DIR + "目录下",
					"知道了", null, true);
		} catch (Exception e) {
			e.printStackTrace();
			// Appending "" turns a null exception message into the text "null" instead of passing
			// null to the toast.
			MethodsUtil.showToast(e.getMessage() + "");
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == RC_PERMISSION_SAVE_PHOTO) {
			// The permission is checked again directly instead of reading grantResults. If it is
			// denied, the dialog's first button opens this app's system settings page so the user
			// can grant it manually.
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				doSaveImage();
			} else {
				String content = "\n" + getString(R.string.app_name)
						+ "需要获取存储权限才能使用保存图片。\n\n请点击下个界面中的\"权限\"开启存储权限后再试。\n";
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", content,
						"去设置", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								i.setData(Uri.parse("package:" + getPackageName()));
								startActivity(i);
							}
						}, "取消", null, false);
			}
		}
	}
}
