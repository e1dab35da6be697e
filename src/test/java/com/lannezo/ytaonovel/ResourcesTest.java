/*
 * Loads each kind of the app's resources through the calls the app itself makes, and fails on the
 * first resource that is missing or malformed. One test walks through colors, dimensions, arrays,
 * animations, drawables, bitmaps, raw files, dialog styles and assets in turn. show and dims are
 * helpers for the dialog styles.
 */
package com.lannezo.ytaonovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.FileUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each kind of the app's resources, loaded the way the code loads it. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void everyResourceLoadsWhereTheCodeLoadsIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Resources res = activity.getResources();

        // For each type from 0 to 6 inclusive, the text color must differ from the background
        // color.
        for (int type = 0; type <= 6; type++) {
            assertNotEquals(BusinessUtil.getPlayerBgColor(type), BusinessUtil.getPlayerTextColor(type));
        }
        // Each field of R.color is resolved, and a color that is missing or broken makes getColor
        // throw and fails the test.
        for (Field field : R.color.class.getFields()) {
            res.getColor(field.getInt(null));
        }
        ColorStateList filter = res.getColorStateList(R.color.book_filter_text_color_selector);
        // The selected state must map to selected_color, and the default color must be
        // un_selected_color.
        assertEquals(res.getColor(R.color.selected_color),
                filter.getColorForState(new int[]{android.R.attr.state_selected}, 0));
        assertEquals(res.getColor(R.color.un_selected_color), filter.getDefaultColor());

        // Both sizes are compared in pixels, and header_height must be the larger.
        assertTrue(res.getDimensionPixelSize(R.dimen.header_height) > res.getDimensionPixelSize(R.dimen.min_header_height));
        assertTrue(MyApp.appName.length() > 0);

        TypedArray icons = res.obtainTypedArray(R.array.ic_qy_array);
        Set<Integer> ids = new HashSet<Integer>();
        for (int i = 0; i < icons.length(); i++) {
            // getResourceId gives 0 for an item that is not a resource, and the set drops
            // duplicates, so the count below counts distinct values.
            ids.add(icons.getResourceId(i, 0));
        }
        // A TypedArray must be recycled once it has been read.
        icons.recycle();
        assertEquals(10, ids.size());
        ImageView flag = new ImageView(activity);
        // With the arguments 1, 10 and false, setUserFlagView must give the view a background.
        BusinessUtil.setUserFlagView(1, 10, false, flag);
        assertNotNull(flag.getBackground());

        // Every animation and every drawable must load by its id, with the field name as the
        // failure message.
        for (Field field : R.anim.class.getFields()) {
            assertNotNull(field.getName(), AnimationUtils.loadAnimation(activity, field.getInt(null)));
        }
        for (Field field : R.drawable.class.getFields()) {
            assertNotNull(field.getName(), activity.getDrawable(field.getInt(null)));
        }
        // BitmapFactory returns null for anything it cannot decode, so these three must be bitmap
        // images rather than XML drawables.
        for (int id : new int[]{R.drawable.default_audio_cover, R.drawable.cover_loading, R.drawable.logo_small}) {
            assertNotNull(BitmapFactory.decodeResource(res, id));
        }

        String music = new File(activity.getFilesDir(), "music.mp3").getPath();
        // The raw file is copied under the activity's files dir, and the copy must not be empty.
        FileUtil.writeRawFileToSdcard(activity, R.raw.gaoshanliushui, music);
        assertTrue(new File(music).length() > 0);
        String background = BusinessUtil.getDefaultReaderBgImagePath();
        // The default reader background is written to the path BusinessUtil gives for it, and it
        // must decode to an image of nonzero width.
        FileUtil.writeRawFileToSdcard(activity, R.raw.default_read_bg, background);
        assertTrue(BitmapFactory.decodeFile(background).getWidth() > 0);

        // dialog_1 must dim the window behind it and dialog_2 must not. dialog_4 must use
        // dialogWindowAnim as its window animations.
        assertTrue(dims(show(activity, R.style.dialog_1)));
        assertFalse(dims(show(activity, R.style.dialog_2)));
        assertEquals(R.style.dialogWindowAnim, show(activity, R.style.dialog_4).getWindow().getAttributes().windowAnimations);
        // Index 0 holds the enter animation and index 1 the exit animation, and both must load.
        TypedArray anims = activity.obtainStyledAttributes(R.style.dialogWindowAnim,
                new int[]{android.R.attr.windowEnterAnimation, android.R.attr.windowExitAnimation});
        assertNotNull(AnimationUtils.loadAnimation(activity, anims.getResourceId(0, 0)));
        assertNotNull(AnimationUtils.loadAnimation(activity, anims.getResourceId(1, 0)));
        anims.recycle();

        // Each asset page must be read in full, up to its closing </html>.
        assertTrue(FileUtil.readAssestFile(activity, "yinsi.html").contains("</html>"));
        assertTrue(FileUtil.readAssestFile(activity, "xieyi.html").contains("</html>"));
    }

    private static Dialog show(Activity activity, int style) {
        // Shows a new dialog with the given theme, so the theme's window attributes are applied
        // before they are read.
        Dialog dialog = new Dialog(activity, style);
        dialog.show();
        return dialog;
    }

    private static boolean dims(Dialog dialog) {
        // Tests the FLAG_DIM_BEHIND bit in the window's flags.
        return (dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0;
    }
}
