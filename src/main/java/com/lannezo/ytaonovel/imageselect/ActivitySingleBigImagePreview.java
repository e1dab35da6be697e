/*
 * Shows one image, taken from the IMAGE_URL extra, in a zoomable PhotoView through the shared
 * remote loader, and clears that loader's cache when the screen closes.
 */
package com.lannezo.ytaonovel.imageselect;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;

import uk.co.senab.photoview.PhotoView;

public class ActivitySingleBigImagePreview extends ActivityFrame {
    public static final String IMAGE_URL = "imageUrl";

    private PhotoView ivImage;

    private String imageUrl;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.player_pager_big_image);
    }

    @Override
    protected void initValues() {
        // Read here, then trimmed and loaded in setValuesForViews.
        imageUrl = getIntent().getStringExtra(IMAGE_URL);

    }

    @Override
    protected void initViews() {
        ivImage = (PhotoView) findViewById(R.id.ivImage);
    }

    @Override
    protected void setValuesForViews() {
        // The query is cut only when both "pics.example" and "?" appear, and an "@" suffix only
        // when "bdimg" appears. Other URLs load unchanged.
        if (imageUrl.contains("pics.example")
                && imageUrl.contains("?")) {
            imageUrl = imageUrl.split("\\?")[0];
        } else if (imageUrl.contains("bdimg") && imageUrl.contains("@")) {
            imageUrl = imageUrl.split("@")[0];
        }
        RemoteBigImageLoadManager.getInstance().setImageViewImage(imageUrl, ivImage);
    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initOver() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RemoteBigImageLoadManager.getInstance().clearAllImage();
    }
}
