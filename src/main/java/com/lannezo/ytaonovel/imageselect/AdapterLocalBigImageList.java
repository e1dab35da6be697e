/*
 * Pager adapter that inflates one full-size page per local image path and fills it through
 * LocalBigImageLoadManager. Each page view is kept in hashMap under its position, so destroyItem
 * can remove exactly the view that instantiateItem added.
 */
package com.lannezo.ytaonovel.imageselect;

import android.app.Activity;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lannezo.ytaonovel.R;

import java.util.HashMap;
import java.util.List;

public class AdapterLocalBigImageList extends PagerAdapter {

    private List<String> images;
    private Activity activity;
    /**
     * Position to the page view added for it. An entry exists only while that page is attached.
     */
    private HashMap<Integer, View> hashMap;

    public AdapterLocalBigImageList(Activity activity, List<String> images) {
        this.images = images;
        this.activity = activity;
        hashMap = new HashMap<Integer, View>();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Positions at or past the current list size are ignored, for example after the list
        // shrank.
        if (images.size() <= position) {
            return;
        }
        if (hashMap.get(position) != null) {
            ((ViewPager) container).removeView(hashMap.get(position));
            hashMap.remove(position);
        }
    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Inflated without a parent. The view is attached to the pager by the addView below.
        View convertView = LayoutInflater.from(activity).inflate(R.layout.player_pager_big_image, null);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.ivImage);
        LocalBigImageLoadManager.getInstance().setImageViewImage(images.get(position), imageView);
        ((ViewPager) container).addView(convertView, 0);
        // A later instantiate at the same position replaces the stored view.
        hashMap.put(position, convertView);
        return convertView;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The page object is the view itself, so identity is the match.
        return (arg0 == arg1);
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        // No state is saved, so pages are rebuilt from the list.
        return null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }
}
