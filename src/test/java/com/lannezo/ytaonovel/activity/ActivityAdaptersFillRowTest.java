/*
 * Runs one parameterized test for each adapter in the list, and names each run after the adapter's
 * simple class name. Each run hosts the adapter in a live ActivityAbout screen and builds one item
 * of the adapter's element type. It then creates the adapter by reflection and passes only if row
 * 0 comes back non-null. Items and the optional signed-in user are built by
 * ActivityScreensOpenTest.model. AccountManager's user is set or cleared at the start of every
 * run.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.lannezo.ytaonovel.adapter.*;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static org.junit.Assert.assertNotNull;

/** Each adapter that only the activity/ screens use fills a row for one item, inside a screen of them. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ActivityAdaptersFillRowTest {
    static {
        // The property is set when this class loads, before any of the app's classes are used in
        // the run.
        System.setProperty("ytaonovel.url_base", "http://localhost:18773");
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> adapters() {
        List<Object[]> rows = new ArrayList<>();
        // Any adapter added here must have a parameterized generic superclass whose first type
        // argument is the item type. It must also be a subclass of AdapterBaseList, with a public
        // constructor taking (items, activity) or (items, activity, String).
        for (Class<?> c : new Class<?>[]{
                AdapterAppReward.class, AdapterAutoBuyBookList.class, AdapterBgMusicTopicList.class,
                AdapterBookCommentsList.class, AdapterBookFanPop.class, AdapterBookFanPopBuy.class,
                AdapterBookManagerList.class, AdapterBookMarkList.class, AdapterBookRewardList.class,
                AdapterBookShelfGrid.class, AdapterBookSubjectList.class, AdapterBookTypeList.class,
                AdapterBookshelfList.class, AdapterBuyCoinHistory.class, AdapterBuyMembershipByCoin.class,
                AdapterBuyMembershipByMoney.class, AdapterBuyVipHistory.class, AdapterChapterCacheDelList.class,
                AdapterChapterCacheList.class, AdapterCheckInHistory.class, AdapterCircleDisableUserList.class,
                AdapterCircleList.class, AdapterCircleUserList.class, AdapterCommentConversationList.class,
                AdapterCommentReplyList.class, AdapterFollowPlayerList.class, AdapterFriendTopicList.class,
                AdapterGPBuyCoinList.class, AdapterGetRecommendTicketHistory.class,
                AdapterGiftExchangeHistory.class, AdapterGiftList.class, AdapterGuangChangList.class,
                AdapterInviteReward.class, AdapterInviteSignNovelList.class, AdapterLocalFileList.class,
                AdapterManageDevice.class, AdapterManageUserHead.class, AdapterMessagePrivate.class,
                AdapterMessageSystem.class, AdapterMixBookList.class, AdapterMoreAppList.class,
                AdapterMyCircleList.class, AdapterMyFanPlayerList.class, AdapterMyFollowPlayerList.class,
                AdapterMyGiftList.class, AdapterNewBookChannelList.class, AdapterOnlineChapterList.class,
                AdapterOnlineChapterSelectDownload.class, AdapterOnlineReadHistory.class,
                AdapterPlayerListForAtTopic.class, AdapterPlayerListForBlackList.class,
                AdapterPlayerListForFanTop.class, AdapterPlayerListForInviteCountTop.class,
                AdapterPlayerListForInviteRewardTop.class, AdapterPlayerListForVite.class, AdapterPmdList.class,
                AdapterPolyphoneList.class, AdapterPurchaseAudioBookList.class, AdapterPurchaseBookList.class,
                AdapterRankingBookList.class, AdapterReadHistory.class, AdapterReceiveVipList.class,
                AdapterRecommendChannelList.class, AdapterRecommendTicketPlayerList.class,
                AdapterRecommendTicketSendHistory.class, AdapterScanFileList.class, AdapterScanMusicFileList.class,
                AdapterSearchChannelList.class, AdapterSearchHistoryList.class, AdapterSelectTopicType.class,
                AdapterSendRecommendTicketHistory.class, AdapterSendVipList.class, AdapterSimilarBookGrid.class,
                AdapterSystemTtsList.class, AdapterTimeFreeChannelList.class, AdapterTimerCloseTimeList.class,
                AdapterTopicBlackList.class, AdapterTopicConversationList.class, AdapterTopicDraftList.class,
                AdapterTopicList.class, AdapterTopicReplyList.class, AdapterTopicTypeGrid.class,
                AdapterUserCircleList.class, AdapterUserGiftList.class, AdapterVideoReward.class,
                AdapterVipRights.class, AdapterWithdrawInviteSignList.class, AdapterWithdrawMoneyList.class,
                AdapterYtNumber.class}) {
            // The simple name fills {0} in the run name, and the class is the value the test uses.
            rows.add(new Object[]{c.getSimpleName(), c});
        }
        return rows;
    }

    private final Class<?> adapter;

    public ActivityAdaptersFillRowTest(String name, Class<?> adapter) {
        this.adapter = adapter;
    }

    @Test
    public void fillsRow() throws Exception {
        // the screens of these two lists are reached only by a signed-in user
        boolean signedIn = adapter == AdapterManageUserHead.class || adapter == AdapterMyCircleList.class;
        // Every other adapter runs with the user cleared, so a user set by an earlier run does not
        // carry over.
        AccountManager.getInstance().setUserInfo(signedIn ? ActivityScreensOpenTest.model(ModelUserInfo.class) : null);
        // The About screen only serves as a live Activity context for the adapter and for its
        // ListView parent.
        Activity host = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        // For an adapter whose superclass is written as Base<ModelBook>, this gives ModelBook; a
        // raw superclass would not cast to ParameterizedType.
        Class<?> type = (Class<?>) ((ParameterizedType) adapter.getGenericSuperclass()).getActualTypeArguments()[0];
        List<Object> items = new ArrayList<>();
        // Strings get "1", and Files get a path named 1.txt under the host's files dir, which is
        // never written; every other type gets a filled model.
        items.add(type == String.class ? "1" : type == File.class ? new File(host.getFilesDir(), "1.txt") : ActivityScreensOpenTest.model(type));
        // The order of getConstructors is not specified, so each adapter is expected to declare
        // one public constructor.
        Constructor<?> ctor = adapter.getConstructors()[0];
        // A three-parameter constructor gets "1" as its third argument, so that parameter must
        // accept a String.
        Object[] args = ctor.getParameterCount() == 3 ? new Object[]{items, host, "1"} : new Object[]{items, host};
        AdapterBaseList<?> a = (AdapterBaseList<?>) ctor.newInstance(args);
        // getMethods includes inherited public methods, so any public setBook is called, each with
        // one model book.
        for (Method m : adapter.getMethods()) {
            // the screens give these lists their book before a row is bound
            if (m.getName().equals("setBook")) m.invoke(a, ActivityScreensOpenTest.model(ModelBook.class));
        }
        // A null convertView makes the adapter inflate a new row, and a ListView on the host
        // serves as its parent.
        View row = a.getView(0, null, new ListView(host));
        assertNotNull(row);
    }
}
