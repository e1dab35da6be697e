/*
 * Lets the user compose and publish a post made of text capped at the chosen category's length, up
 * to nine images, optional vote items when the category id is 9, a copy-allowed toggle and a
 * visibility choice. The ActivityFrame hooks build the state and views, then the publish button
 * validates the text, checks it for sensitive words and asks for confirmation before calling
 * checkImage. checkImage collects vote items and image paths; with images, uploadImage uploads
 * them and hands the results to doPublish, otherwise doPublish runs directly. The images list is
 * shared with the grid adapter and ends with a null "add" slot while fewer than nine images are
 * chosen, and the chosen visible users live in a GlobalManager list that is cleared on entry. On
 * pause, text longer than ten trimmed characters is saved as a draft unless publishing succeeded.
 */
package com.lannezo.ytaonovel.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterSnsAddImageList;
import com.lannezo.ytaonovel.asynctask.HttpAddTopic;
import com.lannezo.ytaonovel.asynctask.HttpGetQiniuUploadToken;
import com.lannezo.ytaonovel.asynctask.HttpGetSexWords;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.MyGridView;
import com.lannezo.ytaonovel.db.TopicDraftDao;
import com.lannezo.ytaonovel.imageselect.ActivityLocalSmallImageList;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.manager.NetworkManager;
import com.lannezo.ytaonovel.model.ModelIllegalPos;
import com.lannezo.ytaonovel.model.ModelPermission;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.model.ModelTopicDraft;
import com.lannezo.ytaonovel.model.ModelTopicType;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.UploadImageUtil;
import com.qiniu.android.storage.UpCancellationSignal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态
 */
public class ActivityPublishTopic extends ActivityFrame {

    //运行时权限申请[选择图片]
    public static final int RC_PERMISSION_SELECT_PHOTO = 0x401;

    //选择图片请求码
    public static final int REQUEST_CODE_ADD_IMAGE = 0x111;
    //选择类型请求码
    public static final int REQUEST_CODE_SELECT_TYPE = 0x113;
    //选择@的人
    public static final int REQUEST_CODE_SELECT_AT_USER = 0x114;

    //输入框
    private EditText etContent;
    //字数提示
    private TextView tvWordCount;
    //输入框列表
    private List<EditText> ets;
    //草稿按钮
    private Button btnDraft;
    //添加项按钮
    private Button btnAddNewItem;
    //投票项
    private LinearLayout llVoteItem;
    //投票数量
    private TextView tvVoteCount;
    //投票数量布局
    private View llVoteCount;
    //动态类型
    private TextView tvType;
    //图片数量
    private TextView tvImageCount;
    //图片数量布局
    private View llImageCount;

    //图片列表
    private MyGridView imageGridView;
    //图片适配器
    private AdapterSnsAddImageList imageAdapter;
    //图片列表
    private List<String> images;

    //选中的话题
    private ModelTopicType topicType;

    //返回发布成功
    private boolean publishSuccess;

    //草稿对象
    private ModelTopicDraft mDraft;

    //添加话题任务
    private HttpAddTopic mAddTopicTask;
    //发布是否取消
    private boolean isCancelPublish;

    //可见性设置的id,默认,公开
    private int disable = 0;

    //对谁可见文字
    private TextView tvTopicVisible;
    //对谁可见图标
    private View ivTopicVisible;
    //选择发送对象的条目
    private View scTopicVisible;
    //对谁可见布局按钮
    private View llTopicVisible;

    //是否复制
    private TextView tvCanCopy;

    /**
     * Shows the comma-joined nicknames of the users the post is visible to, or a prompt to pick
     * them, as set by updateAtUsers.
     */
    private TextView tvAtUsers;


    @Override
    protected void setMyContentView() {
        setContentView(R.layout.player_activity_write_topic);
    }

    @Override
    protected void initValues() {
        // Holds the vote item inputs in display order; addVoteItem and the delete icon keep it in
        // step with llVoteItem, and checkImage joins their texts.
        ets = new ArrayList<EditText>();

        //获取首个类型
        try {
            // Any failure here (no types, empty list) leaves topicType null, which
            // setValuesForViews skips over and initOver turns into a toast and finish.
            topicType = GlobalManager.getInstance().getTopicTypes().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        images = new ArrayList<>();
        // A trailing null marks the add slot; the grid click handler opens the picker only for a
        // null entry, and images.get(0) == null means no image is chosen.
        images.add(null);

        // The adapter gets this same list instance, so every later change to images must be
        // followed by notifyDataSetChanged.
        imageAdapter = new AdapterSnsAddImageList(images, mActivityFrame);

        // Clears users picked in an earlier session so they don't leak into this post; doPublish
        // and updateAtUsers read this shared list.
        GlobalManager.getInstance().getTopicAtUsers().clear();
    }

    @Override
    protected void initViews() {
        tvTopicVisible = (TextView) findViewById(R.id.tvTopicVisible);
        ivTopicVisible = findViewById(R.id.ivTopicVisible);
        scTopicVisible = findViewById(R.id.scTopicVisible);
        llTopicVisible = findViewById(R.id.llTopicVisible);
        tvAtUsers = (TextView) findViewById(R.id.tvAtUsers);
        tvCanCopy = (TextView) findViewById(R.id.tvCanCopy);
        etContent = (EditText) findViewById(R.id.etContent);
        tvWordCount = (TextView) findViewById(R.id.tvWordCount);
        btnDraft = (Button) findViewById(R.id.btnDraft);
        btnAddNewItem = (Button) findViewById(R.id.btnAddNewItem);
        llVoteItem = (LinearLayout) findViewById(R.id.llVoteItem);
        llVoteCount = findViewById(R.id.llVoteCount);
        tvVoteCount = (TextView) findViewById(R.id.tvVoteCount);
        tvType = (TextView) findViewById(R.id.tvType);
        tvImageCount = (TextView) findViewById(R.id.tvImageCount);
        imageGridView = (MyGridView) findViewById(R.id.imageGridView);
        llImageCount = findViewById(R.id.llImageCount);
    }

    @Override
    protected void setValuesForViews() {
        // Without a category there is no word limit or hint to show; initOver finishes the screen
        // in that case.
        if (topicType == null) {
            return;
        }
        btnRight.setText("发 布");
        btnRight.setVisibility(View.VISIBLE);

        tvTitle.setText("发布动态");
        etContent.requestFocus();

        //分类
        tvType.setText("分类：" + topicType.getName());

        etContent.setHint(topicType.getWriteDes() + "");
        // Also runs again on each category switch, replacing the previous cap with the new
        // category's word count.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(topicType.getWordCount())});
        tvWordCount.setText(etContent.length() + "/" + topicType.getWordCount());

        // Tag "1" means copying is allowed and "0" means it isn't; this method always resets it to
        // "1", so onActivityResult restores a "0" after calling it.
        tvCanCopy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
        tvCanCopy.setTag("1");

        tvTopicVisible.setVisibility(View.VISIBLE);

    }

    @Override
    protected void setListeners() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counter is characters typed over the category cap, e.g. 12 characters with a cap
                // of 140 shows "12/140".
                tvWordCount.setText(etContent.length() + "/" + topicType.getWordCount() + "");
            }
        });

        //点击右上角发布
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etContent.getText().toString();
                // With no images at least 5 characters are needed; with any image a single
                // character is enough, so "abc" fails alone but passes with a picture attached.
                if (text.length() < 5 && images.get(0) == null) {
                    MethodsUtil.showToast("内容不能少于5个字哦");
                    return;
                }

                if (text.length() <= 0 && images.get(0) != null) {
                    MethodsUtil.showToast("内容不能为空哦");
                    return;
                }

                // On a hit, the offending range is selected in the input so the user can see and
                // edit it; refocusing first makes the selection visible.
                ModelIllegalPos illegalPos = BusinessUtil.checkIllegalContent(etContent.getText().toString());
                if (illegalPos != null) {
                    etContent.clearFocus();
                    etContent.requestFocus();
                    etContent.setSelection(illegalPos.getStartPos(), illegalPos.getEndPos());

                    String prompt = "内容中含有'" + illegalPos.getKeyword() + "'等敏感词,无法发布,请先修改!";

                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", prompt, "知道了", null, true);
                } else {
                    DialogUtil.showTwoButtonDialog(mActivityFrame, "提示",
                            "\n检查好了吗?确定要发布了吗?\n", "取消", null, "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Publishing only starts after the user confirms.
                                    checkImage();
                                }
                            }, true);
                }
            }
        });

        //点击添加图片
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only the null add slot reacts; tapping an existing image does nothing here.
                if (images.get(position) == null) {
                    List<ModelPermission> permissions = new ArrayList<>();
                    ModelPermission permission1 = new ModelPermission();
                    permission1.setTitle("存储权限");
                    permission1.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    permission1.setPrompt("读取图片需要此权限");
                    permissions.add(permission1);
                    // When this returns true the picker opens at once; otherwise the permission
                    // result comes back in onRequestPermissionsResult under
                    // RC_PERMISSION_SELECT_PHOTO, which repeats the same launch.
                    if (BusinessUtil.showPermissionPromptDialog(mActivityFrame, permissions, RC_PERMISSION_SELECT_PHOTO)) {
                        Intent intent = new Intent(mActivityFrame, ActivityLocalSmallImageList.class);
                        // Passes the current non-null paths so the picker starts with them
                        // selected, with a limit of nine.
                        List<String> userImages = new ArrayList<>();
                        for (int i = 0; i < images.size(); ++i) {
                            String path = images.get(i);
                            if (path != null) {
                                userImages.add(path);
                            }
                        }
                        intent.putExtra("selectedImages", (Serializable) userImages);
                        intent.putExtra("limit", 9);
                        startActivityForResult(intent, REQUEST_CODE_ADD_IMAGE);
                    }
                }
            }
        });

        //选择类型
        tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(mActivityFrame, ActivitySelectTopicType.class);
                startActivityForResult(intent2, REQUEST_CODE_SELECT_TYPE);
            }
        });

        //草稿
        btnDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityTopicDraftList.class);
                startActivity(intent);
            }
        });

        //点击添加投票项
        btnAddNewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addVoteItem();
            }
        });

        //点击对谁可见
        tvTopicVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopicVisibleDialog();
            }
        });

        //是否可复制
        tvCanCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the tag between "0" and "1" with the matching checkbox icon; doPublish
                // reads only the tag.
                if (tvCanCopy.getTag().equals("0")) {
                    tvCanCopy.setTag("1");
                    tvCanCopy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
                } else {
                    tvCanCopy.setTag("0");
                    tvCanCopy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
                }
            }
        });

        //选择可见的人
        llTopicVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivitySearchFollowTopicVisible.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT_AT_USER);
            }
        });

    }

    @Override
    protected void setAdapters() {
        imageGridView.setAdapter(imageAdapter);
    }

    @Override
    protected void initOver() {
        // Fetches the upload token and the sensitive word list up front so they are ready before
        // publishing.
        HttpGetQiniuUploadToken.runTask(false, true, null);

        HttpGetSexWords.runTask();

        // A missing category makes the screen unusable, so it closes here.
        if (topicType == null) {
            MethodsUtil.showToast("系统错误,请重启应用再试");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_ADD_IMAGE && resultCode == RESULT_OK) {
            // The picker returns the whole selection, so the list is rebuilt: 4 paths give 4
            // entries plus the null slot and "4/9", while 9 paths give no add slot.
            images.clear();

            List<String> userImages = (List<String>) data.getSerializableExtra("selectedImages");
            images.addAll(userImages);
            if (images.size() < 9) {
                images.add(null);
            }
            imageAdapter.notifyDataSetChanged();
            tvImageCount.setText(userImages.size() + "/" + 9);
        } else if (requestCode == REQUEST_CODE_SELECT_TYPE && resultCode == RESULT_OK) {
            final ModelTopicType type = (ModelTopicType) data.getSerializableExtra("type");
            // Choosing the category already in use changes nothing.
            if (type.getId() == topicType.getId()) {
                return;
            }
            // Switching is refused when the current text is longer than the new category's cap,
            // e.g. 200 characters against a cap of 140.
            if (etContent.getText().toString().length() > type.getWordCount()) {
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "切换失败,输入框的字数大于所选分类的最大字数,请减少输入框字数后再试.", "知道了", null, true);
                return;
            }
            // Leaving category 9 hides the vote section; entering it shows the section and, when
            // only the add button is inside (one child), adds two items so a vote starts with two
            // options.
            if (topicType.getId() == 9) {
                llVoteCount.setVisibility(View.GONE);
                llVoteItem.setVisibility(View.GONE);
            } else if (type.getId() == 9) {
                llVoteCount.setVisibility(View.VISIBLE);
                llVoteItem.setVisibility(View.VISIBLE);
                if (llVoteItem.getChildCount() == 1) {
                    addVoteItem();
                    addVoteItem();
                }
            }
            topicType = type;
            // Saved before setValuesForViews resets the copy toggle to "1", so a "0" choice
            // survives the switch.
            Object canCopyTag = tvCanCopy.getTag();
            setValuesForViews();
            if ("0".equals(canCopyTag)) {
                tvCanCopy.setTag("0");
                tvCanCopy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected, 0, 0, 0);
            }
        } else if (requestCode == REQUEST_CODE_SELECT_AT_USER && resultCode == RESULT_OK) {
            updateAtUsers();
        }
    }

    /**
     * Removes the path by value, then makes sure the list still ends with a null add slot; e.g.
     * nine images minus one leaves eight paths plus null and shows "8/9".
     */
    public void deleteImage(String image) {
        images.remove(image);
        int lastSize = images.size();
        if (lastSize == 0) {
            images.add(null);
        } else {
            if (images.get(lastSize - 1) != null) {
                images.add(null);
            }
        }
        // The counter leaves out the trailing null slot when it is there.
        lastSize = images.size();
        if (images.get(lastSize - 1) == null) {
            tvImageCount.setText((lastSize - 1) + "/" + 9);
        } else {
            tvImageCount.setText((lastSize) + "/" + 9);
        }
        imageAdapter.notifyDataSetChanged();
    }

    private void checkImage() {
        String voteItems = null;
        // For category 9 the vote texts are joined with ":;:", e.g. "Yes" and "No" become
        // "Yes:;:No"; any blank item stops publishing. For other categories voteItems stays null.
        if (topicType.getId() == 9) {
            voteItems = "";
            for (EditText item : ets) {
                if (item.getText().toString().trim().length() == 0) {
                    MethodsUtil.showToast("不能有内容为空的投票项");
                    return;
                }
                if (voteItems.length() == 0) {
                    voteItems = item.getText().toString();
                } else {
                    voteItems = voteItems + ":;:" + item.getText().toString();
                }
            }
        }
        //判断网络状态
        if (!NetworkManager.checkNetworkAvailable(mActivityFrame)) {
            MethodsUtil.showToast("请检查网络");
            return;
        }

        List<String> images2 = new ArrayList<>();
        for (int i = 0; i < images.size(); ++i) {
            String image = images.get(i);
            if (image != null) {
                images2.add(image);
            }
        }
        // Reset before each attempt, since a cancel during an earlier upload would otherwise stop
        // this one at once.
        isCancelPublish = false;
        if (images2.size() > 0) {
            uploadImage(images2, voteItems);
        } else {
            // Without images the list is null and the url string is empty.
            doPublish(null, "", voteItems);
        }
    }

    private void doPublish(List<String> images, String imagesUrl, String voteItems) {
        // Cancelling the dialog nulls mAddTopicTask, so any later callback fails the identity
        // check below and is ignored.
        showProgressDialog("正在提交数据,请稍候...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mAddTopicTask = null;
            }
        });

        String text = etContent.getText().toString();

        boolean isCanCopy = tvCanCopy.getTag().equals("1");

        // Only the "selected users" visibility (3) sends user ids, joined with spaces, e.g. ids 12
        // and 34 give "12 34".
        String atUserIds = "";
        if (disable == 3) {
            List<ModelPlayer> atUsers = GlobalManager.getInstance().getTopicAtUsers();
            for (ModelPlayer player : atUsers) {
                if (atUserIds.length() == 0) {
                    atUserIds += player.getId();
                } else {
                    atUserIds += " " + player.getId();
                }
            }
        }

        // The server flag is "1" only for "only me" (2); public (0) and selected users (3) both
        // send "0", and 3 is told apart by atUserIds.
        String disable2 = disable == 2 ? "1" : "0";

        mAddTopicTask = HttpAddTopic.runTask(isCanCopy ? 1 : 0, text, images, imagesUrl, topicType.getId(), voteItems, disable2, atUserIds, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String responseObject) {

            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object requestTag) {
                // Callbacks are dropped when the screen is closing or when they belong to a task
                // other than the current mAddTopicTask.
                if (isFinishing())
                    return;
                if (mAddTopicTask != requestTag)
                    return;
                dismissProgressDialog();
                // The server message is shown only when it is non-empty; otherwise the dialog just
                // closes.
                if (failed != null && failed.getValue() != null && failed.getValue().length() > 0) {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", failed.getValue(), "知道了", null, true);
                }
            }

            @Override
            public void responseException(Exception exception, Object requestTag) {
                if (isFinishing())
                    return;
                if (mAddTopicTask != requestTag)
                    return;
                dismissProgressDialog();

                if (exception != null)
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "发布失败," + exception.getClass(), "知道了", null, true);
            }

            @Override
            public void responseSuccess(String responseObject, HttpRequestBaseTask<String> requestClient) {
                if (isFinishing())
                    return;
                if (mAddTopicTask != requestClient)
                    return;

                // Sets RESULT_OK for the caller and publishSuccess, so that onPause deletes the
                // stored draft instead of saving the text again.
                MethodsUtil.hideKeybord(mActivityFrame);

                dismissProgressDialog();

                Intent intent = new Intent();
                ActivityPublishTopic.this.setResult(RESULT_OK, intent);
                publishSuccess = true;
                ActivityPublishTopic.this.finish();
                MethodsUtil.showToast("发布成功");
            }
        });
    }

    private void uploadImage(final List<String> images, final String voteItems) {
        // Cancelling sets isCancelPublish, which the cancellation signal below returns to the
        // uploader.
        showProgressDialog("正在上传图片,请稍候...", ProgressDialog.STYLE_HORIZONTAL, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isCancelPublish = true;
            }
        });
        UploadImageUtil.uploadImages(mActivityFrame, images, "qiniuUploadNtImageToken", new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return isCancelPublish;
            }
        }, new UploadImageUtil.OnUploadImageListener() {
            @Override
            public void uploadSuccess(List<String> urls, String sizes) {
                // The uploaded urls replace the local paths, and the sizes string is passed as
                // doPublish's imagesUrl argument.
                doPublish(urls, sizes, voteItems);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause: after success a stored draft (id above 0) is deleted; otherwise the
        // same mDraft object is reused and updated whenever the trimmed text is longer than ten
        // characters.
        if (publishSuccess) {
            if (mDraft != null && mDraft.getId() > 0) {
                TopicDraftDao.getInstance().delete(mDraft.getId());
            }
        } else {
            if (mDraft == null) {
                mDraft = new ModelTopicDraft();
            }

            String text = etContent.getText().toString();
            if (text.trim().length() > 10) {
                mDraft.setContent(text);

                TopicDraftDao.getInstance().updateDraft(mDraft);
            }
        }
    }

    private void addVoteItem() {
        // Each item view carries its EditText as a tag, so its delete icon can remove the matching
        // entry from ets.
        final View itemView = LayoutInflater.from(mActivityFrame).inflate(R.layout.item_sns_edit_vote, null);

        final EditText etItem = (EditText) itemView.findViewById(R.id.etContent);
        itemView.setTag(etItem);
        ets.add(etItem);
        final ImageView ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llVoteItem.removeView(itemView);
                ets.remove((EditText) itemView.getTag());
                updateEditTextHint();
                tvVoteCount.setText((llVoteItem.getChildCount() - 1) + "/10");
            }
        });
        // Inserts before the last child, which keeps the section's original last child at the end;
        // the item count is therefore the child count minus one, out of 10.
        llVoteItem.addView(itemView, llVoteItem.getChildCount() - 1);
        // With two items or fewer (three children or fewer) the new item gets no delete icon; the
        // visibility is set only on the item being added.
        if (llVoteItem.getChildCount() <= 3) {
            ivDelete.setVisibility(View.GONE);
        } else {
            ivDelete.setVisibility(View.VISIBLE);
        }
        updateEditTextHint();
        tvVoteCount.setText((llVoteItem.getChildCount() - 1) + "/10");
    }

    /**
     * Renumbers the hints as "1.", "2.", ... after each add or delete, and hides the add button
     * once there are 11 children, i.e. 10 items.
     */
    private void updateEditTextHint() {
        int index = 0;
        for (EditText et : ets) {
            ++index;
            et.setHint("" + index + ".");
        }
        if (llVoteItem.getChildCount() >= 11) {
            btnAddNewItem.setVisibility(View.GONE);
        } else {
            btnAddNewItem.setVisibility(View.VISIBLE);
        }
    }

    //显示对谁可见
    private void showTopicVisibleDialog() {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.view_dialog_topic_visible, null);
        // The dialog is as wide as the screen minus 40dp.
        int width = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());
        dialog.addContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        TextView tvOpen = (TextView) view.findViewById(R.id.tvOpen);
        TextView tvPrivate = (TextView) view.findViewById(R.id.tvPrivate);
        TextView tvAt = (TextView) view.findViewById(R.id.tvAt);

        //点击公开
        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility code 0 is public; doPublish sends it as "0" with no user ids.
                disable = 0;
                tvTopicVisible.setText("公开");
                ivTopicVisible.setVisibility(View.GONE);
                scTopicVisible.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });

        //点击私密
        tvPrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility code 2 is "only me", the only value doPublish sends as "1".
                disable = 2;
                tvTopicVisible.setText("仅自己可见");
                ivTopicVisible.setVisibility(View.GONE);
                scTopicVisible.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });

        //点击指定人可见
        tvAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility code 3 sends the chosen user ids; the picker opens right away and its
                // result reaches updateAtUsers through REQUEST_CODE_SELECT_AT_USER.
                disable = 3;
                tvTopicVisible.setText("指定人可见");
                ivTopicVisible.setVisibility(View.VISIBLE);
                scTopicVisible.setVisibility(View.VISIBLE);

                Intent intent = new Intent(mActivityFrame, ActivitySearchFollowTopicVisible.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT_AT_USER);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void updateAtUsers() {
        // Joins the nicknames with a full-width comma, or shows the pick prompt when the list is
        // empty.
        List<ModelPlayer> atUsers = GlobalManager.getInstance().getTopicAtUsers();
        String personsNames = "";
        if (atUsers.size() > 0) {
            for (ModelPlayer player : atUsers) {
                if (personsNames.length() == 0) {
                    personsNames += player.getNickName();
                } else {
                    personsNames += "，" + player.getNickName();
                }
            }
        } else {
            personsNames = "点击此处选择哪些人可见";
        }
        tvAtUsers.setText(personsNames);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RC_PERMISSION_SELECT_PHOTO) {
            // Checks the permission itself rather than grantResults; when granted it repeats the
            // picker launch from the grid click, otherwise it offers to open this app's settings
            // page.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(mActivityFrame, ActivityLocalSmallImageList.class);
                List<String> userImages = new ArrayList<>();
                for (int i = 0; i < images.size(); ++i) {
                    String path = images.get(i);
                    if (path != null) {
                        userImages.add(path);
                    }
                }
                intent.putExtra("selectedImages", (Serializable) userImages);
                intent.putExtra("limit", 9);
                startActivityForResult(intent, REQUEST_CODE_ADD_IMAGE);
            } else {
                String promptMsg = "\n" + getString(R.string.app_name) + "需要获取存储权限才能使用读取图片。\n\n请点击下个界面中的\"权限\"开启存储权限后再试。\n";
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", promptMsg, "去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The app details settings screen needs a "package:" uri naming this app.
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                }, "取消", null, false);
            }
        }
    }
}
