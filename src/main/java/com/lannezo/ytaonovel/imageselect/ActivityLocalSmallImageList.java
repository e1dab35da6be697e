/*
 * Lets the user pick local image paths, up to a limit, and hands them back to the caller. The
 * grid's backing list `images` holds two action labels followed by the paths of the folder being
 * shown. A background thread reads the media store and groups the paths into folders, and the
 * first folder is shown once the UI thread gets them. Grid taps toggle entries in
 * `selectedImages`, with `limit` capping additions only. A photo taken with the camera or a
 * picture from the system library is added and the activity finishes at once. `finishWithResult`
 * returns a copy of the selection.
 */
package com.lannezo.ytaonovel.imageselect;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.model.ModelPermission;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择本地图片
 * Started for a result with "selectedImages" (the paths already chosen) and "limit" (the most that
 * may be chosen). On 完成 it returns RESULT_OK with the chosen paths in "selectedImages". The grid
 * starts with the entries "拍照" and "查看图库", followed by the images of the current folder.
 */
public class ActivityLocalSmallImageList extends ActivityFrame {
    /**
     * Extra keys used both for the incoming intent and for the result intent.
     */
    public static final String SELECTED_IMAGES = "selectedImages";
    public static final String LIMIT = "limit";

    private static final String TAKE_PHOTO = "拍照";
    private static final String VIEW_LIBRARY = "查看图库";

    /**
     * The three codes are distinct so `onActivityResult` and `onRequestPermissionsResult` can tell
     * each flow apart.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 1;
    private static final int REQUEST_CODE_LIBRARY = 2;
    private static final int RC_PERMISSION_CAMERA = 3;

    private int limit;
    /**
     * Backing list of the grid. Positions 0 and 1 are always `TAKE_PHOTO` and `VIEW_LIBRARY`,
     * because `initValues` and `showFolder` both put them first.
     */
    private List<String> images;
    private List<String> selectedImages;
    private List<ModelImageFolder> folders;
    private AdapterLocalSmallImageList adapter;
    private AdapterLocalImageFilterList folderAdapter;
    /**
     * Set by `takePhoto` before the camera starts and read back in `onActivityResult`.
     */
    private String photoPath;

    private GridView gridView;
    private ListView lvFolders;
    private TextView tvFolder;
    private TextView tvPreview;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.player_activity_small_image_list);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initValues() {
        // Without the extra, up to 9 images may be chosen.
        limit = getIntent().getIntExtra(LIMIT, 9);
        images = new ArrayList<>();
        images.add(TAKE_PHOTO);
        images.add(VIEW_LIBRARY);
        adapter = new AdapterLocalSmallImageList(images, mActivityFrame);
        // The selection lives in whatever list the adapter returns, and the incoming paths are
        // appended to it.
        selectedImages = adapter.getSelectedImages();
        // Unchecked cast of the caller's list. A missing extra leaves the selection empty.
        List<String> selected = (List<String>) getIntent().getSerializableExtra(SELECTED_IMAGES);
        if (selected != null) {
            selectedImages.addAll(selected);
        }
        folders = new ArrayList<>();
        folderAdapter = new AdapterLocalImageFilterList(folders, mActivityFrame);
    }

    @Override
    protected void initViews() {
        gridView = (GridView) findViewById(R.id.gridView);
        lvFolders = (ListView) findViewById(R.id.lvFolders);
        tvFolder = (TextView) findViewById(R.id.tvFolder);
        tvPreview = (TextView) findViewById(R.id.tvPreview);
    }

    @Override
    protected void setValuesForViews() {
        // `tvTitle` and `btnRight` are not declared here, so they come from `ActivityFrame`.
        tvTitle.setText("选择图片");
        btnRight.setVisibility(View.VISIBLE);
        tvFolder.setText("所有图片");
        updateSelectedCount();
    }

    private void updateSelectedCount() {
        // Example: 3 chosen with the default limit gives "完成(3/9)".
        btnRight.setText("完成(" + selectedImages.size() + "/" + limit + ")");
    }

    @Override
    protected void setListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String image = images.get(position);
                // The action entries are recognised by their label text. The limit is checked
                // first because both actions end by adding one more path.
                if (image.equals(TAKE_PHOTO) || image.equals(VIEW_LIBRARY)) {
                    if (selectedImages.size() >= limit) {
                        MethodsUtil.showToast("最多只能选择" + limit + "张图片");
                        return;
                    }
                    if (image.equals(TAKE_PHOTO)) {
                        List<ModelPermission> list = new ArrayList<>();
                        ModelPermission permission = new ModelPermission();
                        permission.setTitle("相机权限");
                        permission.setPermission(Manifest.permission.CAMERA);
                        permission.setPrompt("拍照需要此权限");
                        list.add(permission);
                        // The photo is taken here only on a true return. A grant that arrives
                        // later through `RC_PERMISSION_CAMERA` reaches `takePhoto` from
                        // `onRequestPermissionsResult`.
                        if (BusinessUtil.showPermissionPromptDialog(mActivityFrame, list, RC_PERMISSION_CAMERA)) {
                            takePhoto();
                        }
                    } else {
                        selectFromLibrary();
                    }
                    return;
                }
                // A chosen image is removed even when the selection is full; the limit blocks only
                // additions. With limit 9 and 9 chosen, tapping a chosen image gives 8, while
                // tapping another one shows the toast.
                if (selectedImages.contains(image)) {
                    selectedImages.remove(image);
                } else if (selectedImages.size() >= limit) {
                    MethodsUtil.showToast("最多只能选择" + limit + "张图片");
                    return;
                } else {
                    selectedImages.add(image);
                }
                // Redraws the grid's selection marks and the counter on the button.
                adapter.notifyDataSetChanged();
                updateSelectedCount();
            }
        });

        lvFolders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switches the grid to the tapped folder, then collapses the folder list.
                showFolder(folders.get(position));
                lvFolders.setVisibility(View.GONE);
            }
        });

        tvFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the folder list open or closed.
                if (lvFolders.getVisibility() == View.VISIBLE) {
                    lvFolders.setVisibility(View.GONE);
                } else {
                    lvFolders.setVisibility(View.VISIBLE);
                }
            }
        });

        tvPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedImages.size() == 0) {
                    MethodsUtil.showToast("还没有选择图片");
                    return;
                }
                Intent intent = new Intent(mActivityFrame, ActivityLocalBigImageList.class);
                // Passes an `ArrayList` copy so the preview gets a Serializable list that later
                // taps here do not change.
                intent.putExtra(ActivityLocalBigImageList.IMAGES, new ArrayList<>(selectedImages));
                startActivity(intent);
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    @Override
    protected void setAdapters() {
        gridView.setAdapter(adapter);
        lvFolders.setAdapter(folderAdapter);
    }

    @Override
    protected void initOver() {
        // 在后台线程读取媒体库中的图片
        new Thread() {
            @Override
            public void run() {
                // The query runs off the UI thread. The shared lists and adapters are touched only
                // inside `runOnUiThread`.
                final List<ModelImageFolder> list = loadFolders();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user may leave before the query ends; then the result is dropped.
                        if (isFinishing()) {
                            return;
                        }
                        folders.addAll(list);
                        folderAdapter.notifyDataSetChanged();
                        // When any image exists, index 0 is the "所有图片" folder, so it is shown
                        // first.
                        if (folders.size() > 0) {
                            showFolder(folders.get(0));
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * The images of the media store, newest first: "所有图片" holding all of them, then one folder
     * per album in the order the albums first appear.
     */
    private List<ModelImageFolder> loadFolders() {
        List<ModelImageFolder> list = new ArrayList<>();
        List<String> all = new ArrayList<>();
        // `LinkedHashMap` keeps albums in the order they first appear. Because rows come newest
        // first, each album sits at the place of its newest image. Example: rows (x in A), (y in
        // B), (z in A) give all = [x, y, z], A = [x, z], B = [y].
        LinkedHashMap<String, List<String>> buckets = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // A row without a path is skipped entirely and appears in no folder.
                if (path == null) {
                    continue;
                }
                String bucket = cursor.getString(1);
                // Images with no album name are grouped under an empty display name.
                if (bucket == null) {
                    bucket = "";
                }
                all.add(path);
                List<String> bucketImages = buckets.get(bucket);
                if (bucketImages == null) {
                    bucketImages = new ArrayList<>();
                    buckets.put(bucket, bucketImages);
                }
                bucketImages.add(path);
            }
        } catch (Exception e) {
            // On a failed query the folders are built from whatever rows were read before it
            // failed.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A folder needs at least one image, since the folder list shows the first as its cover.
        if (all.size() > 0) {
            ModelImageFolder allFolder = new ModelImageFolder();
            allFolder.setDisplayName("所有图片");
            allFolder.setImages(all);
            list.add(allFolder);
        }
        // Every bucket holds at least one path, because a bucket is created only when a path is
        // added to it.
        for (String bucket : buckets.keySet()) {
            ModelImageFolder folder = new ModelImageFolder();
            folder.setDisplayName(bucket);
            folder.setImages(buckets.get(bucket));
            list.add(folder);
        }
        return list;
    }

    /**
     * Marks the folder as current in the folder list and replaces the grid contents, keeping the
     * two action entries in front. It then scrolls to the top. The selection is not cleared, so
     * chosen images stay chosen across folders.
     */
    private void showFolder(ModelImageFolder folder) {
        folderAdapter.setCurFolder(folder);
        folderAdapter.notifyDataSetChanged();
        tvFolder.setText(folder.getDisplayName());
        images.clear();
        images.add(TAKE_PHOTO);
        images.add(VIEW_LIBRARY);
        images.addAll(folder.getImages());
        adapter.notifyDataSetChanged();
        gridView.setSelection(0);
    }

    /**
     * 拍照, saved into the image cache directory
     */
    private void takePhoto() {
        // The millisecond timestamp gives each photo its own name, so a new photo never repeats a
        // chosen path.
        File file = new File(ConstantsUtil.IMAGE_CACHE_DIR + "photo_" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        photoPath = file.getAbsolutePath();
        try {
            // `getUriForFile` throws when no provider is registered for this authority, and that
            // lands in the catch below.
            Uri uri = FileProvider.getUriForFile(mActivityFrame, getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Lets the camera app write the photo through the content URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
            MethodsUtil.showToast("没有找到可以拍照的程序");
        }
    }

    /**
     * 从系统图库选择一张
     */
    private void selectFromLibrary() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_LIBRARY);
        } catch (Exception e) {
            e.printStackTrace();
            MethodsUtil.showToast("没有找到选择图片的程序");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or library leaves the selection as it was and keeps this screen open.
        if (resultCode != RESULT_OK) {
            return;
        }
        // A photo taken or picked from the library is added to the chosen images and returned
        // at once.
        if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            // The photo is added only if the file now exists at the path saved before launch.
            if (photoPath != null && new File(photoPath).exists()) {
                selectedImages.add(photoPath);
                finishWithResult();
            }
        } else if (requestCode == REQUEST_CODE_LIBRARY && data != null && data.getData() != null) {
            // The picked content URI is turned into a file path. On null the user is told and the
            // screen stays open.
            String path = MethodsUtil.getPhotoPathFromContentUri(mActivityFrame, data.getData());
            if (path == null) {
                MethodsUtil.showToast("图片获取失败,请查看是否开启存储权限或者换张图片试试");
                return;
            }
            // A library pick that is already chosen is not added twice, but the result is still
            // returned.
            if (!selectedImages.contains(path)) {
                selectedImages.add(path);
            }
            finishWithResult();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The current permission state is checked instead of `grantResults`, so the photo starts
        // only once the camera is actually allowed.
        if (requestCode == RC_PERMISSION_CAMERA
                && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        }
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // The copy is an `ArrayList`, which is Serializable; the cast selects the Serializable
        // `putExtra` overload.
        intent.putExtra(SELECTED_IMAGES, (Serializable) new ArrayList<>(selectedImages));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放已加载的图片
        LocalSmallImageLoadManager.getInstance().clearAllImage();
    }
}
