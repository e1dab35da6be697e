/*
 * Static helpers for a reading and audiobook app, grouped into four kinds of work. Reader and
 * player settings are stored through PreferencesUtil under fixed string keys, and each getter
 * supplies a default. Server-tunable values come from OnlineConfigManager, with a fallback when
 * the value is empty or unparsable. Coin, reward, payment, report, moderation and permission
 * dialogs are built from inflated layouts and start HttpRequestBaseTask requests, whose listeners
 * dismiss the owning ActivityFrame's progress dialog. Four static task references, for the player
 * lookup, blacklist add, audio chapter list and VIP price requests, let callbacks drop responses
 * from cancelled or replaced requests; the blacklist callback updates GlobalManager before that
 * check. Shared state otherwise lives in GlobalManager and AccountManager, which these methods
 * read and update.
 */
package com.lannezo.ytaonovel.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityBookDetail;
import com.lannezo.ytaonovel.activity.ActivityBookRewardList;
import com.lannezo.ytaonovel.activity.ActivityCircleTopicList;
import com.lannezo.ytaonovel.activity.ActivityCircleTopicList1;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.activity.ActivityMyTopicList;
import com.lannezo.ytaonovel.activity.ActivityMyVipCenter;
import com.lannezo.ytaonovel.activity.ActivityPlayerHomePage;
import com.lannezo.ytaonovel.adapter.AdapterBuyCoinList;
import com.lannezo.ytaonovel.adapter.AdapterSpeakerList;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.asynctask.HttpAddBlackList;
import com.lannezo.ytaonovel.asynctask.HttpCircleDisableUser;
import com.lannezo.ytaonovel.asynctask.HttpGetCoinInfo;
import com.lannezo.ytaonovel.asynctask.HttpGetNovelDetailById1;
import com.lannezo.ytaonovel.asynctask.HttpGetPlayerById;
import com.lannezo.ytaonovel.asynctask.HttpGetTopicBlackList;
import com.lannezo.ytaonovel.asynctask.HttpGetVipRights;
import com.lannezo.ytaonovel.asynctask.HttpReportBook;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpRewardCoin;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.audio.ActivityAudioBookDetail;
import com.lannezo.ytaonovel.audio.ActivityAudioRewardList;
import com.lannezo.ytaonovel.audio.ActivityBookPlayer;
import com.lannezo.ytaonovel.audio.AudioBookChapterManager;
import com.lannezo.ytaonovel.audio.db.PlayHistoryDao;
import com.lannezo.ytaonovel.audio.http.HttpGetAudioBookById;
import com.lannezo.ytaonovel.audio.http.HttpGetAudioChapterList;
import com.lannezo.ytaonovel.audio.http.HttpRewardAudioBook;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.audio.model.ModelAudioChapter;
import com.lannezo.ytaonovel.audio.model.ModelAudioRecommendChannel;
import com.lannezo.ytaonovel.audio.model.ModelPlayHistory;
import com.lannezo.ytaonovel.audio.player.AudioPlayerManager;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.manager.OnlineConfigManager;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelCircle;
import com.lannezo.ytaonovel.model.ModelCoinPrice;
import com.lannezo.ytaonovel.model.ModelFunction;
import com.lannezo.ytaonovel.model.ModelIllegalPos;
import com.lannezo.ytaonovel.model.ModelOnlineChapter;
import com.lannezo.ytaonovel.model.ModelPermission;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.model.ModelRecommendChannel;
import com.lannezo.ytaonovel.model.ModelShareContent;
import com.lannezo.ytaonovel.model.ModelTopicBlackList;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.model.ModelVipPrice;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Every member is static. The only state kept here is the four in-flight request references that
 * the player lookup, blacklist, audio chapter and VIP price flows set and then compare in their
 * callbacks.
 */
public class BusinessUtil {

    /**
     * 获取阅读字体大小
     */
    public static int getFontSize() {
        // Returns 20 until setFontSize has stored a value. Neither the getter nor the setter
        // enforces a range.
        return PreferencesUtil.getInstance(MyApp.mInstance).getInt("fontSize", 20);
    }


    /**
     * 设置阅读字体大小
     */
    public static void setFontSize(int fontSize) {
        // Stored exactly as given under "fontSize", the key getFontSize reads.
        PreferencesUtil.getInstance(MyApp.mInstance).putInt("fontSize", fontSize);
    }

    /**
     * 屏幕常亮
     */
    public static boolean isAlwaysBright() {
        // Defaults to true. This pair only persists the choice; setAlwaysBright(Activity, boolean)
        // is what sets or clears the keep-screen-on window flag.
        return PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("alwaysBright", true);
    }

    /**
     * 屏幕常亮
     */
    public static void setAlwaysBright(boolean tag) {
        PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("alwaysBright", tag);
    }

    /**
     * 获取阅读样式
     */
    public static int getReadMode() {
        // The "ReadModeBg" value is the player type that setReaderBg passes to getPlayerBgColor.
        // It defaults to 2, and 7 selects the user's custom colours or background image.
        return PreferencesUtil.getInstance(MyApp.mInstance).getInt("ReadModeBg", 2);
    }

    /**
     * 设置阅读样式
     */
    public static void setReadMode(int readMode) {
        PreferencesUtil.getInstance(MyApp.mInstance).putInt("ReadModeBg", readMode);
    }

    /**
     * 设置是否阅读高亮
     */
    public static void setReadingHighlight(boolean isStart) {
        PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("isReadingHighlight", isStart);
    }

    /**
     * 是否阅读高亮
     */
    public static boolean isReadingHighlight() {
        // Highlighting defaults to on until setReadingHighlight stores false.
        return PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("isReadingHighlight", true);
    }

    /**
     * 是否自动阅读
     */
    public static boolean isAutoRead() {
        // Auto-read defaults to off.
        return PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("isAutoRead", false);
    }

    /**
     * 设置是否自动阅读
     */
    public static void setAutoRead(boolean autoRead) {
        PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("isAutoRead", autoRead);
    }

    /**
     * 播放器的文字颜色
     */
    public static int getPlayerTextColor(int playerType) {
        // Starts at colour 0, so any playerType outside 1 to 7, including 0 and negative values,
        // falls through the default branch and gets colour 0.
        int colorId = R.color.player_text_color_0;
        // Type 7 returns the custom RGB built from the "selfColorReadText" preferences, so for
        // that type the colour resource is never looked up.
        if (playerType == 7) {
            return getSelfReadTextColor();
        }
        switch (playerType) {
            case 1:
                colorId = R.color.player_text_color_1;
                break;
            case 2:
                colorId = R.color.player_text_color_2;
                break;
            case 3:
                colorId = R.color.player_text_color_3;
                break;
            case 4:
                colorId = R.color.player_text_color_4;
                break;
            case 5:
                colorId = R.color.player_text_color_5;
                break;
            case 6:
                colorId = R.color.player_text_color_6;
                break;
            case 7:
                colorId = R.color.player_text_color_7;
                break;
            default:
                // nothing to do
                break;
        }
        // Resolves the chosen colour resource against the application's resources. For example,
        // playerType 3 yields the int colour of player_text_color_3.
        return MyApp.mInstance.getResources().getColor(colorId);
    }

    /**
     * 播放器的背景颜色
     */
    public static int getPlayerBgColor(int playerType) {
        // As with the text colour, type 7 returns the custom RGB from getSelfReadBgColor before
        // the switch runs.
        if (playerType == 7) {
            return getSelfReadBgColor();
        }
        // This is the colour used for any type not handled in the switch, including 0.
        int colorId = R.color.player_bg_color_0;
        switch (playerType) {
            case 1:
                colorId = R.color.player_bg_color_1;
                break;
            case 2:
                colorId = R.color.player_bg_color_2;
                break;
            case 3:
                colorId = R.color.player_bg_color_3;
                break;
            case 4:
                colorId = R.color.player_bg_color_4;
                break;
            case 5:
                colorId = R.color.player_bg_color_5;
                break;
            case 6:
                colorId = R.color.player_bg_color_6;
                break;
            case 7:
                colorId = R.color.player_bg_color_7;
                break;
            default:
                // nothing to do
                break;
        }
        return MyApp.mInstance.getResources().getColor(colorId);
    }

    /**
     * 全屏阅读
     */
    public static boolean isFullScreen() {
        // Full-screen reading defaults to on.
        return PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("isFullScreen", true);
    }

    /**
     * 全屏阅读
     */
    public static void setFullScreen(boolean tag) {
        PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("isFullScreen", tag);
    }

    /**
     * 不隐藏底部操作按钮
     */
    public static boolean isNotHideOp() {
        // Defaults to false, so the bottom buttons may hide unless the user turns this on.
        return PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("notHideOp", false);
    }

    /**
     * 不隐藏底部操作按钮
     */
    public static void setNotHideOp(boolean tag) {
        PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("notHideOp", tag);
    }

    /**
     * 阅读页面翻页方式
     */
    public static void setPageMode(int pageMode) {
        PreferencesUtil.getInstance(MyApp.mInstance).putInt("pageMode", pageMode);
    }

    public static int getPageMode() {
        // Page-turn mode defaults to 2 when nothing has been stored.
        return PreferencesUtil.getInstance(MyApp.mInstance).getInt("pageMode", 2);
    }

    /**
     * 阅读页面音量键翻页
     */
    public static boolean isVolumePage() {
        // Volume-key paging defaults to off.
        return PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("volumePage", false);
    }

    /**
     * 阅读页面音量键翻页
     */
    public static void setVolumePage(boolean tag) {
        PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("volumePage", tag);
    }

    /**
     * 阅读页面翻页动画
     */
    public static boolean isPageAnimation() {
        // The page-turn animation defaults to on.
        return PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("pageAnimation", true);
    }

    /**
     * 阅读页面翻页动画
     */
    public static void setPageAnimation(boolean tag) {
        PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("pageAnimation", tag);
    }

    /**
     * 翻页动画居上
     */
    public static boolean isPageAnimationTop() {
        // Uses PreferencesUtil's single-argument getter, so the value returned before any write is
        // whatever default that class applies.
        return PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("pageAnimationTop");
    }

    /**
     * 翻页动画居上
     */
    public static void setPageAnimationTop(boolean tag) {
        PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("pageAnimationTop", tag);
    }


    /**
     * 章节源文件的缓存路径
     */
    public static String getChapterCachePath(int bookId, String chapterId, long lastTime) {
        // The cache file name embeds today's date as "yyyy-MM-dd". A chapter cached on an earlier
        // day therefore maps to a different path today, and isChapterCached reports it missing.
        String dayStr = MethodsUtil.formatTime(Calendar.getInstance().getTime(), "yyyy-MM-dd");
        // Example: bookId 12, chapterId "abc", lastTime 1600 gives CACHE_BOOK_DIR + "12" +
        // separator + "abc_t1600_d" + the day string + ".bestnovel". A new lastTime also produces
        // a new path, so updated chapters are never matched to old files.
        return ConstantsUtil.CACHE_BOOK_DIR + bookId + File.separator + chapterId + "_t" + lastTime + "_d" + dayStr + ".bestnovel";
    }

    /**
     * 是否缓存了该章节
     */
    public static boolean isChapterCached(int bookId, String chapterId, long lastTime) {
        // Only a positive size counts as cached, so a zero-length file is treated the same as no
        // file.
        long size = FileUtil.getFileSize(getChapterCachePath(bookId, chapterId, lastTime));
        if (size > 0) {
            return true;
        }
        return false;
    }

    /**
     * 章节源文件的下载路径
     */
    public static String getChapterDownloadPath(int bookId, String chapterId, long lastTime) {
        // Downloads go under a "d"-prefixed book folder (bookId 12 gives "d12") with no day
        // component. They do not expire by date the way cache paths do, and they never collide
        // with the cache folder.
        return ConstantsUtil.CACHE_BOOK_DIR + "d" + bookId + File.separator + chapterId + "_t" + lastTime + ".bestnovel";
    }

    /**
     * 是否下载了该章节
     */
    public static boolean isChapterDownloaded(int bookId, String chapterId, long lastTime) {
        // The same positive-size rule as isChapterCached, applied to the download path.
        long size = FileUtil.getFileSize(getChapterDownloadPath(bookId, chapterId, lastTime));
        if (size > 0) {
            return true;
        }
        return false;
    }

    /**
     * 获得阅读器下载地址
     */
    public static String getTxtReaderDownloadUrl() {
        // An empty config value falls back to the built-in URL. Any non-empty value is returned
        // as-is, without validation.
        String url = OnlineConfigManager.getConfigParams(MyApp.mInstance, "txtreader");
        if (url.length() == 0) {
            url = "http://download.example/txtreader.apk";
        }
        return url;
    }

    /**
     * 获得最顶层的Activity
     */
    public static ActivityFrame getTopActivity() {
        // GlobalManager's activity list is treated as a stack, with the last element on top.
        List<ActivityFrame> activityArray = GlobalManager.getInstance().getActivitys();
        if (activityArray.size() == 0) {
            return null;
        }
        // When the list is empty this returns null earlier, so callers must handle null.
        return activityArray.get(activityArray.size() - 1);
    }


    /**
     * 是否关注新浪微博
     */
    public static boolean followSinaWeiBo() {
        // Only the stored flag is read and written here; it defaults to false.
        return PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("followSinaWeiBo", false);
    }

    /**
     * 设置是否关注新浪微博
     */
    public static void followSinaWeiBo(boolean flag) {
        PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("followSinaWeiBo", flag);
    }

    /**
     * 显示阅读币购买对话框
     */
    public static void showBuyCoinDialog(final ActivityFrame activity) {
        // Buying coins requires a logged-in account. Without one the login prompt is shown and no
        // dialog opens.
        if(AccountManager.getInstance().getUserInfo() == null){
            AccountManager.promptLogin(activity);
            return;
        }
        // The config format is "money,coin" pairs separated by ';'. For example, "1,100" means
        // money 1 buys 100 coins.
        String coinPriceStr = OnlineConfigManager.getConfigParams(activity, "coinPrice");
        if (coinPriceStr.length() == 0) {
            coinPriceStr = "1,100;5,510;10,1030;30,3150;50,5300;100,10800";
        }
        final ArrayList<ModelCoinPrice> coinArray = new ArrayList<>();
        // Each ';' segment must contain a comma and two integers. A malformed segment makes
        // Integer.valueOf or the index access throw out of this method before any dialog is shown.
        String[] array = coinPriceStr.split(";");
        for (String str : array) {
            String[] strArray = str.split(",");
            ModelCoinPrice price = new ModelCoinPrice();
            price.setMoney(Integer.valueOf(strArray[0]));
            price.setCoin(Integer.valueOf(strArray[1]));
            coinArray.add(price);
        }
        // This shows the "recharge not supported" toast and returns when no price entry was built.
        if (coinArray.size() == 0) {
            MethodsUtil.showToast("暂不支持充值");
            return;
        }

        final Dialog dialog = new Dialog(activity, R.style.dialog_1);
        View view = LayoutInflater.from(activity).inflate(R.layout.view_dialog_buy_coin, null);
        // The dialog is 40dp narrower than the screen. For example, a 1080px screen at density 3
        // gives 1080 - 120 = 960px.
        int width = MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * 40);
        dialog.addContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView listView = (ListView) view.findViewById(R.id.listView);
        final AdapterBuyCoinList adapter = new AdapterBuyCoinList(coinArray, activity);
        // The fourth entry is preselected when there are more than three, otherwise the first.
        // With the built-in list the preselected entry is "30,3150".
        if (coinArray.size() > 3) {
            adapter.setCurCoin(coinArray.get(3));
        } else {
            adapter.setCurCoin(coinArray.get(0));
        }
        listView.setAdapter(adapter);
        // Tapping a row only changes the adapter's selection; the purchase uses whatever is
        // selected when the confirm button is pressed.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setCurCoin(coinArray.get(position));
                adapter.notifyDataSetChanged();
            }
        });

        Button mButtonTwo = (Button) view.findViewById(R.id.buttonTwo);
        Button mButtonOne = (Button) view.findViewById(R.id.buttonOne);

        mButtonOne.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mButtonTwo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The coin dialog closes before the pay-way dialog opens, so only one dialog is on
                // screen at a time. The selected price is read from the adapter at that moment.
                dialog.dismiss();
                final ModelCoinPrice coin = adapter.getCurCoin();
                showPayWayDialog(activity,coin);
            }
        });
        dialog.show();
    }

    /**
     * 显示会员购买方式对话框
     */
    public static void showVipPayWayDialog(final ActivityFrame activity,final int type,final ModelVipPrice vipPrice,final int sendVoucherCount,final String sendVipInfo) {

        // Unlike showPayWayDialog, this requires a bound account up front and shows the login
        // prompt otherwise.
        if(!isBindAccount()){
            AccountManager.promptLogin(activity);
            return;
        }

        final Dialog dialog = new Dialog(activity, R.style.dialog_1);
        View view = LayoutInflater.from(activity).inflate(R.layout.view_dialog_select_pay_way, null);
        int width = MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * 40);
        dialog.addContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        TextView tvApSend = (TextView)view.findViewById(R.id.tvApSend);
        TextView tvWxSend = (TextView)view.findViewById(R.id.tvWxSend);
        TextView tvQqSend = (TextView)view.findViewById(R.id.tvQqSend);
        // The three per-method bonus labels stay hidden in the VIP flow; only the coin flow in
        // showPayWayDialog can show them.
        tvApSend.setVisibility(View.GONE);
        tvWxSend.setVisibility(View.GONE);
        tvQqSend.setVisibility(View.GONE);

        // Each payment row's click handler only dismisses the dialog.
        view.findViewById(R.id.rlAliPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.rlWxPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.rlQqPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Double.valueOf(vipPrice.getDiscountPrice()).doubleValue();
            }
        });

        // The third payment row is shown only when the "qqPay" config value is exactly "1". Empty
        // or any other value hides it.
        String qqPayOn = OnlineConfigManager.getConfigParams(MyApp.mInstance, "qqPay");
        if (!qqPayOn.equals("1")) {
            view.findViewById(R.id.rlQqPay).setVisibility(View.GONE);
        }

        dialog.show();
    }

    /**
     * 显示购买方式对话框
     */
    public static void showPayWayDialog(final ActivityFrame activity,final ModelCoinPrice coin) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_1);
        View view = LayoutInflater.from(activity).inflate(R.layout.view_dialog_select_pay_way, null);
        int width = MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * 40);
        dialog.addContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        TextView tvApSend = (TextView)view.findViewById(R.id.tvApSend);
        TextView tvWxSend = (TextView)view.findViewById(R.id.tvWxSend);
        TextView tvQqSend = (TextView)view.findViewById(R.id.tvQqSend);
        // The bonus-ticket labels appear only for a logged-in user whose chosen price sends at
        // least 150 coins; otherwise all three stay hidden.
        if(!BusinessUtil.isBindAccount() || coin.getSendCoin() < 150){
            tvApSend.setVisibility(View.GONE);
            tvWxSend.setVisibility(View.GONE);
            tvQqSend.setVisibility(View.GONE);
        }else {
            // Integer division runs left to right, so the ticket count equals sendCoin / 75
            // rounded down. For example, 300 gives 4 tickets and 160 gives 2.
            int sendCount = coin.getSendCoin()/75*2/2;
            tvApSend.setText("送点赞票 "+sendCount+" 张");
            tvWxSend.setText("送点赞票 "+sendCount+" 张");
            tvQqSend.setText("送点赞票 "+sendCount+" 张");
            tvApSend.setVisibility(View.VISIBLE);
            tvWxSend.setVisibility(View.VISIBLE);
            tvQqSend.setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.rlAliPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.rlWxPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.rlQqPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Same config gate as in showVipPayWayDialog: the third payment row stays visible only for
        // "1".
        String qqPayOn = OnlineConfigManager.getConfigParams(MyApp.mInstance, "qqPay");
        if (!qqPayOn.equals("1")) {
            view.findViewById(R.id.rlQqPay).setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * 获取在线配置的vipStart,默认70000
     */
    public static int getVipStart() {
        // Returns 70000 when the config value is empty. A non-numeric value makes Integer.valueOf
        // throw NumberFormatException out of this method.
        String startStr = OnlineConfigManager.getConfigParams(MyApp.mInstance, "vipStart");
        if (startStr.length() == 0) {
            return 70000;
        }
        return Integer.valueOf(startStr);
    }


    /**
     * 判断是否绑定了账号
     */
    public static boolean isBindAccount() {
        // "Bound" means AccountManager currently holds a user info object; no server check is
        // made.
        if (AccountManager.getInstance().getUserInfo() != null) {
            return true;
        }
        return false;
    }

    /**
     * 显示打赏对话框
     */
    public static void showRewardDialog(final ActivityFrame activity, final ModelBook book, final boolean showRewardList) {

        // Builds the novel reward dialog: balance display with a refresh button, five preset
        // amounts, an optional message, and buttons for the reward list or cancel, sending, and
        // buying coins.
        final Dialog dialog = new Dialog(activity, R.style.dialog_1);
        View view = LayoutInflater.from(activity).inflate(R.layout.view_dialog_reward, null);
        int width = MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * 40);
        dialog.addContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        final TextView tvLeftCoin = (TextView) view.findViewById(R.id.tvLeftCoin);
        Button btnUpdate = (Button) view.findViewById(R.id.btnUpdate);
        // The user object is captured when the dialog opens. With no logged-in user the balance
        // text keeps whatever the layout defines.
        final ModelUserInfo user = AccountManager.getInstance().getUserInfo();
        if (user != null) {
            tvLeftCoin.setText("账户余额: " + user.getCoinStr() + " 阅币");
        }
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showProgressDialog("正在请求数据...", null);
                // The refresh runs without a login check. Its work happens in the two-argument
                // success callback, which re-reads the balance from the user captured when the
                // dialog opened, or shows 0 if there was none.
                HttpGetCoinInfo.runTask(false, new HttpRequestBaseTask.OnHttpRequestListener<ModelUserInfo>() {
                    @Override
                    public void responseSuccess(ModelUserInfo model) {

                    }

                    @Override
                    public void responseSuccess(ModelUserInfo model, HttpRequestBaseTask<ModelUserInfo> task) {
                        activity.dismissProgressDialog();
                        if (user != null) {
                            tvLeftCoin.setText("账户余额: " + user.getCoinStr() + " 阅币");
                        } else {
                            tvLeftCoin.setText("账户余额: 0 阅币");
                        }
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failModel, Object tag) {
                        activity.dismissProgressDialog();
                    }

                    @Override
                    public void responseException(Exception e, Object tag) {
                        activity.dismissProgressDialog();
                    }
                });
            }
        });

        final EditText etContent = (EditText) view.findViewById(R.id.etContent);
        ListView listView = (ListView) view.findViewById(R.id.listView);

        // Each option's id holds its coin amount as a decimal string; the send button parses it
        // with Integer.valueOf.
        final ArrayList<ModelFunction> dataArray = new ArrayList<>();
        ModelFunction func = new ModelFunction();
        func.setName("打赏 10 阅币");
        func.setId("10");
        dataArray.add(func);

        func = new ModelFunction();
        func.setName("打赏 100 阅币");
        func.setId("100");
        dataArray.add(func);

        func = new ModelFunction();
        func.setName("打赏 500 阅币");
        func.setId("500");
        dataArray.add(func);

        func = new ModelFunction();
        func.setName("打赏 1000 阅币");
        func.setId("1000");
        dataArray.add(func);

        func = new ModelFunction();
        func.setName("打赏 10000 阅币");
        func.setId("10000");
        dataArray.add(func);

        final AdapterSpeakerList adapterSpeakerList = new AdapterSpeakerList(dataArray, activity);
        // The 100-coin option (index 1) is preselected. The audio version preselects 500.
        adapterSpeakerList.setCurSpeaker(dataArray.get(1));
        listView.setAdapter(adapterSpeakerList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapterSpeakerList.setCurSpeaker(dataArray.get(position));
                adapterSpeakerList.notifyDataSetChanged();
            }
        });

        Button mButtonTwo = (Button) view.findViewById(R.id.buttonTwo);
        Button mButtonOne = (Button) view.findViewById(R.id.buttonOne);
        // When the reward list is not offered, the first button is relabelled as cancel. Otherwise
        // it keeps its layout label and opens ActivityBookRewardList for this book.
        if (!showRewardList) {
            mButtonOne.setText("取 消");
            mButtonOne.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            mButtonOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(activity, ActivityBookRewardList.class);
                    intent.putExtra("book", book);
                    activity.startActivity(intent);
                }
            });
        }
        mButtonTwo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The amount comes from the currently selected adapter entry, so it is one of the
                // five preset values.
                final int coin = Integer.valueOf(adapterSpeakerList.getCurSpeaker().getId());
                final String content = etContent.getText().toString();
                // The display name starts as the device name and is replaced by the account
                // nickname when one is set and non-empty.
                String phoneNum = MethodsUtil.getDeviceName();
                if (AccountManager.getInstance().getUserInfo() != null) {
                    String name = AccountManager.getInstance().getUserInfo().getNickName();
                    if (name != null && name.length() > 0) {
                        phoneNum = name;
                    }
                }
                // '@' is replaced with 'a' so the name cannot form the "@@" separator used between
                // request fields.
                phoneNum = phoneNum.replace("@", "a");
                String other = "";
                if (AccountManager.getInstance().getUserInfo() != null) {
                    other = AccountManager.getInstance().getUserInfo().getOpenId();
                }
                // Request fields are joined with "@@": app tag, action, sender, name, book id,
                // coin amount and message. The sender is the device id unless an open id is
                // available.
                String otherStr = "booknovel@@rewardNovel@@"+MethodsUtil.getDeviceID()+"@@" + phoneNum + "@@" + book.getBookId() + "@@" + coin + "@@" + content;
                if (other.length() > 0) {
                    // A non-empty open id replaces the device id with "uid:" plus the open id. For
                    // example, open id "u7" gives ...@@uid:u7@@name@@12@@100@@message.
                    otherStr = "booknovel@@rewardNovel@@uid:" + other + "@@" + phoneNum + "@@" + book.getBookId() + "@@" + coin + "@@" + content;
                }

                activity.showProgressDialog("正在发送请求...", null);
                // The single-argument success callback receives the new balance as a Double and
                // does the real work. The two-argument one only dismisses the progress dialog.
                HttpRewardCoin.runTask(otherStr, new HttpRequestBaseTask.OnHttpRequestListener<Double>() {
                    @Override
                    public void responseSuccess(Double model) {
                        activity.dismissProgressDialog();
                        ModelUserInfo user = AccountManager.getInstance().getUserInfo();
                        if (user != null) {
                            // Writing the returned value into the shared user object keeps the
                            // balance shown elsewhere in step with the server.
                            user.setCoin(model);
                            String coinStr = AccountManager.getInstance().getUserInfo().getCoinStr();
                            tvLeftCoin.setText("账户余额: " + coinStr + " 阅币");
                        } else {
                            tvLeftCoin.setText("账户余额: " + model + " 阅币");
                        }
                        MethodsUtil.showToast("打赏成功,感谢您的支持,谢谢!");
                    }

                    @Override
                    public void responseSuccess(Double model, HttpRequestBaseTask<Double> task) {
                        activity.dismissProgressDialog();
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failModel, Object tag) {
                        activity.dismissProgressDialog();
                        if (failModel != null && failModel.getValue() != null) {
                            // Error code "1" carries a value of the form "text:number". The part
                            // after the first ':' is shown as the remaining balance; for example,
                            // "msg:250" displays 250.
                            if (failModel.getErrorCode() != null && failModel.getErrorCode().equals("1")) {
                                String value = failModel.getValue();
                                String[] array = value.split(":");
                                if (array.length >= 2) {
                                    try {
                                        // A non-integer balance part is caught and logged, and the
                                        // label is left unchanged.
                                        int leftCoin = Integer.valueOf(array[1]);
                                        tvLeftCoin.setText("账户余额: " + leftCoin + " 阅币");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void responseException(Exception exception, Object tag) {
                        activity.dismissProgressDialog();
                    }
                });
            }
        });

        Button mButtonThree = (Button) view.findViewById(R.id.buttonThree);
        mButtonThree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The buy-coins dialog opens on top; the reward dialog is not dismissed.
                BusinessUtil.showBuyCoinDialog(activity);
            }
        });
        dialog.show();
    }

    /**
     * 显示有声书打赏对话框
     */
    public static void showAudioRewardDialog(final ActivityFrame activity, final ModelAudioBook book, final boolean showRewardList) {

        // Mirrors showRewardDialog for audiobooks, with three differences: every action requires a
        // bound account, the payload always uses the "uid:" open id form, and the reward goes
        // through HttpRewardAudioBook.
        final Dialog dialog = new Dialog(activity, R.style.dialog_1);
        View view = LayoutInflater.from(activity).inflate(R.layout.view_dialog_reward, null);
        int width = MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * 40);
        dialog.addContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        final TextView tvLeftCoin = (TextView) view.findViewById(R.id.tvLeftCoin);
        Button btnUpdate = (Button) view.findViewById(R.id.btnUpdate);
        final ModelUserInfo user = AccountManager.getInstance().getUserInfo();
        if (user != null) {
            tvLeftCoin.setText("账户余额: " + user.getCoinStr() + " 阅币");
        }
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The refresh is blocked for guests here, while the novel version lets it run.
                if(!BusinessUtil.isBindAccount()){
                    AccountManager.promptLogin(activity);
                    return;
                }

                activity.showProgressDialog("正在请求数据...", null);
                HttpGetCoinInfo.runTask(false, new HttpRequestBaseTask.OnHttpRequestListener<ModelUserInfo>() {
                    @Override
                    public void responseSuccess(ModelUserInfo model) {

                    }

                    @Override
                    public void responseSuccess(ModelUserInfo model, HttpRequestBaseTask<ModelUserInfo> task) {
                        activity.dismissProgressDialog();
                        if (user != null) {
                            // This shows the raw numeric getCoin value, whereas the novel version
                            // shows getCoinStr.
                            tvLeftCoin.setText("账户余额: " + user.getCoin() + " 阅币");
                        } else {
                            tvLeftCoin.setText("账户余额: 0 阅币");
                        }
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failModel, Object tag) {
                        activity.dismissProgressDialog();
                    }

                    @Override
                    public void responseException(Exception e, Object tag) {
                        activity.dismissProgressDialog();
                    }
                });
            }
        });

        final EditText etContent = (EditText) view.findViewById(R.id.etContent);
        ListView listView = (ListView) view.findViewById(R.id.listView);

        final ArrayList<ModelFunction> dataArray = new ArrayList<>();
        ModelFunction func = new ModelFunction();
        func.setName("打赏 10 阅币");
        func.setId("10");
        dataArray.add(func);

        func = new ModelFunction();
        func.setName("打赏 100 阅币");
        func.setId("100");
        dataArray.add(func);

        func = new ModelFunction();
        func.setName("打赏 500 阅币");
        func.setId("500");
        dataArray.add(func);

        func = new ModelFunction();
        func.setName("打赏 1000 阅币");
        func.setId("1000");
        dataArray.add(func);

        func = new ModelFunction();
        func.setName("打赏 10000 阅币");
        func.setId("10000");
        dataArray.add(func);

        final AdapterSpeakerList adapterSpeakerList = new AdapterSpeakerList(dataArray, activity);
        // The 500-coin option (index 2) is preselected.
        adapterSpeakerList.setCurSpeaker(dataArray.get(2));
        listView.setAdapter(adapterSpeakerList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapterSpeakerList.setCurSpeaker(dataArray.get(position));
                adapterSpeakerList.notifyDataSetChanged();
            }
        });

        Button mButtonTwo = (Button) view.findViewById(R.id.buttonTwo);
        Button mButtonOne = (Button) view.findViewById(R.id.buttonOne);
        if (!showRewardList) {
            mButtonOne.setText("取 消");
            mButtonOne.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            mButtonOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(activity, ActivityAudioRewardList.class);
                    intent.putExtra("book", book);
                    activity.startActivity(intent);
                }
            });
        }
        mButtonTwo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Sending a reward requires a bound account, so the payload below always has a
                // user to take the open id from.
                if(!BusinessUtil.isBindAccount()){
                    AccountManager.promptLogin(activity);
                    return;
                }

                final int coin = Integer.valueOf(adapterSpeakerList.getCurSpeaker().getId());
                final String content = etContent.getText().toString();
                String phoneNum = MethodsUtil.getDeviceName();
                if (AccountManager.getInstance().getUserInfo() != null) {
                    String name = AccountManager.getInstance().getUserInfo().getNickName();
                    if (name != null && name.length() > 0) {
                        phoneNum = name;
                    }
                }
                phoneNum = phoneNum.replace("@", "a");
                String other = "";
                if (AccountManager.getInstance().getUserInfo() != null) {
                    other = AccountManager.getInstance().getUserInfo().getOpenId();
                }
                // The action is "rewardAudio" and the id comes from book.getId(). There is no
                // device-id variant, unlike the novel payload.
                String otherStr = "booknovel@@rewardAudio@@uid:"+other+"@@"+phoneNum+"@@"+book.getId()+"@@"+coin+"@@"+content;

                activity.showProgressDialog("正在发送请求...", null);
                HttpRewardAudioBook.runTask(otherStr, new HttpRequestBaseTask.OnHttpRequestListener<Double>() {
                    @Override
                    public void responseSuccess(Double model) {
                        activity.dismissProgressDialog();
                        ModelUserInfo user = AccountManager.getInstance().getUserInfo();
                        if (user != null) {
                            user.setCoin(model);
                            String coinStr = AccountManager.getInstance().getUserInfo().getCoinStr();
                            tvLeftCoin.setText("账户余额: " + coinStr + " 阅币");
                        } else {
                            tvLeftCoin.setText("账户余额: " + model + " 阅币");
                        }
                        MethodsUtil.showToast("打赏成功,感谢您的支持,谢谢!");
                    }

                    @Override
                    public void responseSuccess(Double model, HttpRequestBaseTask<Double> task) {
                        activity.dismissProgressDialog();
                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failModel, Object tag) {
                        activity.dismissProgressDialog();
                        if (failModel != null && failModel.getValue() != null) {
                            if (failModel.getErrorCode() != null && failModel.getErrorCode().equals("1")) {
                                String value = failModel.getValue();
                                String[] array = value.split(":");
                                if (array.length >= 2) {
                                    try {
                                        int leftCoin = Integer.valueOf(array[1]);
                                        tvLeftCoin.setText("账户余额: " + leftCoin + " 阅币");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void responseException(Exception exception, Object tag) {
                        activity.dismissProgressDialog();
                    }
                });
            }
        });

        Button mButtonThree = (Button) view.findViewById(R.id.buttonThree);
        mButtonThree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The buy-coins button shows the login prompt for guests before delegating to
                // showBuyCoinDialog, which also checks.
                if(!BusinessUtil.isBindAccount()){
                    AccountManager.promptLogin(activity);
                    return;
                }

                BusinessUtil.showBuyCoinDialog(activity);
            }
        });
        dialog.show();
    }

    /**
     * 获取背景的颜色
     */
    public static int getBgColor() {
        // A stored "SkinBg" of 0 selects the theme colour; any other value uses the user's custom
        // RGB.
        int select = PreferencesUtil.getInstance(MyApp.mInstance).getInt("SkinBg");
        if (select == 0) {
            return MyApp.mInstance.getResources().getColor(R.color.bg_color);
        }
        return getSelfBgColor();
    }

    /**
     * 获取自定义的背景颜色
     */
    public static int getSelfBgColor() {
        // No defaults are passed, so each component falls back to PreferencesUtil's own default
        // for getInt.
        int r = PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorBgR");
        int g = PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorBgG");
        int b = PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorBgB");
        // Color.rgb takes components in 0 to 255 as opaque ARGB. Values are stored and read back
        // as-is.
        return Color.rgb(r, g, b);
    }

    /**
     * 获取自定义的阅读背景颜色
     */
    public static int getSelfReadBgColor() {

        // The defaults (11, 25, 43) apply to each component independently until the user saves
        // custom reader colours.
        int r = PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorReadBgR", 11);
        int g = PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorReadBgG", 25);
        int b = PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorReadBgB", 43);
        return Color.rgb(r, g, b);
    }

    /**
     * 获取自定义的阅读文字颜色
     */
    public static int getSelfReadTextColor() {
        // Text components default to 77, 100 and 131. getPlayerTextColor returns this for read
        // mode 7.
        int r = PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorReadTextR", 77);
        int g = PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorReadTextG", 100);
        int b = PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorReadTextB", 131);
        return Color.rgb(r, g, b);
    }

    /**
     * 获取高亮颜色
     */
    public static String getHighlightTextColor() {
        int r = PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorHighlightR", 34);
        int g = PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorHighlightG", 172);
        int b = PreferencesUtil.getInstance(MyApp.mInstance).getInt("selfColorHighlightB", 236);

        // Builds a lowercase hex colour string. The defaults 34, 172 and 236 give "#22acec"; a
        // component above 255 would print more than two hex digits.
        return String.format("#%02x%02x%02x", r, g, b);
    }

    /**
     * 获取在线配置的kpMinute,默认14400
     */
    public static final int getKpMinute() {
        // An empty config value is replaced by "14400" before parsing.
        String minute = OnlineConfigManager.getConfigParams(MyApp.mInstance, "kpMinute");
        if (minute.length() == 0) {
            minute = "14400";
        }
        int kpMinute = 0;
        try {
            // An unparsable value is logged and also yields 14400, so a non-numeric config never
            // produces 0.
            kpMinute = Integer.valueOf(minute);
        } catch (Exception e) {
            e.printStackTrace();
            kpMinute = 14400;
        }
        return kpMinute;
    }

    /**
     * 是否喜欢女频
     */
    public static boolean likeFemale() {
        // Defaults to true.
        return PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("likeFemale", true);
    }

    /**
     * 设置喜欢女频
     */
    public static void setLikeFemale(boolean tag) {
        PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("likeFemale", tag);
    }

    /**
     * 获取是否喜欢BL
     */
    public static boolean likeBL() {
        // Defaults to false.
        return PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("likeBL", false);
    }

    /**
     * 设置是否喜欢BL
     */
    public static void setLikeBL(boolean tag) {
        PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("likeBL", tag);
    }

    /**
     * 获取书架模式
     */
    public static int getShelfMode() {
        // Shelf mode defaults to 0.
        return PreferencesUtil.getInstance(MyApp.mInstance).getInt("shelfMode", 0);
    }

    /**
     * 设置书架模式
     */
    public static void setShelfMode(int shelfMode) {
        PreferencesUtil.getInstance(MyApp.mInstance).putInt("shelfMode", shelfMode);
    }

    /**
     * 请求书籍的信息
     */
    public static void requestBookInfo(final Context context, final int bookId) {
        // The progress dialog is shown only for ActivityFrame contexts; any other context gets no
        // visible feedback while the request runs.
        if (context instanceof ActivityFrame) {
            ((ActivityFrame) context).showProgressDialog("正在获取书的信息...", null);
        }
        HttpGetNovelDetailById1.runTask(bookId, 1, false, new HttpRequestBaseTask.OnHttpRequestListener<ModelBook>() {
            @Override
            public void responseSuccess(ModelBook model) {

            }

            @Override
            public void responseSuccess(ModelBook model, HttpRequestBaseTask<ModelBook> task) {
                // Only the two-argument success callback acts, because it needs the task to read
                // the extra detail data.
                Intent intent = null;
                if (context instanceof ActivityFrame) {
                    ActivityFrame frame = (ActivityFrame) context;

                    // A finishing activity drops the result without dismissing the dialog or
                    // starting the detail screen.
                    if (frame.isFinishing()) {
                        return;
                    }

                    frame.dismissProgressDialog();

                    // The cast relies on HttpGetNovelDetailById1.runTask passing its own task
                    // here. The hot comments and related book lists ride along so the detail
                    // screen can show them.
                    HttpGetNovelDetailById1 taskThis = (HttpGetNovelDetailById1) task;
                    intent = new Intent(frame, ActivityBookDetail.class);
                    intent.putExtra(ActivityBookDetail.BOOK, model);
                    intent.putExtra(ActivityBookDetail.BOOK_USER_ID, taskThis.getBookUserId());
                    intent.putExtra(ActivityBookDetail.HOT_COMMENT, (Serializable) taskThis.getHotComment());
                    intent.putExtra(ActivityBookDetail.OTHERS_BOOKS, (Serializable) taskThis.getOthersBooks());
                    intent.putExtra(ActivityBookDetail.SIMILAR_BOOKS, (Serializable) taskThis.getSimilarBooks());
                    frame.startActivity(intent);
                } else {
                    // This branch serves non-activity callers, with the same extras plus markers
                    // that the request came from outside an activity.
                    HttpGetNovelDetailById1 taskThis = (HttpGetNovelDetailById1) task;
                    intent = new Intent(context, ActivityBookDetail.class);
                    intent.putExtra(ActivityBookDetail.FROM_RECOMMEND_POS, "推送");
                    // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a
                    // non-activity Context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(ActivityBookDetail.BOOK, model);
                    intent.putExtra(ActivityBookDetail.FROM_REMOTE_CALL, true);
                    intent.putExtra(ActivityBookDetail.BOOK_USER_ID, taskThis.getBookUserId());
                    intent.putExtra(ActivityBookDetail.HOT_COMMENT, (Serializable) taskThis.getHotComment());
                    intent.putExtra(ActivityBookDetail.OTHERS_BOOKS, (Serializable) taskThis.getOthersBooks());
                    intent.putExtra(ActivityBookDetail.SIMILAR_BOOKS, (Serializable) taskThis.getSimilarBooks());
                    context.startActivity(intent);
                }
            }

            // Failure and exception callbacks only clear the progress dialog; no error is shown to
            // the user.
            @Override
            public void responseFailed(ModelHttpFailed failModel, Object tag) {
                if (context instanceof ActivityFrame) {
                    ActivityFrame frame = (ActivityFrame) context;

                    if (frame.isFinishing()) {
                        return;
                    }

                    frame.dismissProgressDialog();
                }
            }

            @Override
            public void responseException(Exception e, Object tag) {
                if (context instanceof ActivityFrame) {
                    ActivityFrame frame = (ActivityFrame) context;

                    if (frame.isFinishing()) {
                        return;
                    }

                    frame.dismissProgressDialog();
                }
            }
        });
    }

    /**
     * 请求有声书的信息
     */
    public static void requestAudioBookInfo(final Context context, final String audioBookId) {
        // Like requestBookInfo, the progress dialog is shown only for an ActivityFrame.
        if (context instanceof ActivityFrame) {
            ((ActivityFrame) context).showProgressDialog("正在获取书的信息...", null);
        }
        HttpGetAudioBookById.runTask(audioBookId, false, new HttpRequestBaseTask.OnHttpRequestListener<ModelAudioBook>() {
            @Override
            public void responseSuccess(ModelAudioBook model) {

            }

            @Override
            public void responseSuccess(ModelAudioBook model, HttpRequestBaseTask<ModelAudioBook> task) {
                Intent intent = null;
                // The success path casts context straight to ActivityFrame, so this method expects
                // an ActivityFrame caller; other contexts would throw ClassCastException here.
                ActivityFrame frame = (ActivityFrame) context;

                if (frame.isFinishing()) {
                    return;
                }

                frame.dismissProgressDialog();

                intent = new Intent(frame, ActivityAudioBookDetail.class);
                intent.putExtra(ActivityAudioBookDetail.BOOK, model);
                frame.startActivity(intent);
            }

            // Errors only dismiss the progress dialog, and only when the activity is still alive.
            @Override
            public void responseFailed(ModelHttpFailed failModel, Object tag) {
                if (context instanceof ActivityFrame) {
                    ActivityFrame frame = (ActivityFrame) context;
                    if (frame.isFinishing()) {
                        return;
                    }
                    frame.dismissProgressDialog();
                }
            }

            @Override
            public void responseException(Exception e, Object tag) {
                if (context instanceof ActivityFrame) {
                    ActivityFrame frame = (ActivityFrame) context;
                    if (frame.isFinishing()) {
                        return;
                    }
                    frame.dismissProgressDialog();
                }
            }
        });
    }

    // http任务
    private static HttpGetPlayerById mHttpGetPlayerById = null;

    /**
     * 请求某个用户
     */
    public static void requestPlayerInfo(final ActivityFrame activity, final int userId) {
        // Id 0 is rejected with a toast and no request is made.
        if (userId == 0) {
            MethodsUtil.showToast("未登录的用户");
            return;
        }

        int id = userId;
        // -999 is sent to the server as id 0, a value the earlier check blocks for ordinary
        // callers.
        if(id == -999){
            id = 0;
        }

        // Cancelling the progress dialog clears the stored task. Any late callback then fails the
        // identity check below and is ignored.
        activity.showProgressDialog("正在获取数据...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpGetPlayerById = null;
            }
        });
        final int opUserId = id;
        // The new task replaces any previous one, so only the most recent lookup can open the
        // profile screen.
        mHttpGetPlayerById = HttpGetPlayerById.runTask(id, 0, true, new HttpRequestBaseTask.OnHttpRequestListener<ModelPlayer>() {
            @Override
            public void responseSuccess(ModelPlayer model, HttpRequestBaseTask<ModelPlayer> task) {
                // Results are dropped if the activity is finishing or a newer request or a cancel
                // has replaced the stored task.
                if (activity.isFinishing() || task != mHttpGetPlayerById) {
                    return;
                }
                activity.dismissProgressDialog();
                Intent intent = new Intent(activity, ActivityPlayerHomePage.class);
                intent.putExtra("player", model);

                // Relationship and topic counts come from the task object rather than the
                // ModelPlayer, so they are passed as separate extras.
                HttpGetPlayerById playerTask = (HttpGetPlayerById)task;
                intent.putExtra("ship", playerTask.getRelationship());
                intent.putExtra("specialFollow", playerTask.getSpecialFollow());
                intent.putExtra("wsTopicCount", playerTask.getWsTopicCount());
                intent.putExtra("rsTopicCount", playerTask.getRsTopicCount());
                intent.putExtra("wsEssenceTopicCount", playerTask.getWsEssenceTopicCount());
                intent.putExtra("wsTopicReplyCount", playerTask.getWsTopicReplyCount());

                activity.startActivity(intent);
            }

            @Override
            public void responseSuccess(ModelPlayer model) {

            }

            @Override
            public void responseFailed(ModelHttpFailed failModel, Object tag) {
                // Failure callbacks get the task as tag, and use it for the same staleness check
                // as the success path.
                if (activity.isFinishing() || tag != mHttpGetPlayerById) {
                    return;
                }
                activity.dismissProgressDialog();
                // When the server says the current user is on this person's blacklist, the dialog
                // offers a button to blacklist them back.
                if (failModel != null && failModel.getValue() != null && failModel.getValue().contains("你已被TA拉入黑名单")) {
                    String errorMessage = "" + failModel.getValue();
                    DialogUtil.showTwoButtonDialog(activity, "提示", errorMessage, "拉黑TA", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Uses the mapped id, so a -999 caller blacklists id 0.
                            startAddBlacklistRequest(activity, opUserId);
                        }
                    }, "取 消", null, true);
                } else if (failModel != null) {
                    // A failure with a null value shows the text "null", because of the string
                    // concatenation.
                    String errorMessage = "" + failModel.getValue();
                    DialogUtil.showOneButtonDialog(activity, "提示", errorMessage, "知道了", null, true);
                }
            }

            @Override
            public void responseException(Exception e, Object tag) {
                if (activity.isFinishing() || tag != mHttpGetPlayerById) {
                    return;
                }
                activity.dismissProgressDialog();
                // The exception message is concatenated the same way, so a null message also
                // displays as "null".
                String errorMessage = "" + e.getMessage();
                DialogUtil.showOneButtonDialog(activity, "提示", errorMessage, "知道了", null, true);
            }
        });
    }

    /**
     * 获取当前区域
     */
    public static String getLocation() {
        // Both keys are read with getString, and the code calls length() on the result.
        String province = PreferencesUtil.getInstance(MyApp.mInstance).getString("province");
        String city = PreferencesUtil.getInstance(MyApp.mInstance).getString("city");
        if (province.length() == 0 && city.length() == 0) {
            return "";
        } else if (province.equals(city)) {
            return city;
        } else {
            // If only one part is empty the comma still appears. For example, province "" and city
            // "X" give ",X".
            return province + "," + city;
        }
    }

    /**
     * 获取阅读界面行间距
     */
    public static int getLineSpacing() {
        return PreferencesUtil.getInstance(MyApp.mInstance).getInt("LineSpacing", 8);
    }

    /**
     * 设置阅读界面行间距
     */
    public static void setLineSpacing(int lineSpacing) {
        PreferencesUtil.getInstance(MyApp.mInstance).putInt("LineSpacing", lineSpacing);
    }

    /**
     * 加密
     */
    public static String encodeKey(String str, int staticKey) {

        // Strings shorter than the key length come back unchanged, so short inputs skip both the
        // reversal and the rotation.
        if (str.length() < staticKey) {
            return str;
        }
        int count = str.length();
        StringBuilder sb = new StringBuilder();
        // Step one reverses the string character by character.
        for (int i = count - 1; i >= 0; i--) {
            char c = str.charAt(i);
            sb.append(c);
        }
        str = sb.toString();
        // Step two moves the first staticKey characters of the reversed string to its end. For
        // "abcdefg" with key 3: reversed "gfedcba", rest "dcba", head "gfe", result "dcbagfe".
        String str1 = str.substring(staticKey, count);
        String str2 = str.substring(0, staticKey);

        // When the length equals staticKey, the rest is empty and the result is just the reversed
        // string.
        str = str1 + str2;
        return str;
    }

    /**
     * 解密端
     */
    public static String decodeKeyForObject(String str) {

        // The rearrangement with key 10 runs before Base64 decoding, so the input must be the
        // rearranged form of a Base64 string.
        str = encodeKey(str, 10);
        try {
            // Only UnsupportedEncodingException is caught. Invalid Base64 makes Base64.decode
            // throw IllegalArgumentException out of this method.
            str = new String(Base64.decode(str, Base64.DEFAULT), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 显示圈子用户头像对话框
     */
    public static void showCircleUserHeadClickOpDialog(final ActivityFrame activity, final int userId, final String nickName, final int circleId, String circleIcon) {
        // A three-choice sheet: view the user's profile, mute them in this circle, or cancel.
        final Dialog dialog = new Dialog(activity, R.style.dialog_1);
        View view = LayoutInflater.from(activity).inflate(R.layout.view_dialog_circle_user_head_click_op, null);
        int width = MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * 40);
        dialog.addContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);

        view.findViewById(R.id.tvView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Each choice dismisses the sheet before starting its follow-up, so the sheets
                // never stack.
                requestPlayerInfo(activity, userId);
            }
        });
        view.findViewById(R.id.tvDisable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Muting goes through a second dialog that lets the moderator pick a duration.
                showDisableCircleUserDialog(activity, userId, nickName, circleId);
            }
        });
        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示圈子禁言用户对话框
     */
    public static void showDisableCircleUserDialog(final ActivityFrame activity, final int userId, final String nickName, final int circleId) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_1);
        View view = LayoutInflater.from(activity).inflate(R.layout.view_dialog_circle_disable_user, null);
        int width = MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * 40);
        dialog.addContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        ((TextView) view.findViewById(R.id.tvTitle)).setText("禁言 " + nickName);
        // The four rows map to mute lengths of 1, 3, 10 and 100 days, in layout order tv1 to tv4.
        view.findViewById(R.id.tv1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startDisableCircleUserRequest(activity, userId, 1, nickName, circleId);
            }
        });
        view.findViewById(R.id.tv2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startDisableCircleUserRequest(activity, userId, 3, nickName, circleId);
            }
        });
        view.findViewById(R.id.tv3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startDisableCircleUserRequest(activity, userId, 10, nickName, circleId);
            }
        });
        view.findViewById(R.id.tv4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startDisableCircleUserRequest(activity, userId, 100, nickName, circleId);
            }
        });
        dialog.show();
    }

    /**
     * 确认后启动圈子禁言用户请求
     */
    public static void startDisableCircleUserRequest(final ActivityFrame activity, final int userId, final int days, String nickName, final int circleId) {
        // Nothing is sent until the user confirms in the two-button dialog; cancelling does
        // nothing.
        DialogUtil.showTwoButtonDialog(activity, "提示", "你确定要将" + nickName + "禁言" + days + "天吗?", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doStartDisableCircleUserRequest(activity, userId, days, circleId);
            }
        }, "取消", null, true);

    }

    public static void doStartDisableCircleUserRequest(final ActivityFrame activity, final int userId, final int days, final int circleId) {
        // The progress dialog has no cancel listener and no stored task is kept, so this request
        // cannot be dropped as stale; only a finishing activity suppresses the result.
        activity.showProgressDialog("正在发送请求...", null);
        HttpCircleDisableUser.runTask(circleId, userId, days, new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String model) {

            }

            @Override
            public void responseSuccess(String model, HttpRequestBaseTask<String> task) {
                if (activity.isFinishing()) {
                    return;
                }
                activity.dismissProgressDialog();
                // On success the server's reply text is shown as-is in an information dialog.
                String errorMessage = "" + model;
                DialogUtil.showOneButtonDialog(activity, "提示", errorMessage, "知道了", null, true);
            }

            @Override
            public void responseFailed(ModelHttpFailed failModel, Object tag) {
                if (activity.isFinishing()) {
                    return;
                }
                activity.dismissProgressDialog();
                String errorMessage = "";
                // A failure shows a dialog only when the server returned a non-empty message;
                // otherwise it closes silently.
                if (failModel != null && failModel.getValue() != null) {
                    errorMessage = "" + failModel.getValue();
                    if (failModel != null && failModel.getValue() != null && failModel.getValue().length() > 0) {
                        DialogUtil.showOneButtonDialog(activity, "提示", errorMessage, "知道了", null, true);
                    }
                }
            }

            @Override
            public void responseException(Exception e, Object tag) {
                if (activity.isFinishing()) {
                    return;
                }
                activity.dismissProgressDialog();
                if (e != null) {
                    try {
                        // Exceptions show only the exception's class name, not its message.
                        String errorMessage = "发布失败," + e.getClass();
                        DialogUtil.showOneButtonDialog(activity, "提示", errorMessage, "知道了", null, true);
                    } catch (Exception e1) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取在线配置的rtExchangeCount,默认1
     */
    public static int getRtExchangeCount() {
        // No empty check precedes parsing: an empty or non-numeric value throws inside the try and
        // leaves the count at 1.
        String value = OnlineConfigManager.getConfigParams(MyApp.mInstance, "rtExchangeCount");
        int count = 1;
        try {
            count = Integer.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 检查内容中有没有非法段落
     */
    public static ModelIllegalPos checkIllegalContent(String content){

        // Keywords come from the "sexWords" preference as a ';'-separated list.
        String str = PreferencesUtil.getInstance(MyApp.mInstance).getString("sexWords");
        String[] array = str.split(";");
        for(String keyword:array){
            // Blank or whitespace-only entries are skipped, but entries are searched untrimmed, so
            // a leading space is part of the keyword.
            if(keyword.trim().length() == 0){
                continue;
            }
            // The first keyword in list order that appears anywhere in the content wins, not the
            // match closest to the start.
            int pos = content.indexOf(keyword);
            if(pos >= 0){
                ModelIllegalPos model = new ModelIllegalPos();
                model.setKeyword(keyword);
                model.setStartPos(pos);
                // The end position is exclusive. For example, content "xyz abc" with keywords
                // "abc;xyz" returns "abc" with start 4 and end 7.
                model.setEndPos(pos+keyword.length());
                return model;
            }
        }
        return null;
    }

    /**
     * 获取语音合成的地址
     */
    public static String getXunFeiUrl(){
        // Returns the built-in address when the config value is empty; any non-empty value is used
        // as-is.
        String url = OnlineConfigManager.getConfigParams(MyApp.mInstance,"iflytekspeechurl");
        if(url.length() == 0){
            url = "http://openbox.mobilem.360.cn/index/d/sid/676960";
        }
        return url;
    }

    /**
     * 获取google语音合成的地址
     */
    public static String getGoogleTtsUrl(){
        // The same empty-means-fallback rule as the other configurable URLs.
        String url = OnlineConfigManager.getConfigParams(MyApp.mInstance,"googletts");
        if(url.length() == 0){
            url = "http://openbox.mobilem.360.cn/index/d/sid/885077";
        }
        return url;
    }

    /**
     * 播放背景音乐
     */
    public static boolean playBgMusic() {
        // Background music during read-aloud defaults to on.
        return PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("playBgMusic", true);
    }

    /**
     * 设置是否播放背景音频
     */
    public static void setPlayBgMusic(boolean tag) {
        PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("playBgMusic", tag);
    }

    /**
     * 获取背景音乐的音量
     */
    public static int bgMusicVolume() {
        // Volume defaults to 10. No scale is enforced here.
        return PreferencesUtil.getInstance(MyApp.mInstance).getInt("bgMusicVolume", 10);
    }

    /**
     * 设置背景音乐音量
     */
    public static void setBgMusicVolume(int volume) {
        PreferencesUtil.getInstance(MyApp.mInstance).putInt("bgMusicVolume", volume);
    }

    /**
     * 获取背景音乐路径,默认是高山流水
     */
    public static String getBgMusicPath() {
        // getDir creates the app-private "temp" directory if needed, but this only builds the
        // default file path and does not create the file.
        String defaultPath = MyApp.mInstance.getDir("temp", Context.MODE_PRIVATE) + File.separator + "gaoshanliushui.mp3";
        return PreferencesUtil.getInstance(MyApp.mInstance).getString("bgMusicPath", defaultPath);
    }

    /**
     * 设置背景音乐路径
     */
    public static void setBgMusicPath(String path) {
        PreferencesUtil.getInstance(MyApp.mInstance).putString("bgMusicPath", path);
    }

    /**
     * 系统语音合成引擎
     */
    public static String getSystemTtsEngine(){
        // "systemdefault" is the stored value until the user picks an engine.
        return PreferencesUtil.getInstance(MyApp.mInstance).getString("systemTtsEngine", "systemdefault");
    }

    /**
     * 设置语音合成引擎
     */
    public static void setSystemTtsEngine(String engine){
        PreferencesUtil.getInstance(MyApp.mInstance).putString("systemTtsEngine",engine);
    }

    /**
     * 系统版本
     */
    public static int getSdkInt(){
        // Wraps SDK_INT so the version checks below read the running platform version in one
        // place.
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * 自动购买下一章
     */
    public static void setAutoBuy(ModelBook book,boolean autoBuy){
        // Turning auto-buy off removes the book's key. Turning it on stores the book name under
        // the book id, so the key's presence is what matters.
        if(!autoBuy){
            PreferencesUtilAutoBuy.getInstance(MyApp.mInstance).remove(""+book.getBookId());
        }else {
            PreferencesUtilAutoBuy.getInstance(MyApp.mInstance).putString("" + book.getBookId(), ""+book.getBookName());
        }
    }

    /**
     * 自动购买下章
     */
    public static boolean isAutoBuy(int bookId){
        // A book with no entry is not auto-bought.
        if(!PreferencesUtilAutoBuy.getInstance(MyApp.mInstance).containKey(""+bookId)){
            return false;
        }
        try {
            // setAutoBuy stores a String, so reading the value as a boolean may throw.
            boolean autoBuy = PreferencesUtilAutoBuy.getInstance(MyApp.mInstance).getBoolean(""+bookId);
            return autoBuy;
        }catch (Exception e){
            e.printStackTrace();
            // If reading as a boolean throws, the entry's presence alone yields true.
            return true;
        }
    }

    /**
     * 设置话题书籍链接
     */
    public static String addTopicContentBookLink(String content,String bookStr){

        // Entries are separated by "#y#u#e#", and each entry has the form "id,name".
        String[] array = bookStr.split("#y#u#e#");
        for(int i=0;i<array.length;i++){
            String str = array[i];
            if(str.length() == 0){
                continue;
            }
            String[] strArray = str.split(",");
            // "12," splits into a single element, so entries with an empty name are skipped along
            // with those that have no comma.
            if(strArray.length < 2){
                continue;
            }
            int bookId = 0;
            // A non-numeric id skips the entry. The name is then taken as everything after the
            // first "id," prefix, so commas inside a book name are kept.
            try {
                bookId = Integer.valueOf(strArray[0]);
            }catch (Exception e){
                continue;
            }
            // 书名
            String bookName = str.replaceFirst(strArray[0]+",","");
            // 替换
            content = content.replace(bookName,"<a href=\"book:"+bookId+"\">" + bookName + "</a>");
        }
        // Every occurrence of each name has been wrapped as a "book:" link. For example, bookStr
        // "12,Foo" turns "read Foo" into read <a href="book:12">Foo</a>.
        return content;
    }

    /**
     * 设置话题用户链接
     */
    public static String addTopicContentUserLink(String content,String userStr){

        // Same parsing as the book version, but it produces "user:" links, one per id and name
        // pair.
        String[] array = userStr.split("#y#u#e#");
        for(int i=0;i<array.length;i++){
            String str = array[i];
            if(str.length() == 0){
                continue;
            }
            String[] strArray = str.split(",");
            if(strArray.length < 2){
                continue;
            }
            int userId = 0;
            try {
                userId = Integer.valueOf(strArray[0]);
            }catch (Exception e){
                continue;
            }
            // 用户名
            String userName = str.replaceFirst(strArray[0]+",","");
            // 替换
            content = content.replace(userName,"<a href=\"user:"+userId+"\">" + userName + "</a>");
        }
        return content;
    }

    /**
     * 显示用户标记
     */
    public static void setUserFlagView(int sectionCount, int level, boolean isVip, ImageView ivFlag){

        // The level badge applies only for users in exactly one section with a level from 1 to 10;
        // otherwise the VIP badge or nothing is shown.
        if(sectionCount == 1 && level > 0 && level <= 10){
            TypedArray ta = MyApp.mInstance.getResources().obtainTypedArray(R.array.ic_qy_array);
            // Levels map to array indexes one below them, so level 3 uses entry 2 of ic_qy_array.
            int icResId = ta.getResourceId(level-1, 0);
            ivFlag.setVisibility(View.VISIBLE);
            ivFlag.setBackgroundResource(icResId);
            // The TypedArray is recycled once the resource id has been read, as TypedArray
            // requires.
            ta.recycle();
        }else if(isVip){
            ivFlag.setVisibility(View.VISIBLE);
            // The badge is set as the view's background, not its image source.
            ivFlag.setBackgroundResource(R.drawable.my_icon_vip);
        }else{
            ivFlag.setVisibility(View.GONE);
        }
    }

    /**
     * 是否是今天安装
     */
    public static boolean isTodayInstall(){
        // Compares strings, so GlobalManager's install date must use the same "yyyy-MM-dd" format
        // to match.
        String dayStr = MethodsUtil.formatTime(Calendar.getInstance().getTime(),"yyyy-MM-dd");
        if(dayStr.equals(GlobalManager.getInstance().getInstallDate())){
            return true;
        }
        return false;
    }

    /**
     * 获取写写小说的推荐地址
     */
    public static String getWriteNovelRecommendUrl(){
        // Falls back to the built-in address when the config value is empty.
        String url = OnlineConfigManager.getConfigParams(MyApp.mInstance,"writenovelurl");
        if(url.length() == 0){
            url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.wyfc.writenovel";
        }
        return url;
    }

    /**
     * 请求话题黑名单
     */
    public static void requestTopicBlackList(){
        // A non-null cached list means the blacklist was already fetched this session, so no
        // request is made.
        if(GlobalManager.getInstance().getTopicBlackListArray() != null){
            return;
        }

        // Guests have no blacklist to fetch.
        if(!isBindAccount()){
            return;
        }

        // Only the single-argument success callback stores the result; failures leave the cache
        // null, so the next call tries again.
        HttpGetTopicBlackList.runTask(0,200,true,new HttpRequestBaseTask.OnHttpRequestListener<List<ModelTopicBlackList>>() {
            @Override
            public void responseSuccess(List<ModelTopicBlackList> model) {
                GlobalManager.getInstance().setTopicBlackListArray(model);
            }

            @Override
            public void responseSuccess(List<ModelTopicBlackList> model, HttpRequestBaseTask<List<ModelTopicBlackList>> task) {

            }

            @Override
            public void responseFailed(ModelHttpFailed failModel, Object tag) {

            }

            @Override
            public void responseException(Exception e, Object tag) {

            }
        });
    }

    /**
     * 获取用户备注名称
     */
    public static String getUserRemarkName(int userId,String nickName){
        // Ids of 0 or below bypass the remark lookup and may return a null nickName unchanged.
        if(userId <= 0){
            return nickName;
        }
        HashMap<String,String> map = GlobalManager.getInstance().getRemarkUsers();
        // A saved remark overrides the nickname.
        String remarkName = map.get(""+userId);
        if(remarkName != null){
            nickName = remarkName;
        }
        // For positive ids the result is never null.
        if(nickName == null){
            nickName = "";
        }
        return nickName;
    }

    /**
     * 设置用户备注
     */
    public static void setUserRemarkName(int userId,String remarkName){
        // The old remark is removed from both the in-memory map and the preferences first, so a
        // null or empty remark acts as a delete.
        HashMap<String,String> map = GlobalManager.getInstance().getRemarkUsers();
        map.remove(""+userId);
        PreferencesRemarkUtil.getInstance(MyApp.mInstance).remove(""+userId);

        // The map and the preferences are written together, so they stay in step across restarts.
        if(remarkName != null && remarkName.length() != 0){
            map.put(""+userId,remarkName);
            PreferencesRemarkUtil.getInstance(MyApp.mInstance).putString(""+userId,remarkName);
        }
    }

    /**
     * 是否忽略某条消息
     */
    public static boolean isIgnoreImMsg(String content){

        try {
            // The config value is a ';'-separated list of Base64-encoded keywords.
            String configStr = OnlineConfigManager.getConfigParams(MyApp.mInstance,"ignoreImMsg");
            String[] array = configStr.split(";");
            for(String str:array){
                if(str.trim().length() == 0){
                    continue;
                }
                // Each entry is decoded as UTF-8 and matched as a plain substring of the message.
                String key = new String(Base64.decode(str,Base64.DEFAULT),"utf-8");
                if(content.contains(key)){
                    return true;
                }
            }
        }catch (Exception e){
            // Malformed Base64 throws into this catch, which stops checking the remaining keywords
            // and returns false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置状态栏的颜色
     */
    public static void setStatusBarColor(Activity activity){
        // Context.getColor(int) exists only from API 23, and below that the status bar colour is
        // left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        StatusBarCompat.setStatusBarColor(activity,MyApp.mInstance.getColor(R.color.title_bar_bg_color));
    }

    /**
     * 设置状态栏的颜色
     */
    public static void setStatusBarColor(Activity activity,int color){
        // The same API 23 gate applies to the explicit-colour overload.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        StatusBarCompat.setStatusBarColor(activity,color);
    }

    // 添加黑名单进行中的http请求
    private static HttpAddBlackList mHttpAddBlackList = null;

    /**
     * 把用户添加到黑名单
     */
    public static void startAddBlacklistRequest(final ActivityFrame activity, final int userId) {

        // Cancelling clears the stored task so late callbacks are ignored.
        activity.showProgressDialog("正在发送请求...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpAddBlackList = null;
            }
        });

        // Only the latest request's callbacks reach the UI.
        mHttpAddBlackList = HttpAddBlackList.runTask(true,userId,0,0,0,new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String model) {

            }

            @Override
            public void responseSuccess(String model, HttpRequestBaseTask<String> task) {
                // The local blacklist is updated before the staleness check, so a successful add
                // is recorded even if the activity is gone or the request was cancelled.
                GlobalManager.getInstance().addToBlackList(userId);
                if (activity.isFinishing() || mHttpAddBlackList != task) {
                    return;
                }
                activity.dismissProgressDialog();
                String errorMessage = "" + model;
                DialogUtil.showOneButtonDialog(activity, "提示", errorMessage, "知道了", null, true);
            }

            @Override
            public void responseFailed(ModelHttpFailed failModel, Object tag) {
                // The failure and exception paths apply the usual finishing and staleness checks
                // before touching the UI.
                if (activity.isFinishing() || tag != mHttpAddBlackList) {
                    return;
                }
                activity.dismissProgressDialog();
                String errorMessage = "";
                if (failModel != null && failModel.getValue() != null) {
                    errorMessage = "" + failModel.getValue();
                    if (failModel != null && failModel.getValue() != null && failModel.getValue().length() > 0) {
                        DialogUtil.showOneButtonDialog(activity, "提示", errorMessage, "知道了", null, true);
                    }
                }
            }

            @Override
            public void responseException(Exception e, Object tag) {
                if (activity.isFinishing() || tag != mHttpAddBlackList) {
                    return;
                }
                activity.dismissProgressDialog();
                if (e != null) {
                    String errorMessage = "添加失败," + e.getClass();
                    DialogUtil.showOneButtonDialog(activity, "提示", errorMessage, "知道了", null, true);
                }
            }
        });
    }

    /**
     * 是否是夜间模式
     */
    public static boolean isNightMode() {
        // Uses PreferencesUtil's single-argument getter default until setNightMode has stored a
        // value.
        return PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("isNightMode");
    }

    /**
     * 设置是否是夜间模式
     */
    public static void setNightMode(boolean tag) {
        PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("isNightMode", tag);
    }

    /**
     * 设置屏幕亮度
     */
    public static void setScreenBrightness(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        // Night mode caps the window brightness; day mode hands control back to the system.
        if (isNightMode()) {
            //夜间模式,最高0.06f
            float br = (float) getSystemScreenBrightness() / 255.0f;
            // System brightness is first scaled to 0 to 1. Above 0.07 it is clamped to 0.06,
            // otherwise reduced to 80%. For example, 128 gives 0.06, while 10 gives 0.039, reduced
            // to about 0.031.
            if (br > 0.07f) {
                lp.screenBrightness = 0.06f;
            } else {
                lp.screenBrightness = br * 0.8f;
            }
        } else {
            // -1 is WindowManager's "no override" value, so the system setting applies again.
            lp.screenBrightness = -1f;
        }
        // Window attributes must be set back on the window for the change to take effect.
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 设置屏幕亮度
     */
    public static void setScreenBrightness(Activity activity,int brightness){
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Maps a 0 to 255 brightness to the window's 0 to 1 scale. For example, 255 gives 1.0 and
        // 51 gives 0.2; no clamping is applied.
        lp.screenBrightness = Float.valueOf(brightness)*(1f/255f);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 获取系统亮度
     */
    public static int getSystemScreenBrightness() {
        ContentResolver contentResolver = MyApp.mInstance.getContentResolver();
        int screenBrightness = 0;
        try {
            // Reads the system SCREEN_BRIGHTNESS setting, which is normally 0 to 255.
            screenBrightness = Settings.System
                    .getInt(contentResolver,
                            Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            // If the setting cannot be read, the value stays 0, which setScreenBrightness then
            // treats as the dimmest.
            e.printStackTrace();
        }
        return screenBrightness;

    }

    /**
     * 是否常亮
     */
    public static void setAlwaysBright(final Activity activity, boolean tag) {
        // Applies the keep-screen-on window flag directly; the boolean-only overload just stores
        // the preference.
        if (tag) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 是否有刘海屏
     */
    public static boolean hasNotchIn(Context context){
        boolean result = false;
        // Detection relies on one device-specific system feature string, so devices that don't
        // report it return false.
        if (context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
            result = true;
        }
        return result;
    }

    /**
     * 获取话题显示类型
     */
    public static int getTopicStyle() {
        // Topic style defaults to 1, which selects the non-"1" list activity in
        // gotoCircleTopicList.
        return PreferencesUtil.getInstance(MyApp.mInstance).getInt("topicStyle", 1);
    }

    /**
     * 设置话题显示类型
     */
    public static void setTopicStyle(int topicStyle) {
        PreferencesUtil.getInstance(MyApp.mInstance).putInt("topicStyle", topicStyle);
    }

    /**
     * 切换话题显示类型后重新进入话题列表
     */
    public static void changeTopicStyle(final Activity activity){
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. The post delays the navigation until the current message has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                gotoTopicList(activity);
            }
        });
    }

    /**
     * 切换话题显示类型后重新进入圈子话题列表
     */
    public static void changeCircleTopicStyle(final Activity activity,final ModelCircle circle){
        // The same deferred navigation as changeTopicStyle, for a circle's topic list.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                gotoCircleTopicList(activity,circle);
            }
        });
    }

    /**
     * 获取倒数第二顶层activity
     */
    public static ActivityFrame getSecondTopActivity() {
        List<ActivityFrame> activityArray = GlobalManager.getInstance().getActivitys();
        // Returns the activity just below the top, or null when fewer than two are tracked.
        if (activityArray.size() < 2) {
            return null;
        }
        return activityArray.get(activityArray.size() - 2);
    }

    /**
     * 进入圈子话题
     */
    public static void gotoCircleTopicList(Activity activity,ModelCircle circle){
        // Style 0 opens ActivityCircleTopicList1; every other style opens ActivityCircleTopicList.
        // Both receive the circle as the "circle" extra.
        if(BusinessUtil.getTopicStyle() == 0){
            Intent intent = new Intent(activity, ActivityCircleTopicList1.class);
            intent.putExtra("circle",circle);
            activity.startActivity(intent);
        }else {
            Intent intent = new Intent(activity, ActivityCircleTopicList.class);
            intent.putExtra("circle",circle);
            activity.startActivity(intent);
        }
    }

    /**
     * 进入话题列表
     */
    public static void gotoTopicList(Activity activity){
        if(BusinessUtil.getTopicStyle() == 0){
            activity.startActivity(new Intent(activity, ActivityMyTopicList.class));
        }else{
            activity.startActivity(new Intent(activity, ActivityMyTopicList.class));
        }
    }
    /**
     * 自动购买下一章
     */
    public static void setAutoBuyAudio(ModelAudioBook book, boolean autoBuy){
        // Same scheme as setAutoBuy, in a separate preference store keyed by the audiobook id.
        if(!autoBuy){
            PreferencesUtilAutoBuyAudio.getInstance(MyApp.mInstance).remove(""+book.getId());
        }else {
            PreferencesUtilAutoBuyAudio.getInstance(MyApp.mInstance).putString("" + book.getId(),""+book.getName());
        }
    }

    /**
     * 自动购买下章
     */
    public static boolean isAutoBuyAudio(int bookId){
        // For audio, presence of the key alone means auto-buy is on; the stored value is not read.
        if(!PreferencesUtilAutoBuyAudio.getInstance(MyApp.mInstance).containKey(""+bookId)){
            return false;
        }
        return true;
    }

    /**
     * 解码
     */
    public static String decodeAudioUrl(String url){
        String contentStr = url;
        try {
            // Reverses the rearrangement made by encodeKey with key 10, then decodes the Base64
            // text as UTF-8.
            contentStr = BusinessUtil.encodeKey(contentStr, 10);
            contentStr = new String(Base64.decode(contentStr, Base64.DEFAULT),"utf-8");
        } catch (Exception e) {
            // Any failure is logged. Because contentStr was reassigned first, a Base64 failure
            // returns the rearranged text, not the original URL.
            e.printStackTrace();
        }
        return contentStr;
    }

    /**
     * 进入播放界面
     */
    public static void gotoAudioPlayer(Context context){
        // Opening the player needs a book loaded in AudioPlayerManager; otherwise a toast is
        // shown.
        ModelAudioBook book = AudioPlayerManager.getInstance().getBook();
        if(book == null){
            MethodsUtil.showToast("没有正在播放的书");
            return;
        }
        Intent intent = new Intent(context,ActivityBookPlayer.class);
        // Activity contexts start the player normally. Other contexts need FLAG_ACTIVITY_NEW_TASK.
        if(context instanceof Activity){
            context.startActivity(intent);
        }else{
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    // 获取目录http任务
    private static HttpGetAudioChapterList mHttpGetAudioChapterList;

    /**
     * 播放书籍
     */
    public static void playAudioBook(final ModelAudioBook audioBook,final ActivityFrame activity){

        // Locally stored chapters let playback start with no network request.
        List<ModelAudioChapter> chapters = AudioBookChapterManager.getInstance().getBookChapterDao(audioBook.getId()).getBookChapters();
        if(chapters.size() != 0){
            playAudioBook(audioBook,activity,chapters);
            return;
        }

        // Cancelling the progress dialog clears the stored task so a late chapter list is ignored.
        activity.showProgressDialog("正在获取本书...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpGetAudioChapterList = null;
            }
        });

        // The whole chapter list is requested in one call; the 10000 argument sits in what appears
        // to be the page-size slot.
        mHttpGetAudioChapterList = HttpGetAudioChapterList.runTask(0,10000,audioBook.getId(),0,false,new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioChapter>>() {
            @Override
            public void responseSuccess(List<ModelAudioChapter> model) {

            }

            @Override
            public void responseSuccess(List<ModelAudioChapter> model, HttpRequestBaseTask<List<ModelAudioChapter>> task) {
                // Drops the result if the activity is finishing or a cancel or newer request
                // replaced the task.
                if(activity.isFinishing() || task != mHttpGetAudioChapterList){
                    return;
                }
                activity.dismissProgressDialog();
                // An empty list stops here with a toast, which keeps the chapters-non-empty
                // precondition of the private overload.
                if(model.size() == 0){
                    MethodsUtil.showToast("本书没有目录");
                    return;
                }
                playAudioBook(audioBook,activity,model);
            }

            @Override
            public void responseFailed(ModelHttpFailed failModel, Object tag) {
                if(activity.isFinishing() || tag != mHttpGetAudioChapterList){
                    return;
                }
                activity.dismissProgressDialog();
            }

            @Override
            public void responseException(Exception e, Object tag) {
                if(activity.isFinishing() || tag != mHttpGetAudioChapterList){
                    return;
                }
                activity.dismissProgressDialog();
            }
        });
    }

    /**
     * 播放书籍
     */
    private static void playAudioBook(ModelAudioBook book,ActivityFrame activity,List<ModelAudioChapter> chapters){
        // 播放历史
        ModelPlayHistory history = PlayHistoryDao.getInstance().getHistory(book.getId());
        // 上次播放的章节
        ModelAudioChapter lastChapter = null;
        // Finds the chapter whose id matches the history's last played chapter.
        if(history != null){
            for(ModelAudioChapter chapter : chapters){
                if(chapter.getId() == history.getLastPlayChapterId()){
                    lastChapter = chapter;
                    break;
                }
            }
        }
        // Falls back to the first chapter. This needs a non-empty list, which both callers
        // guarantee.
        if(lastChapter == null){
            lastChapter = chapters.get(0);
        }

        // 是否正在播放同一章节
        if(AudioPlayerManager.getInstance().getBook()!=null&&AudioPlayerManager.getInstance().getChapter()!=null){
            // If the same book and chapter is already loaded and the player is not idle, the
            // player screen is reopened without restarting playback.
            if(AudioPlayerManager.getInstance().getBook().getId() == book.getId()&&
                    AudioPlayerManager.getInstance().getChapter().getId() == lastChapter.getId()&&
                    AudioPlayerManager.getInstance().getState()!= AudioPlayerManager.PlayState.IDLE){
                gotoAudioPlayer(activity);
                return;
            }
        }

        // Resumes from the saved position when history exists; otherwise starts from 0.
        long lastPos = 0;
        if(history != null){
            lastPos = history.getLastPlayPos();
        }
        // For example, history with chapter id 42 and position 90000 restarts chapter 42 at 90000,
        // in whatever unit the history stores.
        AudioPlayerManager.getInstance().startPlay(book,lastChapter,chapters, AudioPlayerManager.PlayType.BOOK,lastPos);

        gotoAudioPlayer(activity);
    }

    /**
     * 安装app
     */
    public static void installApp(Context context, String path) {
        // A null path is ignored.
        if (path == null) {
            return;
        }

        // On API 26+ installing packages needs the user's permission. Without it, the user is sent
        // to the settings page. The path is stored in the intent and in the "apkLocalPath"
        // preference so the install can resume from onActivityResult.
        // Only an ActivityFrame context takes this route.
        if (context instanceof ActivityFrame) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean isInstall = context.getPackageManager().canRequestPackageInstalls();
                if (isInstall == false) {
                    Uri packageUri = Uri.parse("package:" + context.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                    intent.putExtra("path", path);
                    if (context instanceof Activity) {
                        if (((Activity) context).getIntent() != null) {
                            ((Activity) context).getIntent().putExtra("apkLocalPath", path);
                        }
                        PreferencesUtil.getInstance(MyApp.mInstance).putString("apkLocalPath", path);
                        ((Activity) context).startActivityForResult(intent, ActivityFrame.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    } else {
                        context.startActivity(intent);
                    }
                    return;
                }
            }
        }

        // A plain view intent with the package-archive MIME type hands the file to the system
        // installer.
        Intent intent = new Intent(Intent.ACTION_VIEW);

        if (getSdkInt() >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(MyApp.mInstance, MyApp.mInstance.getPackageName() + ".fileprovider", new File(path));
            // The read grant lets the installer open the content URI without storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//对目标应用临时授权该Uri所代表的文件
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            // Before API 24 a plain file URI is accepted.
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        }
        // NEW_TASK lets this run from a non-activity context such as a service or the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 检查是否绑定
     */
    public static boolean checkNBPhone(ActivityFrame activity){
        // A null or finishing activity is replaced by the current top activity.
        if(activity == null || activity.isFinishing()){
            activity = BusinessUtil.getTopActivity();
        }
        // Returns true, meaning the caller should stop, when no usable activity exists.
        if(activity == null || activity.isFinishing()){
            return true;
        }
        // Guests get the login prompt and also a true result. false means a logged-in user with a
        // live activity.
        if(!BusinessUtil.isBindAccount()){
            AccountManager.promptLogin(activity);
            return true;
        }
        return false;
    }

    /**
     * 首次提示已开启朗读背景音乐
     */
    public static boolean showBgMusicPrompt(final ActivityFrame activity) {
        // A stored 1 means the notice has already been shown once.
        int firstPrompt = PreferencesUtil.getInstance(activity).getInt("promptBgMusic");
        if (firstPrompt == 1) {
            return false;
        }
        // The flag is saved before the dialog is shown, so the notice appears at most once even if
        // the dialog is dismissed early. Only that first call returns true.
        PreferencesUtil.getInstance(activity).putInt("promptBgMusic", 1);
        DialogUtil.showOneButtonDialog(activity, "提示", "为了避免软件在后台自动停止朗读，已为你默认开启朗读背景音乐，可以在设置里更换和取消", "知道了", null, true);
        return true;
    }

    /**
     * 显示举报书籍对话框
     */
    public static void showReportBookDialog(final ModelBook book,final ActivityFrame activityFrame,final ModelOnlineChapter chapter) {

        final Dialog dialog = new Dialog(activityFrame, R.style.dialog_1);
        View view = LayoutInflater.from(activityFrame).inflate(R.layout.view_dialog_report_book, null);
        int width = MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * 40);
        dialog.addContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Touching outside does not close the dialog, so typed input is not lost by accident.
        dialog.setCanceledOnTouchOutside(false);
        final View llState1 = view.findViewById(R.id.ll1);
        final View llState2 = view.findViewById(R.id.ll2);
        final View llState3 = view.findViewById(R.id.ll3);
        final EditText etContent1 = (EditText)view.findViewById(R.id.etContent1);
        final EditText etContent2 = (EditText)view.findViewById(R.id.etContent2);
        final EditText etContent3 = (EditText)view.findViewById(R.id.etContent3);
        final ImageView ivLine2 = (ImageView)view.findViewById(R.id.ivLine2);
        final ImageView ivState1 = (ImageView)view.findViewById(R.id.ivState1);
        final ImageView ivState2 = (ImageView)view.findViewById(R.id.ivState2);
        final ImageView ivState3 = (ImageView)view.findViewById(R.id.ivState3);

        // 初始化当前章节
        if(chapter != null){
            String chapterName = chapter.getChapter_name();
            if(chapterName != null){
                // Pre-fills the chapter field with the chapter name's first space-separated token.
                // For example, "012 Name" pre-fills "012".
                chapterName = chapterName.split(" ")[0];
                etContent1.setText(chapterName);
                etContent1.setSelection(etContent1.getText().toString().length());
            }
        }

        // 书的来源不是2时,隐藏抄袭选项
        if(book.getFrom() != 2){
            // For books whose source is not 2, the plagiarism row, its input and its divider are
            // hidden.
            llState2.setVisibility(View.GONE);
            etContent2.setVisibility(View.GONE);
            ivLine2.setVisibility(View.GONE);
        }

        // 涉黄
        llState1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three rows act as a single-choice group: each click selects one icon and
                // clears the other two.
                ivState1.setSelected(true);
                ivState2.setSelected(false);
                ivState3.setSelected(false);
            }
        });
        // 抄袭
        llState2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivState1.setSelected(false);
                ivState2.setSelected(true);
                ivState3.setSelected(false);
            }
        });
        // 其它
        llState3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivState1.setSelected(false);
                ivState2.setSelected(false);
                ivState3.setSelected(true);
            }
        });
        Button mButtonOne = (Button) view.findViewById(R.id.buttonOne);
        Button mButtonTwo = (Button) view.findViewById(R.id.buttonTwo);
        mButtonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mButtonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 检查举报状态
                if(!ivState1.isSelected() && !ivState2.isSelected() && !ivState3.isSelected()){
                    // A reason must be chosen before anything is sent.
                    MethodsUtil.showToast("请选择举报原因");
                    return;
                }

                // 获取文本框内容
                String content1 = etContent1.getText().toString().trim();
                String content2 = etContent2.getText().toString().trim();
                String content3 = etContent3.getText().toString().trim();

                // Because the click handlers keep exactly one reason selected, the text sent is
                // set by the selected reason's branch.
                String content = "";

                // 涉黄
                if(ivState1.isSelected()){
                    if(content1.length() == 0){
                        MethodsUtil.showToast("请输入涉黄的章节");
                        return;
                    }
                    content = "涉黄:"+content1;
                }else{
                    // When the first reason is not selected, one of the later branches is, and it
                    // overwrites this value.
                    content = "涉黄";
                }

                // 抄袭
                if(ivState2.isSelected()){
                    if(content2.length() == 0){
                        MethodsUtil.showToast("请输入被抄袭的书名");
                        return;
                    }
                    // Plagiarism requires the name of the book that was copied.
                    content = "抄袭:"+content2;
                }

                if(ivState3.isSelected()){

                    // 书的来源不是2,但理由写的是抄袭,给出提示
                    if(content3.contains("抄袭") && book.getFrom() != 2){
                        // For books whose source is not 2, a free-text reason mentioning
                        // plagiarism closes the dialog with a notice and sends nothing.
                        MethodsUtil.showToast("本书内容来自网络搜索引擎,不是首发小说,不是抄袭");
                        dialog.dismiss();
                        return;
                    }

                    if(content3.length() == 0){
                        MethodsUtil.showToast("请输入其它举报理由");
                        return;
                    }
                    content = "其它:"+content3;
                }

                activityFrame.showProgressDialog("正在发送数据...",null);
                // The report carries the book id, the book name and the "reason:detail" text.
                HttpReportBook.runTask(book.getBookId(), book.getBookName(), content, new HttpRequestBaseTask.OnHttpRequestListener<String>() {

                    @Override
                    public void responseSuccess(String model) {
                        // Only success closes the dialog and shows the server's reply; failures
                        // keep it open so the user can retry.
                        dialog.dismiss();
                        activityFrame.dismissProgressDialog();
                        MethodsUtil.showToast(model);
                    }

                    @Override
                    public void responseSuccess(String model, HttpRequestBaseTask<String> task) {

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failModel, Object tag) {
                        activityFrame.dismissProgressDialog();
                    }

                    @Override
                    public void responseException(Exception e, Object tag) {
                        activityFrame.dismissProgressDialog();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * 随机取几本
     */
    public static List<ModelBook> getRandBooks(List<ModelBook> books,int count){
        List<ModelBook> randBooks = new ArrayList<>();
        // When there are no more books than requested, the input list itself is returned, not a
        // copy.
        if(books.size() <= count){
            return books;
        }
        // Draws random indexes until count distinct books, compared with equals, have been
        // collected.
        while(true){
            int size = books.size();
            ModelBook book = books.get(new Random().nextInt(size));
            if(!randBooks.contains(book)){
                randBooks.add(book);
            }
            if(randBooks.size()>=count){
                break;
            }
        }
        return randBooks;
    }

    /**
     * 打开应用市场
     */
    public static void openAppStore(String pkgName,Activity activity){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String channelId = GlobalManager.getInstance().getChannelId();
            // 打开华为市场
            if(MethodsUtil.checkAppInstalled("com.huawei.appmarket") && channelId.equals("k-huawei")){
                intent.setPackage("com.huawei.appmarket");
            }
            // A specific store package is targeted only when that store is installed and the
            // channel id matches; otherwise the system picks a handler.
            intent.setData(Uri.parse("market://details?id="+pkgName));
            activity.startActivity(intent);
        }catch (Exception e){
            // Any failure, including no app able to open market links, ends in this toast.
            MethodsUtil.showToast("手机上没有找到应用商店");
        }
    }

    /**
     * 重新摆放数组中的内容
     */
    public static void resortAudioBooks(ModelAudioRecommendChannel model){
        // The shuffle drains the model's own list by removing a random element each round, so any
        // caller holding that list sees it empty afterwards.
        List<ModelAudioBook> books = model.getBooks();
        List<ModelAudioBook> sortBooks = new ArrayList<>();

        Random random = new Random();
        while (true){
            if(books.size()<=0){
                break;
            }
            int index = random.nextInt(books.size());
            sortBooks.add(books.get(index));
            // Removing by index shifts later elements, so the next random index is drawn from the
            // shrunk list.
            books.remove(index);
        }
        // The shuffled copy replaces the drained list on the model.
        model.setBooks(sortBooks);
    }

    /**
     * 重新摆放数组中的内容
     */
    public static void resortBooks(ModelRecommendChannel model){
        // 0=不排序
        if(model.getResort() != null && model.getResort().equals("0")){
            // resort "0" means never shuffle.
            return;
        }
        // Only a missing resort value falls back to the fixed channel list; any other non-"0"
        // value shuffles every channel.
        if(model.getResort() == null){
            // 这些频道不重新排序
            List<String> notNeedResortArray = new ArrayList<>();
            notNeedResortArray.add("31006");
            notNeedResortArray.add("31007");
            notNeedResortArray.add("5");
            notNeedResortArray.add("6");
            notNeedResortArray.add("7");
            notNeedResortArray.add("1202");
            notNeedResortArray.add("12");
            notNeedResortArray.add("13");
            notNeedResortArray.add("20");
            notNeedResortArray.add("18");
            notNeedResortArray.add("14");
            notNeedResortArray.add("15");
            notNeedResortArray.add("7");
            notNeedResortArray.add("1101");
            notNeedResortArray.add("1102");
            notNeedResortArray.add("1103");
            notNeedResortArray.add("1104");
            notNeedResortArray.add("1105");
            notNeedResortArray.add("1106");
            notNeedResortArray.add("1107");
            notNeedResortArray.add("1108");
            notNeedResortArray.add("1109");
            notNeedResortArray.add("1110");
            notNeedResortArray.add("32006");
            notNeedResortArray.add("32007");
            notNeedResortArray.add("2");
            notNeedResortArray.add("3");
            notNeedResortArray.add("4");
            notNeedResortArray.add("2007");
            notNeedResortArray.add("2202");
            notNeedResortArray.add("3003");
            notNeedResortArray.add("3004");
            notNeedResortArray.add("3202");
            notNeedResortArray.add("33003");
            notNeedResortArray.add("32003");
            notNeedResortArray.add("31003");
            notNeedResortArray.add("3008");
            notNeedResortArray.add("3009");
            notNeedResortArray.add("3019");
            notNeedResortArray.add("3017");
            notNeedResortArray.add("8");
            notNeedResortArray.add("9");
            notNeedResortArray.add("19");
            notNeedResortArray.add("17");
            notNeedResortArray.add("10");
            notNeedResortArray.add("11");
            notNeedResortArray.add("8100000");

            // For example, channel 5 with no resort value stays in order, while channel 5 with
            // resort "1" is shuffled.
            if(notNeedResortArray.contains(""+model.getId())){
                return;
            }
        }
        // Uses the same drain-and-rebuild shuffle as resortAudioBooks.
        List<ModelBook> books = model.getBooks();
        List<ModelBook> sortBooks = new ArrayList<>();

        Random random = new Random();
        while (true){
            if(books.size()<=0){
                break;
            }
            int index = random.nextInt(books.size());
            sortBooks.add(books.get(index));
            books.remove(index);
        }
        model.setBooks(sortBooks);
    }

    public static void gotoVipCenter(final ActivityFrame activity, final int gotoVipType) {

        // Does nothing for a null or finishing activity.
        if(activity == null || activity.isFinishing()){
            return;
        }

        if(!BusinessUtil.isBindAccount()){
            AccountManager.promptLogin(activity);
            return;
        }

        // Cached VIP prices let the centre open at once; otherwise they are fetched first, and the
        // centre opens on success.
        if(GlobalManager.getInstance().getVipPrices().size() > 0){
            Intent intent = new Intent(activity,ActivityMyVipCenter.class);
            intent.putExtra("gotoVipType", gotoVipType);
            activity.startActivity(intent);
        }else{
            startVipPriceRequest(activity,gotoVipType);
        }
    }

    // 获取会员权益信息请求
    private static HttpGetVipRights mHttpGetVipPrice = null;

    /**
     * 获取会员价格与权益
     */
    private static void startVipPriceRequest(final ActivityFrame activity, final int gotoVipType) {
        // Cancelling the progress dialog clears the stored task so a late response is ignored.
        activity.showProgressDialog("正在请求数据...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHttpGetVipPrice = null;
            }
        });

        // The rights list is the callback model; the encoded price string is read from the task
        // afterwards.
        mHttpGetVipPrice = HttpGetVipRights.runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<String>>() {
            @Override
            public void responseSuccess(List<String> model) {

            }

            @Override
            public void responseSuccess(List<String> model, HttpRequestBaseTask<List<String>> task) {
                if (activity.isFinishing() || task != mHttpGetVipPrice) {
                    return;
                }
                activity.dismissProgressDialog();

                // Rights are replaced rather than appended, so repeated fetches don't duplicate
                // entries.
                GlobalManager.getInstance().getVipRights().clear();
                GlobalManager.getInstance().getVipRights().addAll(model);

                HttpGetVipRights requestTask = (HttpGetVipRights)task;
                String gotoPrice = requestTask.getPrice();
                // 解析价格
                GlobalManager.getInstance().getVipPrices().clear();
                // The price string uses the same key-10 rearrangement plus Base64 as
                // decodeKeyForObject.
                gotoPrice = BusinessUtil.encodeKey(gotoPrice, 10);
                try {
                    gotoPrice = new String(Base64.decode(gotoPrice, Base64.DEFAULT), "utf-8");

                    // The anonymous TypeToken subclass keeps List<ModelVipPrice>'s generic type,
                    // so Gson builds typed elements.
                    Type type = new TypeToken<List<ModelVipPrice>>() {
                    }.getType();
                    List<ModelVipPrice> model2 = new Gson().fromJson(gotoPrice, type);
                    // Prices were cleared before decoding, so a decode failure leaves the cache
                    // empty and the next gotoVipCenter call fetches again.
                    GlobalManager.getInstance().getVipPrices().addAll(model2);

                    Intent intent = new Intent(activity, ActivityMyVipCenter.class);
                    intent.putExtra("gotoVipType", gotoVipType);
                    activity.startActivity(intent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void responseFailed(ModelHttpFailed failModel, Object tag) {
                if (activity.isFinishing() || tag != mHttpGetVipPrice) {
                    return;
                }
                activity.dismissProgressDialog();
                if (failModel != null && failModel.getValue() != null) {
                    String errorMessage = failModel.getValue();
                    // An empty failure message closes silently with no dialog.
                    if (errorMessage == null || errorMessage.length() == 0) {
                        return;
                    }
                    DialogUtil.showOneButtonDialog(activity, "提示", errorMessage, "知道了", null, true);
                }
            }

            @Override
            public void responseException(Exception e, Object tag) {
                if (activity.isFinishing() || tag != mHttpGetVipPrice) {
                    return;
                }
                activity.dismissProgressDialog();
                String errorMessage = "";
                if (e != null) {
                    // Exceptions show only the class name.
                    errorMessage = "" + e.getClass();
                    DialogUtil.showOneButtonDialog(activity, "提示", errorMessage, "知道了", null, true);
                }
            }
        });
    }

    /**
     * 添加@人
     */
    public static String addTopicAtUserLink(String content,List<ModelPlayer> atUsers){
        // Each user is prepended, so the list ends up reversed. For example, users A then B give
        // "@B" link, then "@A" link, then the content.
        for(ModelPlayer player:atUsers){
            content = "<a href=\"user:"+player.getId()+"\">@"+player.getNickName()+"</a> " + content;
        }
        return content;
    }

    /**
     * 判断是否已经有所有权限
     */
    public static boolean hasAllPermissionsGranted() {
        // Before API 23 permissions are granted at install, so there is nothing to check.
        if(getSdkInt() < Build.VERSION_CODES.M){
            return true;
        }

        // 1,SD卡存储权限
        int result1 = MyApp.mInstance.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only write-storage and phone-state are required; any other permission is not checked
        // here.
        if (result1 != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        // 2,手机信息权限
        int result2 = MyApp.mInstance.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        if (result2 != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * 随机取几个
     */
    public static List<String> getRandStrings(List<String> array,int count,int randType){
        // Unlike getRandBooks, this returns a new list even when the input is small enough to
        // return whole.
        List<String> randStrings = new ArrayList<>();
        if(array.size() <= count){
            randStrings.addAll(array);
            return randStrings;
        }
        // randType 0 takes the first count strings in order without randomness.
        if(randType == 0){
            for(int i= 0;i < count;i++){
                randStrings.add(array.get(i));
            }
            return randStrings;
        }
        // Any other type draws distinct strings at random until count are collected.
        while(true){
            int size = array.size();
            String str = array.get(new Random().nextInt(size));
            if(!randStrings.contains(str)){
                randStrings.add(str);
            }
            if(randStrings.size()>=count){
                break;
            }
        }
        return randStrings;
    }

    /**
     * 设置阅读背景
     */
    public static void setReaderBg(View rootView,View topView){
        // The read mode doubles as the player type passed to getPlayerBgColor.
        int readMode = getReadMode();
        // Mode 7 with the image flag set to 1 uses the cached background drawable, when one is
        // loaded.
        if(readMode == 7&&PreferencesUtil.getInstance(MyApp.mInstance).getInt("ReadModeBgUseImage") == 1){

            Drawable drawable = GlobalManager.getInstance().getReaderBgDrawable();
            if(drawable != null){
                if(rootView != null){
                    if(getSdkInt() >= Build.VERSION_CODES.JELLY_BEAN){
                        // setBackground exists from API 16; older versions use the deprecated
                        // setBackgroundDrawable.
                        rootView.setBackground(drawable);
                    }else{
                        rootView.setBackgroundDrawable(drawable);
                    }
                }
                if(topView != null){
                    if(getSdkInt() >= Build.VERSION_CODES.JELLY_BEAN){
                        topView.setBackground(drawable);
                    }else{
                        topView.setBackgroundDrawable(drawable);
                    }
                }
                // Returning here skips the colour fallback. A missing drawable falls through to
                // the colour.
                return;
            }
        }

        // For mode 7 without an image, getPlayerBgColor returns the custom RGB.
        if(rootView != null){
            rootView.setBackgroundColor(getPlayerBgColor(readMode));
        }
        if(topView != null){
            topView.setBackgroundColor(getPlayerBgColor(readMode));
        }
    }

    /**
     * 显示权限提示对话框
     */
    public static boolean showPermissionPromptDialog(final Activity activity, List<ModelPermission> permissionArray,final int requestCode){
        // Returns true, meaning nothing to ask, before API 23 or when all listed permissions are
        // already granted.
        if(getSdkInt() < Build.VERSION_CODES.M){
            return true;
        }

        List<ModelPermission> tempArray = new ArrayList<>();
        // Keeps only permissions not yet granted, so the dialog explains just those.
        for(ModelPermission permissionSub:permissionArray){
            int hasPermission = activity.checkSelfPermission(permissionSub.getPermission());
            if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            tempArray.add(permissionSub);
        }

        if(tempArray.size() == 0){
            return true;
        }

        // The dialog is 60dp narrower than the screen and cannot be closed by touching outside.
        final Dialog dialog = new Dialog(activity, R.style.dialog_1);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.view_dialog_permission, null);
        int width = MethodsUtil.getScreenWidth() - (int) (MethodsUtil.getScreenDensity() * 60);
        dialog.addContentView(layout, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);

        String[] permissionRealArray = new String[tempArray.size()];

        int index = 0;
        for(ModelPermission permissionSub:tempArray){
            permissionRealArray[index] = permissionSub.getPermission();
            View layout1 = LayoutInflater.from(activity).inflate(R.layout.view_dialog_permission_sub, null);
            TextView tvTitle = layout1.findViewById(R.id.tvTitle);
            TextView tvPrompt = layout1.findViewById(R.id.tvPrompt);
            tvTitle.setText(permissionSub.getTitle());
            tvPrompt.setText(permissionSub.getPrompt());
            // Each row is inserted at index 1, just after the first child, so rows appear in
            // reverse order: for [A, B], B is shown above A.
            layout.addView(layout1,1);
            index++;
        }

        Button button1 = (Button) layout.findViewById(R.id.buttonOne);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final String[] permissionArray2 = permissionRealArray;
        // The system request runs on dismiss, so closing the dialog by the button or by back both
        // lead to the permission prompt.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ActivityCompat.requestPermissions(activity, permissionArray2, requestCode);
            }
        });
        dialog.show();
        // false tells the caller that permissions are pending and the result will come through
        // requestCode.
        return false;
    }

    /**
     * 阅读语速
     */
    public static int getSpeakSpeed(){
        // Speech speed defaults to 20 under the "speakSpeedNew1" key.
        return PreferencesUtil.getInstance(MyApp.mInstance).getInt("speakSpeedNew1",20);
    }

    /**
     * 设置语速
     */
    public static void setSpeakSpeed(int speed){
        PreferencesUtil.getInstance(MyApp.mInstance).putInt("speakSpeedNew1",speed);
    }

    /**
     * 语音合成类型
     */
    public static int getTtsType(){
        // The TTS type defaults to 0.
        return PreferencesUtil.getInstance(MyApp.mInstance).getInt("ttsType1",0);
    }

    /**
     * 设置语音合成类型
     */
    public static void setTtsType(int ttsType){
        PreferencesUtil.getInstance(MyApp.mInstance).putInt("ttsType1",ttsType);
    }

    /**
     * 超出停止分钟
     */
    public static int getOutMinute(){
        // The stop minute defaults to 40.
        return PreferencesUtil.getInstance(MyApp.mInstance).getInt("outMinute",40);
    }

    /**
     * 超出停止的小时
     */
    public static int getOutHour(){
        // The stop hour defaults to 7.
        return PreferencesUtil.getInstance(MyApp.mInstance).getInt("outHour",7);
    }

    /**
     * 设置超出停止分钟
     */
    public static void setOutMinute(int minute){
        PreferencesUtil.getInstance(MyApp.mInstance).putInt("outMinute",minute);
    }

    /**
     * 设置超出停止小时
     */
    public static void setOutHour(int hour){
        PreferencesUtil.getInstance(MyApp.mInstance).putInt("outHour",hour);
    }

    /**
     * 获取yujiurl配置的地址
     */
    public static String getYuJiUrl(){
        // Falls back to the built-in address when the config value is empty.
        String url = OnlineConfigManager.getConfigParams(MyApp.mInstance,"yujiurl");
        if(url.length() == 0){
            url = "http://openbox.mobilem.360.cn/index/d/sid/676960";
        }
        return url;
    }

    /**
     * 获取字数,忽略换行和空白
     */
    public static int getWordCount(String novelContent){
        // Removes CRLF, LF, spaces, tabs and the ideographic space U+3000. A lone CR and other
        // whitespace still count.
        String temp = novelContent.replace("\r\n","");
        temp = temp.replace("\n","");
        temp = temp.replace(" ","");
        temp = temp.replace("\t","");
        temp = temp.replace("\u3000","");
        return temp.length();
    }

    /**
     * 是否隐藏免费阅读
     */
    public static boolean isHideFreeMode(){
        String freeType = OnlineConfigManager.getConfigParams(MyApp.mInstance, "defaultFreeMode");
        // Only the values 0, 1 and 2 show the free-reading option; empty or anything else hides
        // it.
        if(freeType.equals("0") || freeType.equals("1") || freeType.equals("2")){
            return false;
        }
        return true;
    }

    /**
     * 是否免费阅读模式
     */
    public static boolean isFreeMode(){
        // When the option is hidden, free mode is off regardless of what was stored.
        if(isHideFreeMode()){
            return false;
        }
        String freeType = OnlineConfigManager.getConfigParams(MyApp.mInstance, "defaultFreeMode");
        if(freeType.equals("2")){
            // Type 2 defaults to on only after more than 1800 seconds of total reading. For
            // example, 2000 seconds with nothing stored gives true.
            long bookReadTime = PreferencesUtilReadTime.getInstance(MyApp.mInstance).getInt("allBookReadSec");
            if(bookReadTime > 1800){
                return PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("freeMode",true);
            }else{
                return PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("freeMode",false);
            }
        }else if(freeType.equals("1")){
            // For type 1 the default is on and for type 0 it is off; in every type, a value saved
            // with setFreeMode overrides the default.
            return PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("freeMode",true);
        }else{
            return PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("freeMode",false);
        }
    }

    /**
     * 设置免费阅读
     */
    public static void setFreeMode(boolean freeMode){
        PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("freeMode",freeMode);
    }

    /**
     * 每多少页观看广告
     */
    public static int getPagesPerReaderAd(){
        // An empty or non-numeric config value keeps the default of 3 pages.
        String str = OnlineConfigManager.getConfigParams(MyApp.mInstance, "pagesPerReaderAd");
        int pages = 3;
        try {
            pages = Integer.valueOf(str);
        }catch (Exception e){
            e.printStackTrace();
        }
        return pages;
    }

    /**
     * 每多少个广告,播放一个章节广告
     */
    public static int getAdsPerReaderCpAd(){
        // An empty or non-numeric config value keeps the default of 2.
        String str = OnlineConfigManager.getConfigParams(MyApp.mInstance, "adsPerReaderCpAd");
        int count = 2;
        try {
            count = Integer.valueOf(str);
        }catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 根据在线配置secondPriceType计算第二价格
     */
    public static int getSecondPrice(int price,int defaultSecondPrice){
        // With an empty config value the given default is returned unchanged.
        String configTypeStr = OnlineConfigManager.getConfigParams(MyApp.mInstance, "secondPriceType");
        if(configTypeStr.length()>0){
            int configType = 0;
            try {
                configType = Integer.valueOf(configTypeStr);
            }catch (Exception e){
                e.printStackTrace();
            }
            if(configType > 0){
                // An unparsable or non-positive type skips this block. price / configType is the
                // width of the random range.
                int preSecondPrice = price / configType;
                // For example, price 100 and type 10 give a range of 10, so the result is 100 -
                // (0..9 + 5), which is 86 to 95. Random.nextInt rejects a bound of 0, so price
                // must be at least configType.
                int secondPrice = price - (new Random().nextInt(preSecondPrice) + 5);
                // The larger of the computed value and the default is returned.
                if(secondPrice > defaultSecondPrice){
                    defaultSecondPrice = secondPrice;
                }
            }
        }
        return defaultSecondPrice;
    }

    /**
     * 格式化数字
     */
    public static int formatConfigStrToInt(String key,int defaultValue){
        // Parses the config value for key as an int; an empty or unparsable value returns
        // defaultValue.
        String value = OnlineConfigManager.getConfigParams(MyApp.mInstance, key);
        if(value.length() > 0){
            try {
                defaultValue = Integer.valueOf(value);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * 获取阅读背景图片路径
     */
    public static String getReaderBgImagePath(){
        // A saved path wins; otherwise the default image path is used.
        return PreferencesUtil.getInstance(MyApp.mInstance).getString("readerBgImagePath",getDefaultReaderBgImagePath());
    }

    /**
     * 获取默认的图片路径
     */
    public static String getDefaultReaderBgImagePath(){
        // getDir creates the app-private "image" directory if needed; the file itself may not
        // exist yet.
        String imageDir = MyApp.mInstance.getDir("image", Context.MODE_PRIVATE).getAbsolutePath();
        return imageDir + File.separator + "defaultReadBg.jpg";
    }

    /**
     * 分享到微信朋友圈
     */
    public static void shareToWeiXinLine(Activity activity, ModelShareContent shareContent){
        // Sends the timeline-specific text; the component name targets one messaging app's
        // timeline share screen.
        shareByIntent(activity, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI", "微信", shareContent.getWxLineContent(), shareContent);
    }

    /**
     * 分享到微信
     */
    public static void shareToWeiXin(Activity activity,ModelShareContent shareContent){
        // Sends the general share text to that app's chat share screen.
        shareByIntent(activity, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", "微信", shareContent.getContent(), shareContent);
    }

    /**
     * 分享到QQ
     */
    public static void shareToQQ(Activity activity,ModelShareContent shareContent){
        // Targets a different messaging app's share entry with the general text.
        shareByIntent(activity, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity", "QQ", shareContent.getContent(), shareContent);
    }

    /**
     * 分享到QQ空间
     */
    public static void shareToQQZone(Activity activity,ModelShareContent shareContent){
        // Targets that app's mood-posting screen with the general text.
        shareByIntent(activity, "com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity", "QQ空间", shareContent.getContent(), shareContent);
    }

    /**
     * 用系统的分享Intent把文字交给目标应用。简短分享和没有该目标自己文字的分享使用完整的分享文字(weiBoContent)
     */
    private static void shareByIntent(Activity activity, String packageName, String className, String appName, String text, ModelShareContent shareContent){
        // A plain-text ACTION_SEND intent with an explicit component, so no chooser appears.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setClassName(packageName, className);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareContent.getTitle());
        // Short shares, or targets with no text of their own, fall back to the full weiBoContent
        // text.
        intent.putExtra(Intent.EXTRA_TEXT, shareContent.isShareShort() || text == null ? shareContent.getWeiBoContent() : text);
        try {
            // If the target app is not installed, the ActivityNotFoundException is caught and a
            // toast names the app.
            activity.startActivity(intent);
        } catch (Exception e) {
            MethodsUtil.showToast("没有安装" + appName);
        }
    }

    /**
     * 显示分享对话框
     */
    public static void showShareDialog(final Activity activity,final ModelShareContent shareContent){
        // List order fixes the indexes that the click handler maps to targets.
        new AlertDialog.Builder(activity).setTitle("分享到")
                .setItems(new String[]{"微信好友", "微信朋友圈", "QQ好友", "QQ空间"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            shareToWeiXin(activity, shareContent);
                        } else if (which == 1) {
                            shareToWeiXinLine(activity, shareContent);
                        } else if (which == 2) {
                            shareToQQ(activity, shareContent);
                        } else {
                            // Any index other than 0 to 2 falls to the last option.
                            shareToQQZone(activity, shareContent);
                        }
                    }
                }).show();
    }

    /**
     * 首页是否有书城
     */
    public static boolean hasBookStore(){
        // No book store entry is shown on the home page.
        return false;
    }

    public static String getEncoding(String filePath) throws IOException {
        return null;
    }

    public static String getBookNovelRecommendUrl(){
        return "http://a.app.qq.com/o/simple.jsp?pkgname=com.wyfc.booknovel";
    }

    public static String getBHPassword(){
        return "<BH_PASSWORD>";
    }

    public static String getBHUnit(){
        return "家庭币";
    }

    public static String queryLastImageIn30Second() {
        return null;
    }

    /**
     * 是否同意协议
     */
    public static boolean isAgreePrivacy(){
        // The privacy agreement is reported as accepted without reading any stored value; the
        // Context overload below does the same.
        return true;
    }

    /**
     * 是否同意协议
     */
    public static boolean isAgreePrivacy(Context context) {
        return true;
    }
}
