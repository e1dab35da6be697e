/*
 * Pager adapter used by ActivityRemoteBigImagePreview. It inflates one full-size page per remote
 * URL and fills it through RemoteBigImageLoadManager. hashMap tracks each attached page view by
 * position, so destroyItem removes exactly what instantiateItem added.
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

public class AdapterRemoteBigImagePreview extends PagerAdapter {

    private List<String> images;
    private Activity activity;
    /**
     * Position to the attached page view. Entries are removed again in destroyItem.
     */
    private HashMap<Integer, View> hashMap;

    public AdapterRemoteBigImagePreview(Activity activity, List<String> images) {
        this.images = images;
        this.activity = activity;
        hashMap = new HashMap<Integer, View>();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Positions at or past the list size are skipped, as after the list shrank.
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
        // The view is inflated without a parent and attached by the addView below.
        View convertView = LayoutInflater.from(activity).inflate(R.layout.player_pager_big_image, null);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.ivImage);
        RemoteBigImageLoadManager.getInstance().setImageViewImage(images.get(position), imageView);
        ((ViewPager) container).addView(convertView, 0);
        // Re-instantiating a position overwrites its stored view.
        hashMap.put(position, convertView);
        return convertView;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Pages are their own key objects, so this is an identity match.
        return (arg0 == arg1);
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        // Returns no saved state, so the pager rebuilds pages from the list.
        return null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }
}
