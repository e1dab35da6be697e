/*
 * Lets the user write a report, attach up to nine local images and submit it. The images list
 * doubles as the grid's data: real paths followed by one null placeholder that the grid shows as
 * an add cell, present only while fewer than nine paths are held. Submitting shows a confirmation
 * dialog and then calls checkImage. checkImage either uploads the images through UploadImageUtil
 * and passes the resulting URLs and sizes to doPublish, or goes straight to doPublish when there
 * are no images. mAddTopicTask tracks the one live submit request, so cancelled or stale callbacks
 * are ignored.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterSnsAddImageList;
import com.lannezo.ytaonovel.asynctask.HttpAddReport;
import com.lannezo.ytaonovel.asynctask.HttpGetQiniuUploadToken;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.control.MyGridView;
import com.lannezo.ytaonovel.imageselect.ActivityLocalSmallImageList;
import com.lannezo.ytaonovel.manager.NetworkManager;
import com.lannezo.ytaonovel.model.ModelPermission;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.UploadImageUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityAddReport extends ActivityFrame {

    /**
     * Request code for the image picker; onActivityResult only accepts a result that carries this
     * code together with RESULT_OK.
     */
    public static final int REQUEST_CODE_ADD_IMAGE = 273;
    /**
     * Passed to BusinessUtil.showPermissionPromptDialog and matched again in
     * onRequestPermissionsResult, where the picker launch is resumed.
     */
    public static final int RC_PERMISSION_SELECT_PHOTO = 1025;

    private EditText etContent;
    private TextView tvImageCount;
    private MyGridView imageGridView;

    /**
     * Holds the selected image paths plus at most one trailing null that the grid shows as the add
     * cell; for example, three picks give [a, b, c, null].
     */
    private List<String> images;
    private AdapterSnsAddImageList imageAdapter;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_add_report);
    }

    @Override
    protected void initValues() {
        images = new ArrayList<>();
        // Starting with only the placeholder makes the empty grid show a single add cell.
        images.add(null);
        imageAdapter = new AdapterSnsAddImageList(images, mActivityFrame);
    }

    @Override
    protected void initViews() {
        etContent = (EditText) findViewById(R.id.etContent);
        tvImageCount = (TextView) findViewById(R.id.tvImageCount);
        imageGridView = (MyGridView) findViewById(R.id.imageGridView);
    }

    @Override
    protected void setValuesForViews() {
        etContent.requestFocus();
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

            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts the characters of the raw text, whitespace included, so anything of four
                // characters or fewer stops here with a toast.
                if (etContent.getText().toString().length() < 5) {
                    MethodsUtil.showToast("举报内容不能少于5个字哦");
                    return;
                }
                // Only the confirm button goes on to checkImage; cancelling leaves the form as it
                // is.
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "\n检查好了吗?确定要提交吗?\n", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkImage();
                    }
                }, "取消", null, true);
            }
        });
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the null placeholder cell reacts; taps on real image cells do nothing here.
                if (images.get(position) == null) {
                    List<ModelPermission> permissionItems = new ArrayList<>();
                    ModelPermission permissionItem = new ModelPermission();
                    permissionItem.setTitle("存储权限");
                    permissionItem.setPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    permissionItem.setPrompt("读取图片需要此权限");
                    permissionItems.add(permissionItem);
                    // The picker opens right away only when this returns true; the same launch is
                    // repeated in onRequestPermissionsResult for RC_PERMISSION_SELECT_PHOTO.
                    if (BusinessUtil.showPermissionPromptDialog(mActivityFrame, permissionItems, RC_PERMISSION_SELECT_PHOTO)) {
                        Intent intent = new Intent(mActivityFrame, ActivityLocalSmallImageList.class);
                        // The current non-null paths go to the picker as its preselection, with a
                        // cap of nine, because onActivityResult replaces the whole list with
                        // whatever comes back.
                        List<String> selected = new ArrayList<String>();
                        for (String imagePath : images) {
                            if (imagePath != null) {
                                selected.add(imagePath);
                            }
                        }
                        intent.putExtra("selectedImages", (Serializable) selected);
                        intent.putExtra("limit", 9);
                        startActivityForResult(intent, REQUEST_CODE_ADD_IMAGE);
                    }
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
        // Requests the upload token as soon as the screen is set up, ahead of any image upload in
        // uploadImage.
        HttpGetQiniuUploadToken.runTask(false, true, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_ADD_IMAGE && resultCode == Activity.RESULT_OK) {
            // The returned list replaces the old selection entirely, and the placeholder is
            // re-added only below the cap: nine picks leave no add cell and show 9/9, while four
            // picks give five grid cells and show 4/9.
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

    /**
     * Removes the first entry equal to the given path and restores the trailing placeholder if the
     * list became empty or its last entry is a real path, meaning it was full; then it recomputes
     * the counter. Example: with nine images, deleting one leaves eight with no null, so null is
     * appended, the size becomes 9 and the label reads 8/9.
     */
    public void deleteImage(String image) {
        images.remove(image);
        int size = images.size();
        if (size == 0) {
            images.add(null);
        } else if (images.get(size - 1) != null) {
            images.add(null);
        }
        int nowSize = images.size();
        // A trailing null is not an image, so it is left out of the count.
        if (images.get(nowSize - 1) == null) {
            tvImageCount.setText((nowSize - 1) + "/9");
        } else {
            tvImageCount.setText(nowSize + "/9");
        }

        imageAdapter.notifyDataSetChanged();
    }

    private void checkImage() {
        // The network is checked before anything is uploaded, so an offline submit stops with a
        // toast and opens no dialog.
        if (!NetworkManager.checkNetworkAvailable(mActivityFrame)) {
            MethodsUtil.showToast("请检查网络");
            return;
        }
        List<String> localImages = new ArrayList<>();
        for (String image : images) {
            if (image != null) {
                localImages.add(image);
            }
        }
        if (localImages.size() > 0) {
            uploadImage(localImages);
        } else {
            // With no images, the report is sent with a null image list and empty image sizes.
            doPublish(null, "");
        }
    }

    /**
     * Shows a horizontal progress dialog and hands the paths to UploadImageUtil; only the success
     * callback is handled, and it chains into doPublish with the uploaded URLs and the sizes
     * string.
     */
    private void uploadImage(List<String> images) {
        showProgressDialog("正在上传图片,请稍候...", ProgressDialog.STYLE_HORIZONTAL, null);
        UploadImageUtil.uploadImages(mActivityFrame, images, "qiniuUploadImageToken", null, new UploadImageUtil.OnUploadImageListener() {
            @Override
            public void uploadSuccess(List<String> urls, String sizes) {
                doPublish(urls, sizes);
            }
        });
    }

    /**
     * 提交举报
     */
    private HttpAddReport mAddTopicTask;

    /**
     * Starts the report request with the current text and stores the task so each callback can
     * compare itself with mAddTopicTask; cancelling the progress dialog clears the field, which
     * turns any later callback from that task into a no-op.
     */
    private void doPublish(final List<String> images, String sizes) {
        showProgressDialog("正在提交数据,请稍候...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                mAddTopicTask = null;
            }
        });
        mAddTopicTask = HttpAddReport.runTask(etContent.getText().toString(),
                images,
                sizes,
                new HttpRequestBaseTask.OnHttpRequestListener<String>() {

                    @Override
                    public void responseSuccess(String data, HttpRequestBaseTask<String> mTask) {
                        // Callbacks that arrive after the activity starts finishing are dropped,
                        // so no dialog is shown on a closing window.
                        if (isFinishing()) return;
                        if (mAddTopicTask == mTask) {
                            MethodsUtil.hideKeybord(mActivityFrame);
                            dismissProgressDialog();
                            // The server's reply text is shown, and the screen closes only when
                            // the user taps the button.
                            DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                                    data, "知道了", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    }, false);
                        }
                    }

                    @Override
                    public void responseSuccess(String data) {
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed statusFailed,
                                               Object obj) {
                        if (isFinishing()) return;
                        if (mAddTopicTask == obj) {
                            dismissProgressDialog();
                            // A failure without a message only dismisses the progress dialog and
                            // shows nothing else.
                            if (statusFailed != null && statusFailed.getValue() != null && statusFailed.getValue().length() > 0) {
                                DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                                        statusFailed.getValue(), "知道了", null, true);
                            }
                        }
                    }

                    @Override
                    public void responseException(Exception e, Object obj) {
                        if (isFinishing()) return;
                        if (mAddTopicTask == obj) {
                            dismissProgressDialog();
                            if (e != null) {
                                // Only the exception's class name is shown, not its message.
                                String detailMessage = "提交失败," + e.getClass();
                                DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                                        detailMessage, "知道了", null, true);
                            }
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RC_PERMISSION_SELECT_PHOTO) {// 读取图片
            // The permission is checked again instead of reading grantResults, and a grant leads
            // to the same picker launch as the grid tap.
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(mActivityFrame, ActivityLocalSmallImageList.class);
                List<String> selected = new ArrayList<String>();
                for (String imagePath : images) {
                    if (imagePath != null) {
                        selected.add(imagePath);
                    }
                }
                intent.putExtra("selectedImages", (Serializable) selected);
                intent.putExtra("limit", 9);
                startActivityForResult(intent, REQUEST_CODE_ADD_IMAGE);
            } else {
                // On denial, the dialog's confirm button opens this app's system details page
                // through a package: URI, so the user can grant storage there.
                String message = "\n" + getString(R.string.app_name) + "需要获取存储权限才能使用读取图片。\n\n请点击下个界面中的\"权限\"开启存储权限后再试。\n";
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", message, "去设置", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                }, "取消", null, false);
            }
        }
    }
}
