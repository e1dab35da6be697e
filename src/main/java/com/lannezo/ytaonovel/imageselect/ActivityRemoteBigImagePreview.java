/*
 * Shows a swipeable full-screen gallery of the remote image URLs passed in the launching intent,
 * and can save the image on screen to the download folder. initValues trims each URL and builds
 * the adapter, and initViews finds the pager. setAdapters and initOver need both of those, because
 * they attach the adapter and jump to the starting page. The page-change listener keeps curIndex
 * and the two counters in step with the pager. The save button reads curIndex after a storage
 * permission check, and the image is saved either at once or from onRequestPermissionsResult.
 */
package com.lannezo.ytaonovel.imageselect;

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
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.control.ImageOriginPager;
import com.lannezo.ytaonovel.model.ModelPermission;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.FileUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityRemoteBigImagePreview extends ActivityFrame {
    /**
     * Intent extra keys. IMAGES must carry a serializable List<String>, and CUR_INDEX an int page
     * index.
     */
    public final static String  IMAGES    = "images";
    public final static String  CUR_INDEX = "curIndex";
    /**
     * Request code passed to the permission prompt and matched again in
     * onRequestPermissionsResult.
     */
    public static final int RC_PERMISSION_SAVE_PHOTO = 1025;

    private ImageOriginPager viewPager;
    private TextView tvExit, tvSave;

    private List<String> images;
    /**
     * Zero-based page on screen: it starts from the CUR_INDEX extra, is updated in onPageSelected,
     * and is read by doSaveImage.
     */
    private int curIndex;

    private AdapterRemoteBigImagePreview adapter;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.player_activity_big_image_preview);
    }

    @Override
    protected void initValues() {
        images = new ArrayList<>();
        // The extra is cast unchecked, so it must be a non-null list of strings.
        for (String url : (List<String>) getIntent().getSerializableExtra(IMAGES)) {
            // strip query or size suffixes to get the original image
            String newUrl = url;
            // Only the first marker found, tested in the order "?", "!", "@", is cut at. For
            // example "a.jpg!200?x" contains "?" and becomes "a.jpg!200".
            if (newUrl.contains("?")) {
                newUrl = newUrl.split("\\?")[0];
            } else if (newUrl.contains("!")) {
                newUrl = newUrl.split("!")[0];
            } else if (newUrl.contains("@")) {
                newUrl = newUrl.split("@")[0];
            }
            images.add(newUrl);
        }

        adapter = new AdapterRemoteBigImagePreview(mActivityFrame, images);
        // Falls back to the first page when the extra is absent.
        curIndex = getIntent().getIntExtra(CUR_INDEX, 0);
    }

    @Override
    protected void initViews() {
        viewPager = (ImageOriginPager) findViewById(R.id.viewPager);
        tvExit = (TextView) findViewById(R.id.tvExit);
        tvSave = (TextView) findViewById(R.id.tvSave);
    }

    @Override
    protected void setValuesForViews() {
        // The counters start at "1/N" whatever curIndex is, and only onPageSelected changes them.
        tvTitle.setText("1" + "/" + images.size());
        tvExit.setText("1" + "/" + images.size() + "\n" + "退出");

    }

    @Override
    protected void setListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the third of five pages shows "3/5".
                tvTitle.setText((position + 1) + "/" + images.size());
                tvExit.setText((position + 1) + "/" + images.size() + "\n" + "退出");
                curIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRemoteBigImagePreview.this.finish();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards images.get(curIndex) in doSaveImage, for example when the list is empty
                // and curIndex is 0.
                if (curIndex >= images.size()) {
                    return;
                }
                List<ModelPermission> modelPermissions = new ArrayList<>();
                ModelPermission modelPermission = new ModelPermission();
                modelPermission.setTitle("存储权限");
                modelPermission.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                modelPermission.setPrompt("保存图片需要此权限");
                modelPermissions.add(modelPermission);
                // When this returns true the save runs now. The permission-result callback below
                // also calls doSaveImage for this request code.
                if (BusinessUtil.showPermissionPromptDialog(mActivityFrame, modelPermissions, RC_PERMISSION_SAVE_PHOTO)) {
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
        // Frees the bitmaps held by the shared remote loader singleton when this screen goes away.
        RemoteBigImageLoadManager.getInstance().clearAllImage();
    }


    /**
     * Copies the file the image loader already cached instead of downloading again, then makes the
     * copy visible to media apps.
     */
    private void doSaveImage() {
        String imageUrl = images.get(curIndex);
        // The extension is ".png" only for URLs ending in ".png". Every other URL gets ".jpg".
        String type = ".png";
        if (!imageUrl.endsWith(".png")) {
            type = ".jpg";
        }
        // The cache file is looked up by the URL's String.hashCode plus the extension.
        String oldFile = ConstantsUtil.IMAGE_CACHE_DIR + imageUrl.hashCode() + type;
        // If the image has not been cached yet, the user is asked to wait for it to load and
        // nothing is copied.
        if (!FileUtil.isFileExist(oldFile)) {
            MethodsUtil.showToast("请图片加载成功后再试");
            return;
        }
        // The target uses the same name as the cache file, so saving one URL twice writes to the
        // same path.
        String newFile = ConstantsUtil.DOWNLOAD_IMAGE_DIR + imageUrl.hashCode() + type;
        try {
            FileUtil.copyFile(oldFile, newFile);
            // Asks the media scanner to index the new file so gallery apps can list it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(newFile));
            intent.setData(uri);
            sendBroadcast(intent);
            DialogUtil.showOneButtonDialog(mActivityFrame,"提示","已保存到"+ConstantsUtil.DOWNLOAD_IMAGE_DIR+"目录下","知道了",null,true);
        } catch (Exception e) {
            e.printStackTrace();
            MethodsUtil.showToast(e.getMessage() + "");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_PERMISSION_SAVE_PHOTO: {
                // Re-checks the permission directly instead of reading grantResults.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) {   //存储权限已授予
                    doSaveImage();
                } else {
                    // On denial, the dialog offers to open this app's system settings page so the
                    // user can grant storage access.
                    String content = "\n" + getString(R.string.app_name) + "需要获取存储权限才能使用保存图片。\n" +
                            "\n请点击下个界面中的\"权限\"开启存储权限后再试。\n";
                    DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", content, "去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The "package:" URI selects this app's details page.
                            Uri uri = Uri.parse("package:" + getPackageName());
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    }, "取消", null, false);
                }
                break;
            }
        }
    }

}
