/*
 * Checks that a picture picked on ActivitySelfDefineReaderColor and then left with Back does not
 * touch the saved reader background file. The test saves a JPEG, points the preferences at it as
 * the image background in use, opens the screen, and passes in a second, larger picture through
 * onActivityResult. It then presses Back and requires the saved file's bytes to be unchanged.
 */
package com.lannezo.ytaonovel.activity;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lannezo.ytaonovel.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** 设置阅读背景和字体颜色: the reader's background picture changes only on 确定. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySelfDefineReaderColorTest {
    static {
        // This is set in the static initializer so it is in place before any test method opens a
        // screen; this test starts no server on the port.
        System.setProperty("ytaonovel.url_base", "http://localhost:18777");
    }

    @Test
    public void pictureLeftWithoutConfirmKeepsTheSavedBackground() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The 40x30 size only has to differ from the 80x60 picked picture, so any overwrite with
        // the picked picture would change the compared bytes.
        File saved = picture(new File(app.getDir("temp", Context.MODE_PRIVATE), "readerBg.jpg"), 40, 30);
        byte[] savedBytes = Files.readAllBytes(saved.toPath());
        // Both keys are written before the screen is built, so setup already finds an image
        // background in use.
        PreferencesUtil.getInstance(app).putString("readerBgImagePath", saved.getPath());
        PreferencesUtil.getInstance(app).putInt("ReadModeBgUseImage", 1);

        ActivitySelfDefineReaderColor screen = Robolectric.buildActivity(ActivitySelfDefineReaderColor.class).setup().get();
        File picked = picture(new File(app.getCacheDir(), "picked.jpg"), 80, 60);
        // This delivers the picker's result as a file Uri; no confirm click follows, so Back is
        // the only way the screen ends.
        screen.onActivityResult(ActivitySelfDefineReaderColor.REQUEST_CODE_LOCAL, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        screen.onBackPressed();

        assertArrayEquals(savedBytes, Files.readAllBytes(saved.toPath()));
    }

    /**
     * Writes a blank ARGB_8888 bitmap of the given size to the file as a JPEG at quality 90 and
     * returns that same File.
     */
    private static File picture(File file, int width, int height) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
