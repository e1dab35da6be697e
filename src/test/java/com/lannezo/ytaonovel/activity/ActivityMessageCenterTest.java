/*
 * Builds ActivityMessageCenter with no backend running, then drives AdapterMessageSystem directly
 * with two system messages. The first message has a link in its text and the second is plain. The
 * row made for the first is reused for the second, and a tap on the second's text must start no
 * activity.
 */
package com.lannezo.ytaonovel.activity;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterMessageSystem;
import com.lannezo.ytaonovel.model.ModelMessageSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** 消息中心: a system message row opens only its own message. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMessageCenterTest {
    static {
        System.setProperty("ytaonovel.url_base", "http://localhost:18777");
    }

    @Test
    public void rowReusedFromALinkMessageOpensNoOtherMessage() {
        ActivityMessageCenter activity = Robolectric.buildActivity(ActivityMessageCenter.class).setup().get();
        List<ModelMessageSystem> messages = new ArrayList<>();
        messages.add(message(1, "活动见 <a href=\"http://localhost/a\">这里</a>"));
        messages.add(message(2, "书架已同步"));
        AdapterMessageSystem adapter = new AdapterMessageSystem(messages, activity);
        ListView list = new ListView(activity);

        // Row 0's view is passed back as convertView for row 1, as a scrolling ListView recycles
        // rows, so row 1 is bound into the view first filled for the link message.
        View row = adapter.getView(0, null, list);
        row = adapter.getView(1, row, list);
        row.findViewById(R.id.tvContent).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Each message gets type 1 and the same title and time; only the id and the content differ.
     */
    private static ModelMessageSystem message(int id, String content) {
        ModelMessageSystem m = new ModelMessageSystem();
        m.setId(id);
        m.setType(1);
        m.setTitle("系统消息");
        m.setContent(content);
        m.setCreateTime("2024-01-01 08:00:00");
        return m;
    }
}
