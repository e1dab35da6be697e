/*
 * Lets the user write and publish a recommend-book post (type 0) or a request-book post (type 1),
 * with an optional book and up to 9 images. The ActivityFrame hooks run in order: read the intent
 * extras, bind views, set up the screen for the post type, attach listeners and the grid adapter,
 * then start the token and word-list fetches. The publish button checks the input and asks for
 * confirmation, then calls checkImage. checkImage either uploads the images through
 * UploadImageUtil or goes straight to doPublish, which sends the post with HttpAddRSTopic. The
 * images list, the grid adapter and deleteImage share a trailing null entry that acts as the add
 * button, and onPause saves or deletes the draft depending on publishSuccess.
 */
package com.lannezo.ytaonovel.readsns;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.lannezo.ytaonovel.manager.NetworkManager;
import com.lannezo.ytaonovel.model.ModelBook;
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
 * 发布推书贴/求书贴的编辑界面
 */
public class ActivityPublishRSTopic extends ActivityFrame {
	/**
	 * Intent extra keys: BOOK holds a ModelBook to preselect, and TYPE holds the post type read
	 * into mType.
	 */
	public static final String BOOK = "book";
	public static final String TYPE = "type";
	// 请求码，选择发布话题的图片
	public static final int REQUEST_CODE_ADD_IMAGE = 273;
	// 请求码，选择要推的图书
	public static final int REQUEST_CODE_ADD_BOOK = 274;

	/**
	 * Passed to the permission prompt and matched again in onRequestPermissionsResult, so both
	 * places open the same image picker.
	 */
	public static final int RC_PERMISSION_SELECT_PHOTO = 1025;
	private View llAddBook;
	private ModelBook mBook;
	private int mType;// 1 求书贴 0 推书贴
	private TextView tvBookName;// 图书名称
	private TextView tvLable;// 标签
	private EditText etTitle, etContent;
	private TextView tvWordCount;// 字数
	private Button btnDraft;// 草稿
	private TextView tvImageCount;// 图片数
	private MyGridView imageGridView;// 图片
	/**
	 * Holds at most 9 image paths plus at most one trailing null. The grid shows the null as the
	 * add button, and it is dropped once 9 images are chosen.
	 */
	private List<String> images;// 需要上传的图片 9张
	private AdapterSnsAddImageList imageAdapter;// 图片适配器

	// 是否发布成功,发布成功，删除草稿
	private boolean publishSuccess;
	/**
	 * In the shown code this is only assigned in onPause, and the same object is reused on every
	 * later pause.
	 */
	private ModelTopicDraft mDraft;// 草稿

	/**
	 * The publish request now running. Each callback compares its task against this field and
	 * returns if they differ, so responses that arrive after the progress dialog was cancelled
	 * (which sets it to null) are ignored.
	 */
	private HttpAddRSTopic mAddTopicTask;
	//判断是否取消上传。true:已取消
	private boolean isCancelPublish;

	@Override
	protected void setMyContentView() {
		setContentView(R.layout.readsns_activity_write_topic);
	}

	@Override
	protected void initValues() {
		// Null when the caller passed no book; a type 0 post then cannot be published until a book
		// is picked.
		mBook = (ModelBook) getIntent().getSerializableExtra(BOOK);
		images = new ArrayList<String>();
		// Starts with the null placeholder so that the grid shows only the add button.
		images.add(null);
		imageAdapter = new AdapterSnsAddImageList(images, mActivityFrame);
		// Defaults to 0, a recommend post. Any value other than 0 gets the request-post layout and
		// limits below.
		mType = getIntent().getIntExtra(TYPE, 0);
	}

	@Override
	protected void initViews() {
		llAddBook = findViewById(R.id.llAddBook);
		tvBookName = (TextView) findViewById(R.id.tvBookName);
		tvLable = (TextView) findViewById(R.id.tvLable);
		etTitle = (EditText) findViewById(R.id.etTitle);
		etContent = (EditText) findViewById(R.id.etContent);
		tvWordCount = (TextView) findViewById(R.id.tvWordCount);
		btnDraft = (Button) findViewById(R.id.btnDraft);
		tvImageCount = (TextView) findViewById(R.id.tvImageCount);
		imageGridView = (MyGridView) findViewById(R.id.imageGridView);

	}

	@Override
	protected void setValuesForViews() {
		btnRight.setText("发 布");
		btnRight.setVisibility(View.VISIBLE);
		if (mBook != null) {
			tvBookName.setText("《" + mBook.getBookName() + "》");
		}
		if (mType == 0) {
			tvTitle.setText("发布推书贴");
			// For type 0 the 5000 is only displayed, because no length filter is set on the
			// content; type 1 gets a real filter below.
			tvWordCount.setText(etContent.length() + "/5000");
		} else {
			tvTitle.setText("发布求书贴");
			// 求书贴不能推书
			llAddBook.setVisibility(View.GONE);
			tvLable.setText("标题");
			tvWordCount.setText(etContent.length() + "/200");
			// Limits type 1 content to 200 characters, matching the counter text.
			etContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					200) });
			etContent.setHint("详细信息描述，如书名，类型，主角等相关信息");
			etTitle.setHint("重点信息，20字以内");
		}

	}

	@Override
	protected void setListeners() {
		// The book search screen returns its choice through REQUEST_CODE_ADD_BOOK in the "book"
		// extra.
		llAddBook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivityFrame,
						ActivitySearchResultForRecommend.class);
				startActivityForResult(intent, REQUEST_CODE_ADD_BOOK);
			}
		});
		etContent.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Recomputes the counter after every edit, using the same per-type limit as
			// setValuesForViews.
			public void afterTextChanged(Editable s) {
				if (mType == 0) {
					tvWordCount.setText(etContent.length() + "/5000");
				} else {
					tvWordCount.setText(etContent.length() + "/200");
				}

			}
		});
		// Checks run in this order and stop at the first failure: book chosen (type 0 only), title
		// not empty, content length, sensitive words in the title, then in the content. Only after
		// confirmation does any network work start.
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 1 判断是否符合发帖条件
				// 判断是否选择图书
				if (mType == 0) {
					// 推书贴需要判断是否选择图书
					if (null == mBook) {
						DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
								"请选择你要推的书", "知道了", null, true);
						return;
					}
				}

				// 判断标题是否为空
				String title = etTitle.getText().toString().trim();
				// The title is trimmed, so a title of only spaces counts as empty.
				if (title.length() == 0) {
					String shopName = (mType == 1) ? "请填写标题" : "请填写介绍语";
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
							shopName, "知道了", null, true);
					return;
				}
				// 判断内容是否少于200字
				String content = etContent.getText().toString();
				// Length is counted on the untrimmed text. For example, 199 characters of content
				// block a type 0 post, while type 1 skips this check.
				if (mType == 0 && content.length() < 200) {
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
							"书评不能少于200个字哦", "知道了", null, true);
					return;
				}
				// 判断是否含有敏感词语
				// 标题
				ModelIllegalPos checkIllegalContent = BusinessUtil
						.checkIllegalContent(etTitle.getText().toString());
				if (null != checkIllegalContent) {
					String message = "标题中含有'%s'等敏感词,无法发布,请先修改!";
					message = String.format(message,
							checkIllegalContent.getKeyword());
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
							message, "知道了", null, true);
					return;
				}
				checkIllegalContent = BusinessUtil.checkIllegalContent(etContent
						.getText().toString());
				if (null != checkIllegalContent) {
					// 检测到敏感词语，无法发布
					etContent.clearFocus();
					etContent.requestFocus();
					int startPos = checkIllegalContent.getStartPos();
					int endPos = checkIllegalContent.getEndPos();
					etContent.setSelection(startPos, endPos);

					String message = "内容中含有'%s'等敏感词,无法发布,请先修改!";
					message = String.format(message,
							checkIllegalContent.getKeyword());
					DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
							message, "知道了", null, true);
					return;
				}
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示",
						"\n检查好了吗?确定要发布了吗?\n", "取消", null, "确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								checkImage();
							}
						}, true);
			}
		});
		imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the null placeholder opens the picker; tapping an image already added does
				// nothing here.
				if (images.get(position) == null) {// 最后一张为添加图片的按钮
					// 如果可以添加图片
					// 检测所需的权限有没有授权

					List<ModelPermission> permissions = new ArrayList<ModelPermission>();

					ModelPermission modelPermission = new ModelPermission();
					modelPermission.setTitle("存储权限");
					modelPermission
							.setPermission("android.permission.WRITE_EXTERNAL_STORAGE");
					modelPermission.setPrompt("读取图片需要此权限");
					permissions.add(modelPermission);

					// 2 如果检测完所有需要的权限都已经通过，那么跳转界面
					if (BusinessUtil.showPermissionPromptDialog(mActivityFrame,
							permissions, RC_PERMISSION_SELECT_PHOTO)) {
						Intent intent = new Intent(mActivityFrame,
								ActivityLocalSmallImageList.class);
						// Sends the current paths without the placeholder so the picker can
						// preselect them, with a limit of 9.
						List<String> selectedImages = new ArrayList<String>();
						for (String s : images) {
							if (s != null) {
								selectedImages.add(s);
							}
						}
						intent.putExtra("selectedImages",
								(Serializable) selectedImages);
						intent.putExtra("limit", 9);
						startActivityForResult(intent, REQUEST_CODE_ADD_IMAGE);
					}
				}
			}
		});
		btnDraft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivityFrame,
						ActivityTopicDraftList.class));
			}
		});

	}

	@Override
	protected void setAdapters() {
		imageGridView.setAdapter(imageAdapter);
	}

	@Override
	protected void initOver() {
		// 获取七牛的upToken
		HttpGetQiniuUploadToken.runTask(false, true, null);
		// 获取屏蔽词库
		HttpGetSexWords.runTask();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 添加图片回调
		if (requestCode == REQUEST_CODE_ADD_IMAGE && resultCode == Activity.RESULT_OK) {
			// The picker returns the whole selection, so the list is rebuilt rather than added to.
			// For example, 9 selected images leave no placeholder and no add button.
			images.clear();
			@SuppressWarnings("unchecked")
			List<String> selectedImages = (List<String>) data.getSerializableExtra("selectedImages");
			images.addAll(selectedImages);
			if (images.size() < 9) {
				images.add(null);
			}
			imageAdapter.notifyDataSetChanged();
			// 修改数量
			tvImageCount.setText(selectedImages.size() + "/9");
		} else if (requestCode == REQUEST_CODE_ADD_BOOK && resultCode == Activity.RESULT_OK) {
			// 选择图书回调
			mBook = (ModelBook) data.getSerializableExtra("book");
			tvBookName.setText("《" + mBook.getBookName() + "》");
		}

	}

	/**
	 * 删除图片
	 */
	public void deleteImage(String imagePath) {
		// Removes the first matching path, then makes sure the list ends with exactly one null.
		// For example, deleting one of 9 images leaves 8 paths with a non-null last entry, so a
		// null is appended and the counter shows "8/9".
		images.remove(imagePath);
		int size = images.size();
		if (size == 0) {
			images.add(null);
		} else if (images.get(size - 1) != null) {
			images.add(null);
		}
		size = images.size();
		if (images.get(size - 1) == null) {
			tvImageCount.setText(size - 1 + "/9");
		} else {
			tvImageCount.setText(size + "/9");
		}
		imageAdapter.notifyDataSetChanged();
	}

	/**
	 * 检测图片，并执行相应的动作
	 */
	private void checkImage() {
		// 1 检测是否联网
		if (!NetworkManager.checkNetworkAvailable(mActivityFrame)) {
			MethodsUtil.showToast("请检查网络");
			return;
		}
		// 2 检测是否有图片需要上传
		List<String> uploadImages = new ArrayList<String>();
		for (String path : images) {
			if (path != null) {
				uploadImages.add(path);
			}
		}
		// Resets the flag so a cancel from an earlier attempt does not stop this new upload.
		isCancelPublish = false;
		// 3 如果有图片就上传图片，没有图片就直接传文字数据
		if (uploadImages.size() > 0) {

			// 上传完成后再提交数据到自己的服务器
			uploadImage(uploadImages);
		} else {

			// 提交数据到自己的服务器
			doPublish(null, "", null);
		}
	}

	/**
	 * 提交数据到自己的服务器
	 */
	private void doPublish(List<String> imagePaths, String images,
			String thumbnailImage) {
		// 显示进度框
		showProgressDialog("正在提交数据,请稍候...", new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mAddTopicTask = null;
			}
		});
		// Stays 0 when no book is chosen, which is always the case for a type 1 post.
		int bookId = 0;
		String content = etContent.getText().toString();
		// The title is sent untrimmed, even though validation trimmed it.
		String title = etTitle.getText().toString();
		if (null != mBook) {// 如果选择了图书
			bookId = mBook.getBookId();
		}
		mAddTopicTask = HttpAddRSTopic.runTask(mType, bookId, title, content, imagePaths, images,
				new HttpRequestBaseTask.OnHttpRequestListener<String>() {

					@Override
					public void responseSuccess(String result,
							HttpRequestBaseTask<String> task) {
						if (isFinishing() || mAddTopicTask != task) {
							return;
						}
						MethodsUtil.hideKeybord(mActivityFrame);
						dismissProgressDialog();
						Intent data = new Intent();
						// publishSuccess is set before finish() so that the onPause that follows
						// deletes the draft instead of saving it.
						setResult(Activity.RESULT_OK, data);
						publishSuccess = true;
						finish();
						MethodsUtil.showToast("发布成功");
					}

					@Override
					public void responseFailed(
							ModelHttpFailed modelHttpFailed, Object task) {
						if (isFinishing() || mAddTopicTask != task) {
							return;
						}
						dismissProgressDialog();
						// 如果有错误提示，则显示提示告诉用户
						if (null != modelHttpFailed
								&& null != modelHttpFailed.getValue()
								&& modelHttpFailed.getValue().length() > 0) {
							DialogUtil.showOneButtonDialog(mActivityFrame,
									"提示", modelHttpFailed.getValue(), "知道了",
									null, true);
						}
					}

					@Override
					public void responseException(Exception e, Object task) {
						if (isFinishing() || mAddTopicTask != task) {
							return;
						}
						dismissProgressDialog();
						// 异常情况下的默认提示
						if (null != e) {
							// Shows only the exception's class name after the failure text.
							String str = "发布失败," + e.getClass();
							DialogUtil.showOneButtonDialog(mActivityFrame,
									"提示", str, "知道了", null, true);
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
		// onPause also runs when this screen opens the pickers or the draft list, so the draft is
		// saved at each of those points. Only the content is stored, never the title.
		if (publishSuccess) {
			// 发布成功，删除草稿
			if (mDraft != null && mDraft.getId() > 0) {
				TopicDraftDao.getInstance().delete(mDraft.getId());
			}
		} else {
			// 保存草稿，内容保存超过10字
			if (mDraft == null) {
				mDraft = new ModelTopicDraft();
			}
			String content = etContent.getText().toString();
			// Content longer than 10 characters after trimming is saved; exactly 10 is not.
			if (content.trim().length() > 10) {
				mDraft.setContent(content);
				TopicDraftDao.getInstance().updateDraft(mDraft);
			}

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
		if (RC_PERMISSION_SELECT_PHOTO == requestCode) {
			// 存储权限已经获取到
			if (PackageManager.PERMISSION_GRANTED == checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				Intent intent = new Intent(mActivityFrame,
						ActivityLocalSmallImageList.class);
				List<String> selectedImages = new ArrayList<String>();
				for (String s : images) {
					if (s != null) {
						selectedImages.add(s);
					}
				}
				intent.putExtra("selectedImages",
						(Serializable) selectedImages);
				intent.putExtra("limit", 9);
				startActivityForResult(intent, REQUEST_CODE_ADD_IMAGE);
			} else {
				String prompt = "\n" + getString(R.string.app_name)
						+ "需要获取存储权限才能使用读取图片。\n\n请点击下个界面中的\"权限\"开启存储权限后再试。\n";
				// When the permission is still missing, offers to open the system settings page
				// for this package.
				DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", prompt,
						"去设置", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								Uri uri = Uri
										.parse("package:" + getPackageName());
								intent.setData(uri);
								startActivity(intent);
							}
						}, "取消", null, false);
			}
		}
	}

	private void uploadImage(final List<String> uploadImages) {
		// Uses a horizontal progress dialog. Cancelling it sets isCancelPublish, which the signal
		// below reports to the uploader.
		showProgressDialog("正在上传图片,请稍候...", ProgressDialog.STYLE_HORIZONTAL, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				isCancelPublish = true;
			}
		});
		UploadImageUtil.uploadImages(mActivityFrame, uploadImages, "qiniuUploadNtImageToken", new UpCancellationSignal() {
			@Override
			public boolean isCancelled() {
				return isCancelPublish;
			}
		}, new UploadImageUtil.OnUploadImageListener() {
			@Override
			public void uploadSuccess(List<String> urls, String sizes) {
				// On success the uploaded URLs and the size string go to doPublish. No failure
				// callback is given here.
				doPublish(urls, sizes, null);
			}
		});
	}
}
