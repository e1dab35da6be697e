/*
 * Tests that ActivityPublishTopic and ActivityMine upload pictures to the local BackendStandIn
 * before they send a topic or a head image. The screens are driven through onActivityResult and
 * dialog clicks, and results are read back from the backend's request log. One server runs for the
 * whole class. setUp empties the log and reseeds the stored answers before each test, and each
 * test writes the upload-token reply it needs. A sent topic is recovered by parsing the JSON on
 * its addTopicV1 log line, and each uploaded picture is fetched back by URL and compared byte for
 * byte with the file that was picked.
 */
package com.lannezo.ytaonovel.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.asynctask.HttpGetQiniuUploadToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.model.ModelTopicType;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import backend.BackendStandIn;

/** Pictures go to the image store (the backend stand-in) before a topic or an avatar goes out. */
@RunWith(RobolectricTestRunner.class)
public class UploadImageTest {
    /**
     * BASE feeds both the url_base property and the prefix the avatar URL is checked against, so
     * the two cannot drift apart.
     */
    private static final String BASE = "http://localhost:18766";

    static {
        System.setProperty("ytaonovel.url_base", BASE);
    }

    private static File sData;
    private static File sLog;
    private static BackendStandIn sServer;

    @BeforeClass
    public static void startServer() throws IOException {
        sData = Files.createTempDirectory("upload-data").toFile();
        sLog = File.createTempFile("upload", ".log");
        sServer = new BackendStandIn(18766, sData, sLog);
        sServer.start();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Before
    public void setUp() throws IOException {
        // Truncating the shared log means checks such as log().contains("upload") see only this
        // test's requests.
        Files.write(sLog.toPath(), new byte[0]);
        ModelUserInfo user = new ModelUserInfo();
        user.setOpenId("open1");
        AccountManager.getInstance().setUserInfo(user);
        // These are the answers for publishing a topic and for updating the head image; they are
        // rewritten before each test.
        write("BestNovel/v3/addTopicV1.php.json", "\"ok\"");
        write("Novel/v3/updateUserHeadV1.php.json", "\"头像已修改\"");
    }

    @Test
    public void topicWithTwoPicturesIsPublishedWithBothUrls() throws Exception {
        ActivityPublishTopic activity = openPublishTopic(validToken());
        // The two picked pictures have different sizes, and their order in the extra is the order
        // expected in images and imageSize.
        String first = picture("a.jpg", 64, 48);
        String second = picture("b.jpg", 32, 32);
        activity.onActivityResult(ActivityPublishTopic.REQUEST_CODE_ADD_IMAGE, Activity.RESULT_OK,
                new Intent().putExtra("selectedImages", new ArrayList<>(Arrays.asList(first, second))));
        publish(activity);

        JSONObject topic = waitForTopic();
        // images holds the uploaded URLs joined by semicolons.
        String[] urls = topic.getString("images").split(";");
        assertEquals(2, urls.length);
        assertArrayEquals(Files.readAllBytes(new File(first).toPath()), fetch(urls[0]));
        assertArrayEquals(Files.readAllBytes(new File(second).toPath()), fetch(urls[1]));
        // imageSize lists width,height for each picture in the same order: 64x48 for the first,
        // then 32x32.
        assertEquals("64,48;32,32", topic.getString("imageSize"));
    }

    @Test
    public void postWithoutPicturesGoesStraightOut() throws Exception {
        // With no pictures picked, images is sent empty and no upload request may appear in the
        // log.
        publish(openPublishTopic(validToken()));

        assertEquals("", waitForTopic().getString("images"));
        assertFalse(log().contains("upload"));
    }

    @Test
    public void copyOptionTurnedOffStaysOffAfterTheTypeIsChanged() throws Exception {
        ActivityPublishTopic activity = openPublishTopic(validToken());
        // This single tap turns copying off; the type change that follows comes back through
        // onActivityResult, and canCopy must still be 0 in the sent topic.
        activity.findViewById(R.id.tvCanCopy).performClick();
        ModelTopicType type = new ModelTopicType();
        type.setId(2);
        type.setName("读书");
        type.setWordCount(140);
        activity.onActivityResult(ActivityPublishTopic.REQUEST_CODE_SELECT_TYPE, Activity.RESULT_OK, new Intent().putExtra("type", type));
        publish(activity);

        JSONObject topic = waitForTopic();
        assertEquals(2, topic.getInt("type"));
        assertEquals(0, topic.getInt("canCopy"));
    }

    @Test
    public void failedUploadIsReportedAndPublishesNothing() throws Exception {
        // The tokens here are the plain string expired, not validToken(). The test expects an
        // upload-failed message, no addTopicV1 request and the screen still open.
        ActivityPublishTopic activity = openPublishTopic("expired");
        activity.onActivityResult(ActivityPublishTopic.REQUEST_CODE_ADD_IMAGE, Activity.RESULT_OK,
                new Intent().putExtra("selectedImages", new ArrayList<>(Arrays.asList(picture("c.jpg", 8, 8)))));
        publish(activity);

        waitFor(() -> latestMessage().startsWith("图片上传失败"));
        assertFalse(log().contains("addTopicV1"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void newAvatarEndsAsTheUsersHeadUrl() throws Exception {
        // The tokens are fetched and stored in preferences before the avatar screen opens; the
        // wait confirms that qiniuUploadImageToken holds validToken().
        writeTokens(validToken());
        HttpGetQiniuUploadToken.runTask(true, true, null);
        waitFor(() -> validToken().equals(PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).getString("qiniuUploadImageToken")));
        ActivityMine activity = Robolectric.setupActivity(ActivityMine.class);
        // The directory is created first because FileOutputStream does not create missing parent
        // directories.
        new File(ConstantsUtil.DOWNLOAD_IMAGE_DIR).mkdirs();
        String head = picture(ConstantsUtil.DOWNLOAD_IMAGE_DIR + "tempHead.jpg", 100, 80);
        // The result arrives with null data; the head file written just above is what the test
        // expects to be uploaded.
        activity.onActivityResult(3021, Activity.RESULT_OK, null);

        waitFor(() -> AccountManager.getInstance().getUserInfo().getHeaderUrl() != null);
        String url = AccountManager.getInstance().getUserInfo().getHeaderUrl();
        // The stored head URL must start with this backend's base and end with the
        // ?imageView2/2/w/220/q/75 suffix; the URL is passed as the assertion message so a failure
        // shows it.
        assertTrue(url, url.startsWith(BASE + "/") && url.endsWith("?imageView2/2/w/220/q/75"));
        assertArrayEquals(Files.readAllBytes(new File(head).toPath()), fetch(url));
    }

    /**
     * Writes the token reply, puts type 1 at index 0 of GlobalManager's topic types, opens the
     * screen and fills in the content. Waiting until qiniuUploadNtImageToken equals the given
     * token tells the fresh token apart from one stored by an earlier test.
     */
    private static ActivityPublishTopic openPublishTopic(final String token) throws Exception {
        writeTokens(token);
        ModelTopicType type = new ModelTopicType();
        type.setId(1);
        type.setName("日常");
        type.setWordCount(140);
        GlobalManager.getInstance().getTopicTypes().add(0, type);
        ActivityPublishTopic activity = Robolectric.setupActivity(ActivityPublishTopic.class);
        // The screen asks for fresh tokens when it opens.
        waitFor(() -> token.equals(PreferencesUtil.getInstance(activity).getString("qiniuUploadNtImageToken")));
        ((EditText) activity.findViewById(R.id.etContent)).setText("今天读完了一本书");
        return activity;
    }

    /**
     * Taps the screen's right title button, then buttonTwo of the dialog that tap opens. Taking
     * ActivityFrame lets any screen with btnRight use it.
     */
    private static void publish(ActivityFrame activity) {
        activity.btnRight.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonTwo).performClick();
    }

    /**
     * Returns an empty string when the latest dialog has no tvMessage view, so waitFor can poll
     * this before the error dialog shows.
     */
    private static String latestMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage);
        return message == null ? "" : message.getText().toString();
    }

    /**
     * Takes the log text from the first addTopicV1 onward and parses from the first '{' up to the
     * end of that line. The request JSON must therefore sit on that one log line, ending with a
     * newline.
     */
    private static JSONObject waitForTopic() throws Exception {
        waitFor(() -> log().contains("addTopicV1"));
        String line = log().substring(log().indexOf("addTopicV1"));
        return new JSONObject(line.substring(line.indexOf('{'), line.indexOf('\n')));
    }

    /** A token of the form the image store's client accepts: access key, sign and a policy. */
    private static String validToken() {
        // Only the policy part is Base64-encoded.
        String policy = "{\"scope\":\"pictures\",\"deadline\":2000000000}";
        // URL_SAFE with NO_WRAP keeps the encoded policy free of '+', '/' and line breaks, so the
        // token is one colon-separated string.
        return "ak:sign:" + Base64.encodeToString(policy.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * Unlike the other answers, this path has no .json suffix; the same token goes into value and
     * into each of ntToken, nctToken and nimToken.
     */
    private static void writeTokens(String token) throws IOException {
        // The token reply carries its fields beside value, so it is stored as the whole reply.
        write("BestNovel/getQNUploadImageTokenV1.php", "{\"status\":\"SUCCESS\",\"value\":\"" + token + "\",\"ntToken\":\""
                + token + "\",\"nctToken\":\"" + token + "\",\"nimToken\":\"" + token + "\"}");
    }

    /**
     * A name starting with / is used as an absolute path; any other name is placed in the app's
     * cache directory. The blank ARGB_8888 bitmap is saved as a JPEG at quality 90, and the path
     * is returned in the form the picker extra takes.
     */
    private static String picture(String name, int width, int height) throws IOException {
        File file = name.startsWith("/") ? new File(name) : new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /**
     * The path is relative to the shared data folder, and missing parent directories are created.
     */
    private static void write(String path, String text) throws IOException {
        File file = new File(sData, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reads the whole log on each call, so every check sees requests logged up to that moment.
     */
    private static String log() throws IOException {
        return new String(Files.readAllBytes(sLog.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Reads the full body at a URL; an uploaded picture must come back identical to the file that
     * was sent.
     */
    private static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Up to 400 rounds of 25 ms, about 10 seconds, idling the main looper each round; the final
     * assert fails the test on timeout.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }
}
