/*
 * Checks that choosing the third preset background on ActivitySelfDefineBgImage and confirming its
 * dialog makes ActivitySetting, built afterwards, show the default_bg_3 drawable on its root
 * layout.
 */
package com.lannezo.ytaonovel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.lannezo.ytaonovel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A preset background chosen in 设置 shows behind the settings screen when it opens again. */
@RunWith(RobolectricTestRunner.class)
public class PresetBackgroundTest {
    static {
        System.setProperty("ytaonovel.url_base", "http://localhost:18776");
    }

    @Test
    public void chosenPresetShowsBehindTheSettings() {
        Activity images = Robolectric.buildActivity(ActivitySelfDefineBgImage.class).setup().get();
        images.findViewById(R.id.ivBg3).performClick();
        // The tap opens a dialog whose buttonOne must be clicked for the choice to take effect;
        // idling the main looper then runs whatever the click posted, before the settings screen
        // is built.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOne).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Activity settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        Drawable background = settings.findViewById(R.id.llRoot).getBackground();
        // getCreatedFromResId comes from Robolectric's drawable shadow; mapping it to an entry
        // name lets the check compare by resource name instead of by id.
        assertEquals("default_bg_3", settings.getResources().getResourceEntryName(shadowOf(background).getCreatedFromResId()));
    }
}
