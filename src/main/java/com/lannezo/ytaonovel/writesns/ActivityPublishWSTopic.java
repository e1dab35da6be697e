/*
 * Lets the user compose a writing-community topic, either an experience post or a help request
 * depending on the intent extra, with up to nine images. Publishing runs in a fixed order: the
 * publish click checks length and sensitive words, a confirm dialog calls checkImage, and
 * checkImage uploads any images before handing their URLs to doPublish. The images list is shared
 * by the grid adapter, the picker and the publish path, and holds a trailing null as the add cell
 * while fewer than nine images are chosen. onPause saves the text as a draft unless publishing
 * succeeded, in which case it deletes the stored draft.
 */
package com.lannezo.ytaonovel.writesns;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.activity.ActivityTopicDraftList;
import com.lannezo.ytaonovel.adapter.AdapterSnsAddImageList;
import com.lannezo.ytaonovel.asynctask.HttpGetQiniuUploadToken;
import com.lannezo.ytaonovel.asynctask.HttpGetSexWords;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.MyGridView;
import com.lannezo.ytaonovel.db.TopicDraftDao;
import com.lannezo.ytaonovel.imageselect.ActivityLocalSmallImageList;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.NetworkManager;
import com.lannezo.ytaonovel.model.ModelIllegalPos;
import com.lannezo.ytaonovel.model.ModelPermission;
import com.lannezo.ytaonovel.model.ModelTopicDraft;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.UploadImageUtil;
import com.qiniu.android.storage.UpCancellationSignal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布写手社区主帖子页面
 */
public class ActivityPublishWSTopic extends ActivityFrame {
	/** 发布帖子类型,0,发布经验分享,1,发布求助 */
	public static final String TYPE = "type";
	
	/**
	 * Request code given to the permission prompt and matched again in onRequestPermissionsResult,
	 * which then opens the image picker.
	 */
	public static final int RC_PERMISSION_SELECT_PHOTO = 1024 + 1;
	
	/** 选择图片的请求码 */
	public static final int REQUEST_CODE_ADD_IMAGE = 273;
	
	// 当前页面状态
	private int mType;
	/** 添加的图片地址列表 */
	private List<String> images;
	/** 网格view的adapter，用来显示要添加的图片 */
	private AdapterSnsAddImageList imageAdapter;
	/** 标记当前发帖子内容是否是html * */
	private int isHtml;
	/** 发布是否成功 **/
	private boolean publishSuccess;
	/** 是否取消了发帖 **/
	private boolean isCancelPublish;
	
	// 组件
	/** 内容编辑框 */
	private EditText etContent;
	/** 状态栏中的字数显示控件 */
	private TextView tvWordCount;
	/** 状态栏中的图片数量控件 */
	private TextView tvImageCount;
	/** 本地草稿控件 */
	private Button btnDraft;
	/** 添加超链接控件 */
	private ImageView ivAddLink;
	/** 添加图片展示view */
	private MyGridView imageGridView;
	/** 是否允许复制 **/
	private TextView tvCanCopy;
	
	// 异步请求
	/** 发布请求 */
	private HttpAddWSTopic mAddTopicTask;
	/** 待保存的草稿对象 **/
	private ModelTopicDraft mDraft;
	
	@Override
	protected void setMyContentView() {
		setContentView(R.layout.writesns_activity_write_topic);
	}

	@Override
	protected void initValues() {
		// A missing extra defaults to 0, the experience type; any other value is titled as a help
		// request.
		mType = getIntent().getIntExtra(TYPE, 0);
		
		// Starts with a single null, the add-image cell, so images.get(0) == null means no image
		// has been chosen yet.
		images = new ArrayList<String>();
		images.add(null);
		imageAdapter = new AdapterSnsAddImageList(images, mActivityFrame);
	}

	@Override
	protected void initViews() {
		tvCanCopy = (TextView) findViewById(R.id.tvCanCopy);
		etContent = (EditText) findViewById(R.id.etContent);
		tvWordCount = (TextView) findViewById(R.id.tvWordCount);
		btnDraft = (Button) findViewById(R.id.btnDraft);
		ivAddLink = (ImageView) findViewById(R.id.ivAddLink);
		tvImageCount = (TextView) findViewById(R.id.tvImageCount);
		imageGridView = (MyGridView) findViewById(R.id.imageGridView);
	}

	@Override
	protected void setValuesForViews() {
		btnRight.setText("发 布");
		btnRight.setVisibility(View.VISIBLE);
		if (mType == 0) {
			tvTitle.setText("发布经验分享");
		} else {
			tvTitle.setText("发布求助");
		}
		etContent.requestFocus();
		
		String hint = "1，写作讨论区只能发布写作相关的帖子\n2，写作无关的一律删除\n3，被设置为精华的帖子奖励10阅币";
		etContent.setHint(hint);
		
		// Shows the starting count; the text watcher keeps it current after each edit.
		final String wordNum = etContent.length() + "/5000";
		tvWordCount.setText(wordNum);
		// The add-link button stays visible only when the signed-in account id is 4; for other
		// accounts no link can be inserted, so isHtml stays 0.
		int id = AccountManager.getInstance().getUserInfo().getId();
		if (id != 4) {
			ivAddLink.setVisibility(View.GONE);
		}
		
		// The tag mirrors the checkbox: "1", the default, allows copying and is read by doPublish
		// as canCopy.
		tvCanCopy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
		tvCanCopy.setTag("1");
	}

	@Override
	protected void setListeners() {
		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				final String wordHint = etContent.length() + "/5000";
				tvWordCount.setText(wordHint);
			}
		});
		
		//点击发布
		btnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text-only posts need at least 20 characters, while posts with images need just
				// one; e.g. 5 characters plus an image passes both checks.
				String content = etContent.getText().toString();
				//长度小于20字，并且没有图片，则提示
				if (content.length() < 20 && images.get(0) == null) {
					MethodsUtil.showToast("内容不能少于20个字哦");
					return;
				}
				//有图片但内容为空，提示
				if (content.length() <= 0 && images.get(0) != null) {
					MethodsUtil.showToast("内容不能为空哦");
					return;
				}
				
				//检测非法内容
				ModelIllegalPos illegal = BusinessUtil.checkIllegalContent(etContent.getText().toString());
				// A non-null result carries the keyword and its start and end offsets, which get
				// selected in the editor; the confirm dialog is shown only when no sensitive word
				// is found.
				if (illegal != null) {
					// 选中内容定位到非法片段
					etContent.clearFocus();
					etContent.requestFocus();
					etContent.setSelection(illegal.getStartPos(), illegal.getEndPos());
					
					String message = "内容中含有'" + illegal.getKeyword() + "'等敏感词,无法发布,请先修改!";
					// 对话框
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示", message,
							"知道了", null, true);
				} else {
					DialogUtil.showTwoButtonDialog(mActivityFrame,
							"提示", "\n检查好了吗?确定要发布了吗?\n", "取消", null,
							"确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									checkImage();
								}
							}, true);
				}
			}
		});
		
		// 点击添加图片的格子
		imageGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the trailing null cell reacts; tapping a cell that holds an image does
				// nothing here.
				if (images.get(position) == null) {
					// 申请存储权限判断
					List<ModelPermission> permissionNeeded = new ArrayList<ModelPermission>();
					ModelPermission mPermission = new ModelPermission();
					mPermission.setTitle("存储权限");
					mPermission.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					mPermission.setPrompt("读取图片需要此权限");
					permissionNeeded.add(mPermission);
					// When the prompt returns false the picker is not opened now; the permission
					// result arrives in onRequestPermissionsResult under the same request code.
					if (!BusinessUtil.showPermissionPromptDialog(mActivityFrame, permissionNeeded, RC_PERMISSION_SELECT_PHOTO))
						return;	
					//选择要添加的图片
					Intent intent = new Intent(mActivityFrame, ActivityLocalSmallImageList.class);
					// Passes the current non-null paths so the picker starts from the existing
					// selection, with a cap of nine.
					List<String> selectedImages = new ArrayList<String>();
					for (String iamgePath : images) {
						if (iamgePath != null) {
							selectedImages.add(iamgePath);
						}
					}
					intent.putExtra("selectedImages", (Serializable)selectedImages);
					intent.putExtra("limit", 9);
					startActivityForResult(intent, REQUEST_CODE_ADD_IMAGE);
				}
			}
		});
	
		//点击草稿
		btnDraft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame, ActivityTopicDraftList.class);
				startActivity(intent);
			}
		});
	
		//点击添加超链接
		ivAddLink.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddLinkDialog();
			}
		});
		
		tvCanCopy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the tag between "0" and "1" and swaps the checkbox drawable to match.
				if (tvCanCopy.getTag().equals("0")) {
					tvCanCopy.setTag("1");
					tvCanCopy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
				} else {
					tvCanCopy.setTag("0");
					tvCanCopy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
				}
			}
		});
	}

	@Override
	protected void setAdapters() {
		imageGridView.setAdapter(imageAdapter);
	}

	/**
	 * Both requests start as soon as the page is set up, ahead of any publish, to fetch the upload
	 * token and the sensitive word list.
	 */
	@Override
	protected void initOver() {
		// 请求七牛的上传token
		HttpGetQiniuUploadToken.runTask(false, true, null);
		// 缓存敏感词
		HttpGetSexWords.runTask();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker returns the whole selection, not just additions, so the list is rebuilt; the
		// add cell is restored only below nine, e.g. 9 chosen gives 9 cells and "9/9".
		if (requestCode == REQUEST_CODE_ADD_IMAGE && resultCode == RESULT_OK) {
			images.clear();
			List<String> selectedImages = (List<String>) data.getSerializableExtra("selectedImages");
			images.addAll(selectedImages);
			if (images.size() < 9) {
				images.add(null);
			}
			imageAdapter.notifyDataSetChanged();
			tvImageCount.setText(selectedImages.size() + "/9");
		}
	}
	
	/** 网格中删除指定的图片 */
	public void deleteImage(String imagePath) {
		// Removing by value drops the first entry equal to the path.
		images.remove(imagePath);
		int size = images.size();
		// Re-adds the add cell when the list is empty or was full; e.g. deleting one of 9 images
		// leaves 8 paths with a non-null last entry, so a null is appended.
		if (size == 0) {
			images.add(null);
		} else if (images.get(size - 1) != null) {
			images.add(null);
		}
		
		size = images.size();
		// The count excludes the trailing null: 8 paths plus the add cell give size 9 and show
		// "8/9".
		if (images.get(size - 1) == null) {
			tvImageCount.setText((size - 1) + "/9");
		} else {
			tvImageCount.setText(size + "/9");
		}
		imageAdapter.notifyDataSetChanged();
	}
	
	/** 检测网络后上传图片或直接发布 */
	private void checkImage() {
		// Without a network nothing is uploaded or sent, and the confirmed publish is dropped.
		if (!NetworkManager.checkNetworkAvailable(mActivityFrame)) {
			MethodsUtil.showToast("请检查网络");
			return;
		}
		List<String> imageList = new ArrayList<String>();
		for (String s : images) {
			if (s != null) {
				imageList.add(s);
			}
		}
		
		// Resets the flag a previously cancelled upload may have left true; otherwise the
		// cancellation signal would stop the new upload at once.
		isCancelPublish = false;
		// With no images, images is sent as null and point as an empty string.
		if (imageList.size() > 0) {
			uploadImage(imageList);
		} else {
			doPublish(null, "", null);
		}
	}
	
	/** 真正的提交发布内容 */
	private void doPublish(List<String> images, String point, final String recommendId) {
		// 正在提交数据
		showProgressDialog("正在提交数据,请稍候...",
				new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Clearing the task makes every callback below fail its mAddTopicTask ==
						// task check, so the response of a cancelled request is ignored.
						mAddTopicTask = null;
					}
				});
		
		String content = etContent.getText().toString();
		
		// Content is sent as HTML only if a link was inserted and the text still contains an
		// anchor; if the inserted link was deleted, it goes as plain text with newlines kept.
		int htmlMark = 0;
		if (isHtml == 1 && content.contains("<a href=")) {
			htmlMark = 1;
		}
		if (htmlMark == 1) {
			// 替换换行符
			content = content.replace("\n", "<br>");
		}
		// Any tag other than "1" sends 0.
		int canCopy = 1;
		if (!tvCanCopy.getTag().equals("1"))  canCopy = 0;
		mAddTopicTask = HttpAddWSTopic.runTask(canCopy, mType, content, images, point, htmlMark, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
			@Override
			public void responseSuccess(String response, HttpRequestBaseTask<String> task) {
				// Responses from an older or cancelled task, or arriving while the page is
				// finishing, are dropped.
				if (!isFinishing() && mAddTopicTask == task) {
					MethodsUtil.hideKeybord(mActivityFrame);
					dismissProgressDialog();
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					// Must be set before finish, because finish leads to onPause, which deletes
					// the draft only when this flag is true.
					publishSuccess = true;
					finish();// 关闭后会调用onPause()方法，此时删除草稿
					
					String content = "发布成功";
					MethodsUtil.showToast(content);
				}
			}
			
			@Override
			public void responseFailed(ModelHttpFailed failed, Object task) {
				if (!isFinishing() && mAddTopicTask == task) {
					dismissProgressDialog();
					// A failure with a missing or empty message just closes the progress dialog
					// without telling the user.
					if (failed != null && failed.getValue() != null && failed.getValue().length() > 0) {
						DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
								failed.getValue(), "知道了", null, true);
					}
				}
			}
			
			@Override
			public void responseException(Exception e, Object task) {
				if (!isFinishing() && mAddTopicTask == task) {
					dismissProgressDialog();
					if (e != null) {
						String content = "发布失败," + e.getClass();
						DialogUtil.showOneButtonDialog(mActivityFrame, "提示", content,
								"知道了", null, true);
					}
				}
			}
			
			@Override
			public void responseSuccess(String result) {
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Otherwise every pause, including opening the draft list or the picker, saves the text;
		// mDraft is created once and reused, so later pauses update the same draft object.
		if (publishSuccess) {
			if (mDraft != null && mDraft.getId() > 0) {
				TopicDraftDao.getInstance().delete(mDraft.getId());
			}
		} else {
			if (mDraft == null) {
				mDraft = new ModelTopicDraft();
			}
			String content = etContent.getText().toString();
			// Only text longer than 10 characters after trimming is saved; e.g. "  hello  " trims
			// to 5 characters and is skipped.
			if (content.trim().length() > 10) {
				mDraft.setContent(content);
				TopicDraftDao.getInstance().updateDraft(mDraft);
			}
		}
	}
	
	/** 添加外链对话框 */
	private void showAddLinkDialog() {
		final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
		View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.writesns_view_dialog_add_link, null);
		// Dialog width is the screen width less 40 dp, converted to pixels with the screen
		// density.
		int width = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil
				.getScreenDensity());
		dialog.addContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(false);
		
		final EditText etUrl = (EditText) view.findViewById(R.id.etUrl);
		final EditText etTitle = (EditText) view.findViewById(R.id.etTitle);
		Button btnCancel = (Button) view.findViewById(R.id.buttonOne);
		Button btnOk = (Button) view.findViewById(R.id.buttonTwo);
		
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = etUrl.getText().toString();
				String title = etTitle.getText().toString();
				if (url.length() == 0) {
					MethodsUtil.showToast("请输入链接地址");
					return;
				}
				if (title.length() == 0) {
					MethodsUtil.showToast("请输入标题");
					return;
				}
				dialog.dismiss();
				
				// 新的内容 = 前半部 + 拼接的超链接 + 后半部
				String blogContent = etContent.getText().toString();
				// The link is inserted at the selection start without replacing anything, and the
				// cursor ends just after it; e.g. "abc" with the cursor at 1, url "u" and title
				// "t" gives a<a href="u">t</a>bc with the cursor at 18.
				String before = blogContent.substring(0, etContent.getSelectionStart());
				String after = blogContent.substring(etContent.getSelectionStart());
				String substring = before + String.format("<a href=\"%s\">%s</a>", url, title);
				int selection = substring.length();
				String result = substring + after;
				
				etContent.setText(result);
				etContent.setSelection(selection);
				// Marks the content as linked; doPublish checks this flag together with the anchor
				// text.
				isHtml = 1;
			}
		});
		
		dialog.show();
	}
	
	/** 权限回调 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case RC_PERMISSION_SELECT_PHOTO: {
			boolean getPermission = true;

			// Only the storage permission is checked, whatever the result arrays hold.
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			} else {
				getPermission = false;
			}

			if (getPermission) {
				// 选择要添加的图片
				Intent intent = new Intent(mActivityFrame, ActivityLocalSmallImageList.class);
				List<String> selectedImages = new ArrayList<String>();
				for (String iamgePath : images) {
					if (iamgePath != null) {
						selectedImages.add(iamgePath);
					}
				}
				intent.putExtra("selectedImages", (Serializable) selectedImages);
				intent.putExtra("limit", 9);
				startActivityForResult(intent, REQUEST_CODE_ADD_IMAGE);
			} else {
				// When it is denied, the dialog offers to open this app's settings page so the
				// permission can be turned on by hand.
				String content = "\n" + getString(R.string.app_name) + "需要获取存储权限才能使用读取图片。\n\n请点击下个界面中的\"权限\"开启存储权限后再试。\n";
				DialogUtil.showTwoButtonDialog(mActivityFrame,
						"提示", content, "去设置", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								Uri uri = Uri.parse("package:" + getPackageName());
								intent.setData(uri);
								startActivity(intent);
							}
						}, "取消", null, false);
			}
		}
		}
	}
	
	private void uploadImage(List<String> imagePaths) {
		// Cancelling the upload dialog sets isCancelPublish, which the cancellation signal below
		// reports to the uploader.
		showProgressDialog("正在上传图片,请稍候...", ProgressDialog.STYLE_HORIZONTAL, new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				isCancelPublish = true;
			}
		});
		UploadImageUtil.uploadImages(mActivityFrame, imagePaths, "qiniuUploadNtImageToken", new UpCancellationSignal() {
			@Override
			public boolean isCancelled() {
				return isCancelPublish;
			}
		}, new UploadImageUtil.OnUploadImageListener() {
			@Override
			public void uploadSuccess(List<String> urls, String sizes) {
				// The sizes string from the uploader is passed on as doPublish's point argument.
				doPublish(urls, sizes, null);
			}
		});
	}
}
