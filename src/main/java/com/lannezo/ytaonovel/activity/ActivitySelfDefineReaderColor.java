/*
 * Lets the user build a custom reading theme: a background that is either an RGB color or a picked
 * image, plus an RGB text color, all previewed live on the screen. Saved preferences seed six
 * static channel values, their seekbars and edit texts in setValuesForViews. onProgressChanged and
 * afterTextChanged keep each seekbar and its edit text in step, using an edit-text tag of "1" to
 * mark a programmatic text change that must be skipped. The two title views act as a radio pair
 * whose tags ("1"/"0") record the chosen background source, and the confirm button reads those
 * tags to decide what to persist. Picking an image runs through a permission prompt, the system
 * picker, a copy into private storage and a downsampled decode before it is shown.
 */
package com.lannezo.ytaonovel.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.model.ModelPermission;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.FileUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义阅读模式的颜色
 * 
 */
public class ActivitySelfDefineReaderColor extends ActivityFrame implements
		SeekBar.OnSeekBarChangeListener, TextWatcher {
	/**
	 * Root layout whose background is the live preview, either Color.rgb(r, g, b) or bgDrawable.
	 */
	private LinearLayout llSelfRoot;
	// 选择背景颜色
	private SeekBar seekbar1;
	private SeekBar seekbar2;
	private SeekBar seekbar3;
	/**
	 * Edit texts mirroring seekbar1-3; their tag is "1" right after a seekbar writes them, so
	 * afterTextChanged ignores that echo.
	 */
	private EditText etR;
	private EditText etG;
	private EditText etB;
	// 选择字体颜色
	private SeekBar seekbar11;
	private SeekBar seekbar21;
	private SeekBar seekbar31;
	private EditText etR1;
	private EditText etG1;
	private EditText etB1;
	private TextView tvBgImageTitle;
	private TextView tvBgColorTitle;
	private ImageView ivBgImage;
	/**
	 * Decoded background image; null until one loads, and both the image title click and the
	 * confirm button refuse image mode while it is null.
	 */
	private BitmapDrawable bgDrawable;
	/**
	 * Path of the file behind bgDrawable, stored as readerBgImagePath on confirm.
	 */
	private String bgImagePath;

	/**
	 * 预览字体的view
	 */
	private TextView view;
	/**
	 * Current background and text channels, static so they are shared by every instance; written
	 * by setValuesForViews, the seekbars and the edit texts, and read on confirm.
	 */
	static int r, g, b;
	static int r1, g1, b1;

	/**
	 * Request code handed to the permission prompt and matched in onRequestPermissionsResult.
	 */
	public final static int RC_PERMISSION_IMPORT = 1024;

	@Override
	protected void initValues() {
	}

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.bn_activity_self_define_reader_color);
	}

	@Override
	protected void initViews() {
		llSelfRoot = (LinearLayout) findViewById(R.id.llSelfRoot);
		view = (TextView) findViewById(R.id.view1);

		seekbar1 = (SeekBar) findViewById(R.id.seek1);
		seekbar2 = (SeekBar) findViewById(R.id.seek2);
		seekbar3 = (SeekBar) findViewById(R.id.seek3);
		etR = (EditText) findViewById(R.id.etR);
		etG = (EditText) findViewById(R.id.etG);
		etB = (EditText) findViewById(R.id.etB);
		seekbar11 = (SeekBar) findViewById(R.id.seek11);
		seekbar21 = (SeekBar) findViewById(R.id.seek21);
		seekbar31 = (SeekBar) findViewById(R.id.seek31);
		etR1 = (EditText) findViewById(R.id.etR1);
		etG1 = (EditText) findViewById(R.id.etG1);
		etB1 = (EditText) findViewById(R.id.etB1);

		tvBgImageTitle = (TextView) findViewById(R.id.tvBgImageTitle);
		tvBgColorTitle = (TextView) findViewById(R.id.tvBgColorTitle);
		ivBgImage = (ImageView) findViewById(R.id.ivBgImage);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
    @Override
	protected void setValuesForViews() {
		tvTitle.setText("设置阅读背景和字体颜色");
		btnRight.setText("确定");
		btnRight.setVisibility(View.VISIBLE);
		//初始化检查背景颜色和字体颜色
		r = PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorReadBgR", 11);
		g = PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorReadBgG", 25);
		b = PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorReadBgB", 43);
		// onProgressChanged ignores these programmatic calls because fromUser is false.
		seekbar1.setProgress(r);
		seekbar2.setProgress(g);
		seekbar3.setProgress(b);
		etR.setText(r + "");
		etG.setText(g + "");
		etB.setText(b + "");
		// Tags must start as "0": afterTextChanged calls getTag().equals(...), so it needs a
		// non-null tag, and "0" lets the first user edit through.
		etR.setTag("0");
		etG.setTag("0");
		etB.setTag("0");
		// Puts the cursor after the last digit.
		etR.setSelection(etR.getText().toString().length());
		etG.setSelection(etG.getText().toString().length());
		etB.setSelection(etB.getText().toString().length());

		// With nothing saved, text color defaults to 77,100,131 and background to 11,25,43.
		r1 = PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorReadTextR", 77);
		g1 = PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorReadTextG", 100);
		b1 = PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorReadTextB", 131);
		seekbar11.setProgress(r1);
		seekbar21.setProgress(g1);
		seekbar31.setProgress(b1);
		view.setTextColor(Color.rgb(r1, g1, b1));
		etR1.setText(r1 + "");
		etG1.setText(g1 + "");
		etB1.setText(b1 + "");
		etR1.setTag("0");
		etG1.setTag("0");
		etB1.setTag("0");
		etR1.setSelection(etR1.getText().toString().length());
		etG1.setSelection(etG1.getText().toString().length());
		etB1.setSelection(etB1.getText().toString().length());
		// Loads the saved image if a path is stored; bgDrawable stays null when the file is
		// missing or cannot be decoded.
		String path = BusinessUtil.getReaderBgImagePath();
		if (path.length() > 0) {
			Bitmap bitmap = getDrawable(path);
			if (bitmap != null) {
				ivBgImage.setImageBitmap(bitmap);
				bgDrawable = new BitmapDrawable(MyApp.mInstance.getResources(),
						bitmap);
				bgImagePath = path;
			}
		}

		// Image mode is restored only when the saved flag is 1 and the image actually decoded;
		// otherwise the screen falls back to color mode even if the flag says image.
		if (PreferencesUtil.getInstance(mActivityFrame).getInt(
				"ReadModeBgUseImage") == 1
				&& bgDrawable != null) {
			tvBgColorTitle.setTag("0");
			tvBgImageTitle.setTag("1");
			tvBgImageTitle.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.checkbox_selected, 0, 0, 0);
			tvBgColorTitle.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.checkbox_unselected, 0, 0, 0);
			// setBackground exists from API 16 (JELLY_BEAN); older devices use the deprecated
			// setBackgroundDrawable.
			if (BusinessUtil.getSdkInt() >= Build.VERSION_CODES.JELLY_BEAN) {
				llSelfRoot.setBackground(bgDrawable);
			} else {
				llSelfRoot.setBackgroundDrawable(bgDrawable);
			}
		} else {
			tvBgColorTitle.setTag("1");
			tvBgImageTitle.setTag("0");
			tvBgImageTitle.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.checkbox_unselected, 0, 0, 0);
			tvBgColorTitle.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.checkbox_selected, 0, 0, 0);
			llSelfRoot.setBackgroundColor(Color.rgb(r, g, b));
		}
	}

	@Override
	protected void initOver() {
	}

	@Override
	protected void setAdapters() {
	}

	@Override
	protected void setListeners() {
		// The activity is the listener for all six seekbars and six edit texts; the callbacks tell
		// them apart by reference.
		seekbar1.setOnSeekBarChangeListener(this);
		seekbar2.setOnSeekBarChangeListener(this);
		seekbar3.setOnSeekBarChangeListener(this);
		etR.addTextChangedListener(this);
		etG.addTextChangedListener(this);
		etB.addTextChangedListener(this);

		seekbar11.setOnSeekBarChangeListener(this);
		seekbar21.setOnSeekBarChangeListener(this);
		seekbar31.setOnSeekBarChangeListener(this);
		etR1.addTextChangedListener(this);
		etG1.addTextChangedListener(this);
		etB1.addTextChangedListener(this);
		btnRight.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
			    // Image mode saves only the flag, the image path and the text color; the
			    // background RGB preferences keep their earlier values.
			    if (tvBgImageTitle.getTag() != null && tvBgImageTitle.getTag().equals("1")) {
                    if (bgDrawable == null) {
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                                "请先选择背景图片", "知道了", null, true);
                        return;
                    }
                    GlobalManager.getInstance().setReaderBgDrawable(bgDrawable);
                    PreferencesUtil.getInstance(mActivityFrame).putInt("ReadModeBgUseImage", 1);
                    PreferencesUtil.getInstance(mActivityFrame).putString("readerBgImagePath", bgImagePath);
                    //保存字体颜色
                    PreferencesUtil.getInstance(MyApp.mInstance).putInt("selfColorReadTextR", r1);
                    PreferencesUtil.getInstance(MyApp.mInstance).putInt("selfColorReadTextG", g1);
                    PreferencesUtil.getInstance(MyApp.mInstance).putInt("selfColorReadTextB", b1);
                    // Same read mode value as the color branch below.
                    BusinessUtil.setReadMode(7);
                    // RESULT_OK tells the caller a new theme was saved.
                    setResult(RESULT_OK);
                    finish();
                    MethodsUtil.showToast("设置成功");
                    return;
                }
				
				// Color mode clears the image flag and saves all six channels; readerBgImagePath
				// is left untouched, so the image is offered again next time.
				PreferencesUtil.getInstance(mActivityFrame).putInt("ReadModeBgUseImage", 0);
				PreferencesUtil.getInstance(MyApp.mInstance).putInt("selfColorReadBgR", r);
				PreferencesUtil.getInstance(MyApp.mInstance).putInt("selfColorReadBgG", g);
				PreferencesUtil.getInstance(MyApp.mInstance).putInt("selfColorReadBgB", b);
				PreferencesUtil.getInstance(MyApp.mInstance).putInt("selfColorReadTextR", r1);
				PreferencesUtil.getInstance(MyApp.mInstance).putInt("selfColorReadTextG", g1);
				PreferencesUtil.getInstance(MyApp.mInstance).putInt("selfColorReadTextB", b1);
				BusinessUtil.setReadMode(7);
				setResult(RESULT_OK);
				finish();
				MethodsUtil.showToast("设置成功");
			}
		});
		ivBgImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for WRITE_EXTERNAL_STORAGE through the shared prompt; when it returns true
				// the picker opens at once, and the permission answer otherwise comes back to
				// onRequestPermissionsResult with RC_PERMISSION_IMPORT.
				List<ModelPermission> pList = new ArrayList<ModelPermission>();
				ModelPermission mp = new ModelPermission();
				mp.setTitle("存储权限");
				mp.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				mp.setPrompt("读取图片需要此权限");
				pList.add(mp);
				if (BusinessUtil.showPermissionPromptDialog(
						mActivityFrame, pList, RC_PERMISSION_IMPORT)) {
					selectPicFromLocal();
				}
			}
		});
		tvBgImageTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Image mode needs a decoded image first.
				if (bgDrawable == null) {
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
							"请先选择背景图片", "知道了", null, true);
					return;
				}
				tvBgColorTitle.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.checkbox_unselected, 0, 0, 0);
				tvBgImageTitle.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.checkbox_selected, 0, 0, 0);
				if (BusinessUtil.getSdkInt() >= Build.VERSION_CODES.JELLY_BEAN) {
					llSelfRoot.setBackground(bgDrawable);
				} else {
					llSelfRoot.setBackgroundDrawable(bgDrawable);
				}
				// These tags are the record of the chosen source; the confirm button and
				// afterTextChanged read tvBgImageTitle's tag.
				tvBgColorTitle.setTag("0");
				tvBgImageTitle.setTag("1");
			}
		});
		tvBgColorTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvBgImageTitle.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.checkbox_unselected, 0, 0, 0);
				tvBgColorTitle.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.checkbox_selected, 0, 0, 0);
				// Repaints from the current r, g, b, so values changed while in image mode show up
				// here.
				llSelfRoot.setBackgroundColor(Color
						.rgb(r, g, b));
				tvBgColorTitle.setTag("1");
				tvBgImageTitle.setTag("0");
			}
		});
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// setProgress calls from setValuesForViews and afterTextChanged report fromUser false and
		// stop here, which keeps seekbar and text from feeding each other in a loop.
		if (!fromUser) {
			return;
		}
		if (seekBar == seekbar1) {
			r = seekbar1.getProgress();
			// Tag set before setText, because setText fires afterTextChanged, which sees "1",
			// resets it to "0" and returns without re-reading the value.
			etR.setTag("1");
			etR.setText(r + "");
			etR.setSelection(etR.getText().toString().length());
			// Dragging a background bar switches to color mode and repaints llSelfRoot through the
			// click handler; the text bars below do not.
			tvBgColorTitle.performClick();
		} else if (seekBar == seekbar2) {
			g = seekbar2.getProgress();
			etG.setTag("1");
			etG.setText(g + "");
			etG.setSelection(etG.getText().toString().length());
			tvBgColorTitle.performClick();
		} else if (seekBar == seekbar3) {
			b = seekbar3.getProgress();
			etB.setTag("1");
			etB.setText(b + "");
			etB.setSelection(etB.getText().toString().length());
			tvBgColorTitle.performClick();
		} else if (seekBar == seekbar11) {
			r1 = seekbar11.getProgress();
			etR1.setTag("1");
			etR1.setText(r1 + "");
			etR1.setSelection(etR1.getText().toString().length());
		} else if (seekBar == seekbar21) {
			g1 = seekbar21.getProgress();
			etG1.setTag("1");
			etG1.setText(g1 + "");
			etG1.setSelection(etG1.getText().toString().length());
		} else if (seekBar == seekbar31) {
			b1 = seekbar31.getProgress();
			etB1.setTag("1");
			etB1.setText(b1 + "");
			etB1.setSelection(etB1.getText().toString().length());
		}
		// Runs after every user drag, including background bars, keeping the preview text current.
		view.setTextColor(Color.rgb(r1, g1, b1));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Empty or non-numeric text, e.g. "" while deleting or "12a", logs and returns, leaving
		// the channel unchanged; values outside 0..255, e.g. "300", are dropped the same way.
		int num;
		try {
			num = Integer.valueOf(s.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (num < 0 || num > 255) {
			return;
		}
		// Identity comparison with each field's Editable picks out which edit text changed.
		if (s == etR.getText()) {
			if (etR.getTag().equals("1")) {
				// progressbar发生变动产生的改变
				etR.setTag("0");
				return;
			}
			r = Integer.valueOf(s.toString());
		} else if (s == etG.getText()) {
			if (etG.getTag().equals("1")) {
				// progressbar发生变动产生的改变
				etG.setTag("0");
				return;
			}
			g = Integer.valueOf(s.toString());
		} else if (s == etB.getText()) {
			if (etB.getTag().equals("1")) {
				// progressbar发生变动产生的改变
				etB.setTag("0");
				return;
			}
			b = Integer.valueOf(s.toString());
		} else if (s == etR1.getText()) {
			if (etR1.getTag().equals("1")) {
				// progressbar发生变动产生的改变
				etR1.setTag("0");
				return;
			}
			r1 = Integer.valueOf(s.toString());
		} else if (s == etG1.getText()) {
			if (etG1.getTag().equals("1")) {
				// progressbar发生变动产生的改变
				etG1.setTag("0");
				return;
			}
			g1 = Integer.valueOf(s.toString());
		} else if (s == etB1.getText()) {
			if (etB1.getTag().equals("1")) {
				// progressbar发生变动产生的改变
				etB1.setTag("0");
				return;
			}
			b1 = Integer.valueOf(s.toString());
		}
		// Pushes all six channels back to the seekbars; these calls report fromUser false, so
		// onProgressChanged returns without writing the text again. Example: typing "200" in etG
		// sets g to 200 and moves seekbar2 to 200.
		seekbar1.setProgress(r);
		seekbar2.setProgress(g);
		seekbar3.setProgress(b);
		seekbar11.setProgress(r1);
		seekbar21.setProgress(g1);
		seekbar31.setProgress(b1);
		// Repaints the background only in color mode, so typing a value never covers a chosen
		// image.
		if (!"1".equals(tvBgImageTitle.getTag())) {
			llSelfRoot.setBackgroundColor(Color.rgb(r, g, b));
		}
		view.setTextColor(Color.rgb(r1, g1, b1));
	}

	/**
	 * Request code for the picker intents, checked in onActivityResult.
	 */
	public final static int REQUEST_CODE_LOCAL = 19;

	// /////////////以下是导入本地图片相关代码/////////////////////////
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful picker result that carries data is handled.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_LOCAL
				&& data != null) {
			Uri uri = data.getData();
			if (uri == null) {
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
						"\n加载此图片失败\n", "知道了", null, true);
				return;
			}
			// Each pick is copied under the app's "temp" directory, to readerBg.jpg or, when that
			// file is the saved background, to readerBg1.jpg, so the saved file is kept until
			// confirm. The stored path points at this copy rather than at the picker's content
			// URI.
			String copyPath = MyApp.mInstance.getDir("temp", Context.MODE_PRIVATE)
					+ File.separator + "readerBg.jpg";
			if (copyPath.equals(BusinessUtil.getReaderBgImagePath())) {
				copyPath = MyApp.mInstance.getDir("temp", Context.MODE_PRIVATE)
						+ File.separator + "readerBg1.jpg";
			}
			// Whether the copy worked is judged only by the target file existing afterwards.
			FileUtil.writeUriToPrivateFile(uri, copyPath);
			File f = new File(copyPath);
			if (!f.exists()) {
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
						"\n加载此图片失败\n", "知道了", null, true);
				return;
			}
			// Decoded with getDrawable's downsampling to screen width.
			Bitmap bitmap = getDrawable(copyPath);
			if (bitmap == null) {
				DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
						"\n加载此图片失败\n", "知道了", null, true);
				return;
			} else {
				ivBgImage.setImageBitmap(bitmap);
				bgDrawable = new BitmapDrawable(
						MyApp.mInstance.getResources(), bitmap);
				bgImagePath = copyPath;
				// performClick switches the preview to image mode and marks the image title
				// selected.
				tvBgImageTitle.performClick();
			}
		}
	}

	/**
	 * 通过隐式意图调用系统图库
	 */
	public void selectPicFromLocal() {
		// ACTION_GET_CONTENT is tried first; if starting it throws, ACTION_PICK on the media store
		// images is tried, and if that throws too a toast says no picker was found.
		try {
			Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
			intent1.setType("image/*");
			startActivityForResult(intent1, REQUEST_CODE_LOCAL);
		} catch (Exception e) {
			try {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
						REQUEST_CODE_LOCAL);
			} catch (Exception e2) {
				// Logs the first exception, from ACTION_GET_CONTENT.
				e.printStackTrace();
				MethodsUtil.showToast("没有找到选择图片的程序");
			}
		}
	}

	/**
	 * 压缩图片
	 */
	public Bitmap getDrawable(String filePath) {
		// Returns null for a missing file or one whose dimensions cannot be read.
		File f = new File(filePath);
		if (f.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// First pass reads only the dimensions, without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			if (options.outHeight > 0 && options.outWidth > 0) {
				int width = MethodsUtil.getScreenWidth();
				// Integer division plus one: on a 1080-wide screen a 720-wide image gets
				// 720/1080+1 = 1 (full size) and a 2160-wide image gets 2160/1080+1 = 3.
				options.inSampleSize = options.outWidth / width + 1;
				options.inJustDecodeBounds = false;
				return BitmapFactory.decodeFile(filePath, options);
			} else {
				return null;
			}
		}
		return null;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the import request is handled: on grant the picker opens, otherwise a dialog offers
		// to open this app's details settings page.
		if (requestCode == RC_PERMISSION_IMPORT) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				selectPicFromLocal();
			} else {
				String message = "\n"
						+ getString(R.string.app_name)
						+ "需要获取存储权限才能读取图片。\n\n请点击下个界面中的\"权限\"开启存储权限后再试。\n";
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示",
						message, "去设置", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(
										android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								// A "package:" URI with this app's package name targets its own
								// settings page.
								intent.setData(Uri.parse("package:"
										+ getPackageName()));
								startActivity(intent);
							}
						}, "取消", null, false);
			}
		}
	}
}
