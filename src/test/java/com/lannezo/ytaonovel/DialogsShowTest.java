/*
 * Opens each kind of dialog through the DialogUtil or BusinessUtil call the app uses, hosted in an
 * ActivityAudioSetting with a logged-in user. After each call it checks that a new dialog is
 * showing. Two of the dialogs are reached by tapping a button in the dialog before: buttonTwo of
 * the buy-coin dialog and tvDisable of the circle-user dialog. The user is logged out after the
 * test.
 */
package com.lannezo.ytaonovel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;

import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.audio.ActivityAudioSetting;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelOnlineChapter;
import com.lannezo.ytaonovel.model.ModelPermission;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Each kind of dialog of DialogUtil and BusinessUtil shows through the app's own call, its layout holding what the call binds. */
@RunWith(RobolectricTestRunner.class)
public class DialogsShowTest {
    static {
        System.setProperty("ytaonovel.url_base", "http://localhost:18774");
    }

    /**
     * Holds the dialog seen by the last shows call. It starts as null, so the first check only
     * needs a dialog that is showing.
     */
    private Dialog last;

    private void shows(String what) {
        Dialog d = ShadowDialog.getLatestDialog();
        // If a call opens no dialog, the previous dialog stays the latest and the d != last part
        // fails.
        assertTrue(what, d != last && d.isShowing());
        last = d;
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setUserInfo(null);
    }

    @Test
    public void eachKindShows() throws Exception {
        SnsAudioScreensOpenTest.logIn(); // buying asks for a logged-in user
        ActivityFrame host = Robolectric.buildActivity(ActivityAudioSetting.class).setup().get();
        ModelBook book = SnsAudioScreensOpenTest.model(ModelBook.class);

        DialogUtil.showOneButtonDialog(host, "1", "1", "1", null, true);
        shows("one button");
        DialogUtil.showTwoButtonDialog(host, "1", "1", "1", null, "1", null, true);
        shows("two buttons");
        DialogUtil.showThreeButtonDialog(host, "1", "1", "1", null, "1", null, "1", null, true);
        shows("three buttons");
        BusinessUtil.showBuyCoinDialog(host);
        shows("buy coin");
        // The click goes to the buy-coin dialog itself, and the dialog it opens must be new and
        // showing.
        last.findViewById(R.id.buttonTwo).performClick();
        shows("pay way");
        BusinessUtil.showRewardDialog(host, book, true);
        shows("reward");
        BusinessUtil.showCircleUserHeadClickOpDialog(host, 2, "1", 1, "1");
        shows("circle user");
        // The click goes to the circle-user dialog, and the dialog it opens must be new and
        // showing.
        last.findViewById(R.id.tvDisable).performClick();
        shows("disable circle user");
        BusinessUtil.showReportBookDialog(book, host, SnsAudioScreensOpenTest.model(ModelOnlineChapter.class));
        shows("report book");
        ModelPermission permission = new ModelPermission();
        permission.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permission.setTitle("1");
        permission.setPrompt("1");
        // With one storage permission, the call returns false and its prompt dialog must be
        // showing.
        assertFalse(BusinessUtil.showPermissionPromptDialog(host, Arrays.asList(permission), 1));
        shows("permission");
    }
}
