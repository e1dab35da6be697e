/*
 * Lets the user write a post for the circle passed in the intent, with up to nine images and, when
 * the chosen type has id 9, a list of vote items. The right-hand button checks length and
 * sensitive words, asks for confirmation, then checkImage joins the vote items and gathers image
 * paths. If there are images, uploadImage uploads them and hands the URLs to doPublish; otherwise
 * doPublish runs at once. A type picked on the selection screen comes back through
 * onActivityResult, and setValuesForViews applies it again. onPause either deletes the saved draft
 * after a successful publish or saves the current text as a draft.
 */
package com.lannezo.ytaonovel.activity;

import android.Manifest;
import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterSnsAddImageList;
import com.lannezo.ytaonovel.asynctask.HttpAddCircleTopic;
import com.lannezo.ytaonovel.asynctask.HttpGetQiniuUploadToken;
import com.lannezo.ytaonovel.asynctask.HttpGetSexWords;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.MyGridView;
import com.lannezo.ytaonovel.db.TopicDraftDao;
import com.lannezo.ytaonovel.imageselect.ActivityLocalSmallImageList;
import com.lannezo.ytaonovel.manager.NetworkManager;
import com.lannezo.ytaonovel.model.ModelCircle;
import com.lannezo.ytaonovel.model.ModelIllegalPos;
import com.lannezo.ytaonovel.model.ModelPermission;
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

public class ActivityCirclePublishTopic extends ActivityFrame {
    /**
     * Request code given to the permission prompt; onRequestPermissionsResult matches it to open
     * the image picker once the user grants access.
     */
    public static final int RC_PERMISSION_SELECT_PHOTO = 1025;

    /**
     * Request code for the image picker; its result replaces the whole images list in
     * onActivityResult.
     */
    public final static int REQUEST_CODE_ADD_IMAGE = 0x111;

    /**
     * Request code for ActivityCircleSelectTopicType; its result carries the new type under the
     * "type" extra.
     */
    public final static int REQUEST_CODE_SELECT_TYPE = 0x113;

    /**
     * Intent extra key for the ModelCircle whose id doPublish sends, so the extra must be present
     * before publishing.
     */
    public final static String CIRCLE = "circle";

    /**
     * Holds the vote rows plus one trailing child that is not a row; addVoteItem inserts before
     * it, and every count subtracts one for it.
     */
    private LinearLayout llVoteItem;

    private TextView tvType, tvImageCount, tvWordCount, tvCanCopy;

    private EditText etContent;

    private MyGridView imageGridView;

    /**
     * Selected image paths in picker order, followed by a null entry that acts as the add cell
     * whenever there are fewer than nine images.
     */
    private List<String> images;

    private AdapterSnsAddImageList imageAdapter;

    private ModelCircle mCircle;

    // 要发布的分类
    private ModelTopicType topicType;

    private Button btnDraft;

    /**
     * Set only on a successful publish, so that onPause deletes the draft instead of saving the
     * text again.
     */
    private boolean publishSuccess;

    /**
     * Created lazily in onPause; an id greater than zero is treated as an already stored draft
     * that can be deleted.
     */
    private ModelTopicDraft mDraft;

    /**
     * The request currently in flight; each callback drops any response whose task is not this
     * one, and cancelling the progress dialog sets it to null so late replies are ignored.
     */
    private HttpAddCircleTopic mAddTopicTask;

    /**
     * Read by the upload cancellation signal; set true when the upload dialog is cancelled and
     * reset to false at the start of each publish.
     */
    private boolean isCancelPublish;

    /**
     * The vote item EditTexts in display order; used for numbering hints and for joining the vote
     * text.
     */
    private List<EditText> ets;

    private Button btnAddNewItem;

    /**
     * The llImageCount view is looked up but not used anywhere in this class.
     */
    private View llImageCount;

    private TextView tvVoteCount;

    private View llVoteCount;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.player_activity_write_topic);
    }

    @Override
    protected void initValues() {
        // doPublish later calls mCircle.getId(), so the opener must supply this extra.
        mCircle = (ModelCircle) getIntent().getSerializableExtra(CIRCLE);

        ets = new ArrayList<EditText>();

        // Default type id 1 with a 2500 character limit, matching the first entry offered by the
        // type selection screen.
        topicType = new ModelTopicType();
        topicType.setId(1);
        topicType.setName("其它");
        topicType.setReadDes("");
        topicType.setWriteDes("禁止发布涉黄、骂人、撕逼、反动等违规内容");
        topicType.setWordCount(2500);

        // Starts as a single null, so the grid shows only the add cell.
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
        if (topicType == null) {
            return;
        }
        btnRight.setText("发 布");
        btnRight.setVisibility(View.VISIBLE);
        tvTitle.setText("发布圈子动态");

        etContent.requestFocus();
        tvType.setText("分类：" + topicType.getName());
        etContent.setHint(topicType.getWriteDes() + "");
        // Replaces any earlier filter, so switching type changes the input limit; for example, the
        // vote type caps input at 200 characters.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(topicType.getWordCount())});
        // Shows typed/limit, e.g. "0/2500" on an empty field with the default type.
        tvWordCount.setText(etContent.length() + "/" + topicType.getWordCount());

        // The tag is null only on the first call, so the allow-copy box starts as selected ("1")
        // and later calls after a type change keep the user's choice.
        if (tvCanCopy.getTag() == null) {
            tvCanCopy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
            tvCanCopy.setTag("1");
        }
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
                // etContent.length() counts characters, so the counter never passes the limit that
                // the length filter enforces.
                tvWordCount.setText(etContent.length() + "/" + topicType.getWordCount());
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etContent.getText().toString();
                // A null first slot means no images are chosen; then the text needs at least 5
                // characters. With images, any non-empty text is accepted. For example, 3
                // characters alone are rejected, but 3 characters with one image pass.
                if (content.length() < 5 && images.get(0) == null) {
                    MethodsUtil.showToast("内容不能少于5个字哦");
                    return;
                }
                if (content.length() <= 0 && images.get(0) != null) {
                    MethodsUtil.showToast("内容不能为空哦");
                    return;
                }
                // A non-null result gives the first match's keyword and its span, which is
                // selected in the field so the user can see what to change.
                ModelIllegalPos illegalPos = BusinessUtil.checkIllegalContent(etContent.getText().toString());
                if (illegalPos != null) {
                    etContent.clearFocus();
                    etContent.requestFocus();
                    etContent.setSelection(illegalPos.getStartPos(), illegalPos.getEndPos());
                    String msg = "内容中含有'" + illegalPos.getKeyword() + "'等敏感词,无法发布,请先修改!";
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
                } else {
                    DialogUtil.showTwoButtonDialog(
                            mActivityFrame,
                            "提示",
                            "\n检查好了吗?确定要发布了吗?\n",
                            "取消",
                            null,
                            "确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // checkImage runs only after the user confirms.
                                    checkImage();
                                }
                            },
                            true
                    );
                }
            }
        });

        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the null add cell opens the picker; tapping an existing image does nothing
                // here.
                if (images.get(position) == null) {
                    List<ModelPermission> list = new ArrayList<>();
                    ModelPermission mp = new ModelPermission();
                    mp.setTitle("存储权限");
                    mp.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    mp.setPrompt("读取图片需要此权限");
                    list.add(mp);
                    // When this returns true the picker opens at once; otherwise the flow
                    // continues in onRequestPermissionsResult under RC_PERMISSION_SELECT_PHOTO.
                    if (BusinessUtil.showPermissionPromptDialog(mActivityFrame, list, RC_PERMISSION_SELECT_PHOTO)) {
                        Intent intent = new Intent(mActivityFrame, ActivityLocalSmallImageList.class);
                        // Sends the current non-null paths so the picker starts with the existing
                        // selection, capped at nine in total.
                        List<String> list2 = new ArrayList<>();
                        for (String s : images) {
                            if (s != null) {
                                list2.add(s);
                            }
                        }
                        intent.putExtra("selectedImages", (Serializable) list2);
                        intent.putExtra("limit", 9);
                        startActivityForResult(intent, REQUEST_CODE_ADD_IMAGE);
                    }
                }
            }
        });

        findViewById(R.id.llType).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivityFrame, ActivityCircleSelectTopicType.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT_TYPE);
            }
        });

        btnDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivityFrame, ActivityTopicDraftList.class));
            }
        });

        btnAddNewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addVoteItem();
            }
        });

        tvCanCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag "1" means copying is allowed and "0" means it is not; doPublish sends these
                // as 1 or 0.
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

    @Override
    protected void initOver() {
        // Starts both background requests once, when setup finishes, so they are already under way
        // before the user publishes.
        HttpGetQiniuUploadToken.runTask(false, true, null);
        HttpGetSexWords.runTask();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_ADD_IMAGE && resultCode == Activity.RESULT_OK) {
            // The picker returns the full selection, so the list is replaced, not appended. For
            // example, 4 paths give four entries plus the add cell ("4/9"), while 9 paths leave no
            // add cell ("9/9").
            images.clear();
            //noinspection unchecked
            List<String> paths = (List<String>) data.getSerializableExtra("selectedImages");
            images.addAll(paths);
            if (images.size() < 9) {
                images.add(null);
            }
            imageAdapter.notifyDataSetChanged();
            int count = paths.size();
            tvImageCount.setText(count + "/9");
        } else if (requestCode == REQUEST_CODE_SELECT_TYPE && resultCode == Activity.RESULT_OK) {
            ModelTopicType t = (ModelTopicType) data.getSerializableExtra("type");
            // Picking the type already in use changes nothing.
            if (t.getId() == topicType.getId()) {
                return;
            }
            // Rejects the switch if the current text is longer than the new type allows, e.g. 300
            // characters when switching to the vote type with its 200 limit.
            if (etContent.getText().toString().length() > t.getWordCount()) {
                String msg = "切换失败,输入框的字数大于所选分类的最大字数,请减少输入框字数后再试.";
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
                return;
            }
            // Leaving type 9 only hides the vote views; the rows and their entries in ets are
            // kept. Entering type 9 adds two starter rows only when the container holds just its
            // trailing child.
            if (topicType.getId() == 9) {
                llVoteCount.setVisibility(View.GONE);
                llVoteItem.setVisibility(View.GONE);
            } else if (t.getId() == 9) {
                llVoteCount.setVisibility(View.VISIBLE);
                llVoteItem.setVisibility(View.VISIBLE);
                if (llVoteItem.getChildCount() == 1) {
                    addVoteItem();
                    addVoteItem();
                }
            }
            // setValuesForViews then applies the new type's hint, length filter and counter.
            topicType = t;
            setValuesForViews();
        }
    }

    /**
     * Removes the first entry equal to path, then makes sure a trailing null add cell exists and
     * recounts without it. For example, deleting one of nine images leaves eight paths plus a
     * null, shown as "8/9".
     */
    public void deleteImage(String path) {
        images.remove(path);

        int size = images.size();
        // An empty list still needs the add cell so the grid can reach the picker.
        if (size == 0) {
            images.add(null);
        } else if (images.get(size - 1) != null) {
            images.add(null);
        }

        size = images.size();
        if (images.get(size - 1) == null) {
            size = size - 1;
            tvImageCount.setText(size + "/9");
        } else {
            tvImageCount.setText(size + "/9");
        }

        imageAdapter.notifyDataSetChanged();
    }

    private void checkImage() {
        // 投票类型时把各投票项用 :;: 连接
        String voteItem = null;
        if (topicType.getId() == 9) {
            voteItem = "";
            for (EditText et : ets) {
                // A single blank item aborts the whole publish; otherwise items are joined in
                // order, e.g. "A" and "B" become "A:;:B". Types other than 9 send a null vote
                // text.
                if (et.getText().toString().trim().length() == 0) {
                    MethodsUtil.showToast("不能有内容为空的投票项");
                    return;
                }
                if (voteItem.length() == 0) {
                    voteItem = et.getText().toString();
                } else {
                    voteItem = voteItem + ":;:" + et.getText().toString();
                }
            }
        }

        // Fails before any upload or request starts, so nothing partial is sent when offline.
        if (NetworkManager.checkNetworkAvailable(mActivityFrame) == false) {
            MethodsUtil.showToast("请检查网络");
            return;
        }

        // Drops the null add cell so that only real paths are uploaded or counted.
        List<String> checkImages = new ArrayList<>();
        for (String s : images) {
            if (s != null) {
                checkImages.add(s);
            }
        }

        // Clears any cancellation left over from an earlier attempt; otherwise a new upload would
        // be reported as cancelled immediately.
        isCancelPublish = false;
        // With images, publishing goes through uploadImage. Without them it posts directly with no
        // image ids and empty sizes.
        if (checkImages.size() > 0) {
            uploadImage(checkImages, voteItem);
        } else {
            doPublish(null, "", voteItem);
        }
    }

    /**
     * Cancelling the horizontal progress dialog sets isCancelPublish, which the uploader reads
     * through the cancellation signal. On success, the uploaded URLs and the sizes string go to
     * doPublish along with the joined vote text.
     */
    private void uploadImage(final List<String> list, final String voteItem) {
        showProgressDialog("正在上传图片,请稍候...", ProgressDialog.STYLE_HORIZONTAL, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isCancelPublish = true;
            }
        });
        UploadImageUtil.uploadImages(mActivityFrame, list, "qiniuUploadNctImageToken", new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return isCancelPublish;
            }
        }, new UploadImageUtil.OnUploadImageListener() {
            @Override
            public void uploadSuccess(List<String> urls, String sizes) {
                doPublish(urls, sizes, voteItem);
            }
        });
    }

    /**
     * Sends, in order: the copy flag, circle id, text, image ids, sizes, type id and vote text.
     * Cancelling this dialog sets mAddTopicTask to null, so the identity checks in the callbacks
     * discard whatever reply arrives later.
     */
    private void doPublish(List<String> imageids, String sizes, String voteItem) {
        showProgressDialog("正在提交数据,请稍候...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mAddTopicTask = null;
            }
        });
        String content = etContent.getText().toString();
        mAddTopicTask = HttpAddCircleTopic.runTask(
                tvCanCopy.getTag().equals("1") ? 1 : 0,
                mCircle.getId(),
                content,
                imageids,
                sizes,
                topicType.getId(),
                voteItem,
                new HttpRequestBaseTask.OnHttpRequestListener<String>() {
                    @Override
                    public void responseSuccess(String result, HttpRequestBaseTask<String> task) {
                        // Ignores replies after the screen is closing or from a task that is no
                        // longer current.
                        if (isFinishing() || mAddTopicTask != task) {
                            return;
                        }
                        MethodsUtil.hideKeybord(mActivityFrame);
                        dismissProgressDialog();
                        Intent data = new Intent();
                        // publishSuccess is set before finish, so the onPause that follows deletes
                        // the draft instead of saving it.
                        setResult(RESULT_OK, data);
                        publishSuccess = true;
                        finish();

                        MethodsUtil.showToast("发布成功");
                    }

                    @Override
                    public void responseSuccess(String result) {
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed result, Object o) {
                        if (isFinishing() || mAddTopicTask != o) {
                            return;
                        }
                        dismissProgressDialog();
                        // The failure dialog appears only when the server gave a non-empty
                        // message; otherwise the progress dialog just closes.
                        if (result != null && result.getValue() != null && result.getValue().length() > 0) {
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", result.getValue(), "知道了", null, true);
                        }
                    }

                    @Override
                    public void responseException(Exception excp, Object o) {
                        if (isFinishing() || mAddTopicTask != o) {
                            return;
                        }
                        dismissProgressDialog();
                        if (excp != null) {
                            // The message names only the exception's class, e.g. "发布失败,class
                            // java.net.SocketTimeoutException".
                            String msg = "发布失败," + String.valueOf(excp.getClass());
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示", msg, "知道了", null, true);
                        }
                    }
                }
        );
    }

    /**
     * Runs on every pause, including when picker screens open. Without a successful publish, the
     * text is saved only if it has more than 10 non-blank-edged characters; e.g. 8 characters are
     * not saved. Only the content is stored in the draft.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (publishSuccess) {
            if (mDraft != null && mDraft.getId() > 0) {
                TopicDraftDao.getInstance().delete(mDraft.getId());
            }
        } else {
            if (mDraft == null) {
                mDraft = new ModelTopicDraft();
            }
            String content = etContent.getText().toString();
            if (content.trim().length() > 10) {
                mDraft.setContent(content);
                TopicDraftDao.getInstance().updateDraft(mDraft);
            }
        }
    }

    /**
     * Each row's view is tagged with its own EditText, so its delete button can remove the
     * matching entry from ets. Rows are inserted before the container's trailing child.
     */
    private void addVoteItem() {
        final View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.item_sns_edit_vote, null);
        final EditText et = (EditText) view.findViewById(R.id.etContent);
        view.setTag(et);
        ets.add(et);
        final ImageView ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llVoteItem.removeView(view);
                ets.remove(view.getTag());
                updateEditTextHint();
                tvVoteCount.setText((llVoteItem.getChildCount() - 1) + "/10");
            }
        });
        llVoteItem.addView(view, llVoteItem.getChildCount() - 1);
        // Checked at insert time: the first two rows (three children counting the trailing one)
        // get no delete button, so a vote keeps at least two items. Later rows can be deleted.
        if (llVoteItem.getChildCount() <= 3) {
            ivDelete.setVisibility(View.GONE);
        } else {
            ivDelete.setVisibility(View.VISIBLE);
        }
        updateEditTextHint();
        // Subtracts the trailing child, e.g. 3 children show "2/10".
        tvVoteCount.setText((llVoteItem.getChildCount() - 1) + "/10");
    }

    /**
     * 更新投票项前面的hint
     */
    private void updateEditTextHint() {
        // 更新et的hint
        int count = 0;
        // Renumbers after every add or delete, so hints stay "1.", "2.", … in display order.
        for (EditText text : ets) {
            ++count;
            text.setHint(count + ".");
        }
        // 控制添加按钮是否显示
        if (llVoteItem.getChildCount() >= 11) {
            // Eleven children mean ten rows plus the trailing child, so adding stops at ten items.
            btnAddNewItem.setVisibility(View.GONE);
        } else {
            btnAddNewItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On grant, opens the picker exactly as the grid's add cell does. On denial, offers to open
     * this app's system details page so the user can enable storage access there.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RC_PERMISSION_SELECT_PHOTO) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(mActivityFrame, ActivityLocalSmallImageList.class);
                List<String> list2 = new ArrayList<>();
                for (String s : images) {
                    if (s != null) {
                        list2.add(s);
                    }
                }
                intent.putExtra("selectedImages", (Serializable) list2);
                intent.putExtra("limit", 9);
                startActivityForResult(intent, REQUEST_CODE_ADD_IMAGE);
            } else {
                String msg = "\n" + getString(R.string.app_name) + "需要获取存储权限才能使用读取图片。\n\n请点击下个界面中的\"权限\"开启存储权限后再试。\n";
                DialogUtil.showTwoButtonDialog(
                        mActivityFrame,
                        "提示",
                        msg,
                        "去设置",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                localIntent.setData(Uri.parse("package:" + getPackageName()));
                                startActivity(localIntent);
                            }
                        },
                        "取消",
                        null,
                        false);
            }
        }
    }
}
