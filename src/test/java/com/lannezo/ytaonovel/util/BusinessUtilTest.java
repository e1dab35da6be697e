/*
 * Opens ActivityMyFanPlayerList, taps the right header button to bring up the share dialog, and
 * picks its third item. It then checks that the activity started an ACTION_SEND intent aimed at
 * the expected app package, carrying the share subject and text.
 */
package com.lannezo.ytaonovel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityMyFanPlayerList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BusinessUtilTest {
    static {
        System.setProperty("ytaonovel.url_base", "http://localhost:18765");
    }

    @Test
    public void shareDialogHandsTheTextToTheChosenApp() {
        Activity activity = Robolectric.buildActivity(ActivityMyFanPlayerList.class).setup().get();
        activity.findViewById(R.id.btnRight).performClick();
        // Items are indexed from 0, so 2 is the third entry of the latest alert dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);

        // getNextStartedActivity returns the intent the activity started as a result of the item
        // click.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mobileqq", share.getComponent().getPackageName());
        assertEquals("手机写小说", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("今天发现一个非常好用的手机上写小说的APP"));
    }
}
