/*
 * Shows a swipeable pager of local images from the path list passed under IMAGES. initValues
 * builds the adapter from that list, initViews finds the pager and exit label, and
 * setValuesForViews writes the starting "1/n" counters. setListeners keeps both counters in step
 * with the selected page and makes the exit label finish the activity. onDestroy clears the images
 * held by LocalBigImageLoadManager.
 */
package com.lannezo.ytaonovel.imageselect;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;

import java.util.List;

public class ActivityLocalBigImageList extends ActivityFrame {
    public static final String IMAGES = "images";

    private List<String> images;

    private AdapterLocalBigImageList adapter;

    private ViewPager viewPager;

    private TextView tvExit;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.player_activity_big_image_list);
    }

    @Override
    protected void initValues() {
        images = (List<String>) getIntent().getSerializableExtra(IMAGES);
        adapter = new AdapterLocalBigImageList(mActivityFrame, images);
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tvExit = (TextView) findViewById(R.id.tvExit);
    }

    @Override
    protected void setValuesForViews() {
        // The counters start at 1 because the pager opens on its first page; an empty list shows
        // "1/0".
        tvTitle.setText("1/" + images.size());
        tvExit.setText("1/" + images.size() + "\n退出");
    }

    @Override
    protected void initOver() {

    }

    @Override
    protected void setListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so on the third of five pages both labels read "3/5",
                // with "退出" on a second line of the exit label.
                tvTitle.setText((position + 1) + "/" + images.size());
                tvExit.setText((position + 1) + "/" + images.size() + "\n退出");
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
    }

    @Override
    protected void setAdapters() {
        // The adapter was built in initValues, so the pager receives the full path list here.
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放已加载的图片
        LocalBigImageLoadManager.getInstance().clearAllImage();
    }
}
