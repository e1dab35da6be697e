/*
 * Puts a reader with a nickname and number into AccountManager, then builds ActivityBindedHomePage
 * and checks that its tvNickName row shows that nickname.
 */
package com.lannezo.ytaonovel.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The signed-in reader's profile page. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBindedHomePageTest {

    @Test
    public void nicknameRowShowsTheNickname() {
        ModelUserInfo user = new ModelUserInfo();
        user.setOpenId("open1");
        user.setNickName("小明");
        user.setYtNumber("80001");
        // The user is set before setupActivity, so the page already has it while it is being
        // created and filled.
        AccountManager.getInstance().setUserInfo(user);

        ActivityBindedHomePage page = Robolectric.setupActivity(ActivityBindedHomePage.class);

        assertEquals("小明", ((TextView) page.findViewById(R.id.tvNickName)).getText().toString());
    }
}
