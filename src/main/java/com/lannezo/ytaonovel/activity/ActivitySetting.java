/*
 * Runs a settings screen through ActivityFrame's hooks, which inflate the layout, bind the rows,
 * paint the checkbox drawables, attach listeners and finally fetch server state. Reply sort and
 * night mode are local and flip at once through PreferencesUtil and BusinessUtil. Display city and
 * hide circle live on the server: initOver loads both into the displayCity and hideCircle fields,
 * and each toggle asks for confirmation and sends the flipped value, changing the field only when
 * the server reports success. The page background and the home background are picked from dialogs;
 * the home background passes through an image picker and onActivityResult, which copies the image
 * and stores its path.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterSpeakerList;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.asynctask.HttpGetDisplayCityState;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpUpdateDisplayCityState;
import com.lannezo.ytaonovel.asynctask.HttpUpdateHideCircleState;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.model.ModelFunction;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.FileUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ActivitySetting extends ActivityFrame {

    /**
     * Clickable rows; each one opens a dialog, starts a request or flips a setting.
     */
    private View llPushSetting;
    private View llServer;
    private View llBg;
    private View llPlayerBg;

    /**
     * The row that toggles city display; tvDisplayCity shows the state as a left checkbox
     * drawable.
     */
    private View llDisplayCity;
    private TextView tvDisplayCity;

    //在个人主页隐藏自己的圈子
    private View llHideCircle;
    private TextView tvHideCircle;


    private View llReplySort;
    private TextView tvReplySort;
    private View llNightMode;
    private TextView tvNightMode;

    /**
     * Only 0 reads as off and any other value reads as on. The field starts at 0 and stays 0 until
     * requestDisplayCity succeeds, so if that fetch fails, the next click offers to turn the
     * feature on.
     */
    private int displayCity;//显示自己所在的城市
    /**
     * Filled by the same fetch as displayCity, through the task's getHideCircle, so both fields
     * are right or stale together.
     */
    private int hideCircle;//在个人主页隐藏自己的圈子，1是隐藏，0是不隐藏


    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_setting);
    }

    @Override
    protected void initViews() {
        llPushSetting = findViewById(R.id.llPushSetting);
        llServer = findViewById(R.id.llServer);
        llBg = findViewById(R.id.llBg);
        llPlayerBg = findViewById(R.id.llPlayerBg);
        llDisplayCity = findViewById(R.id.llDisplayCity);
        tvDisplayCity = (TextView) findViewById(R.id.tvDisplayCity);

        llHideCircle = findViewById(R.id.llHideCircle);
        tvHideCircle = (TextView) findViewById(R.id.tvHideCircle);
        llReplySort = findViewById(R.id.llReplySort);
        tvReplySort = (TextView) findViewById(R.id.tvReplySort);
        llNightMode = findViewById(R.id.llNightMode);
        tvNightMode = (TextView) findViewById(R.id.tvNightMode);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("设置");


        // Only a stored 1 shows as checked; any other value, including whatever getInt returns for
        // a missing key, shows as unchecked.
        if(PreferencesUtil.getInstance(mActivityFrame).getInt("replySort") == 1){
            tvReplySort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected,0,0,0);
        }else{
            tvReplySort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected,0,0,0);
        }


        if(BusinessUtil.isNightMode()){
            tvNightMode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected,0,0,0);
        }else{
            tvNightMode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected,0,0,0);
        }

    }

    @Override
    protected void setListeners() {

        llBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBgDialog();
            }
        });

        llPlayerBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPlayerBgDialog();
            }
        });

        llServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        llDisplayCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both server flags need a bound account; without one the user is sent to login
                // and no dialog appears.
                if(!BusinessUtil.isBindAccount()){
                    AccountManager.promptLogin(mActivityFrame);
                    return;
                }

                String msg;
                // The message depends on the current field. On confirm,
                // startUpdateDisplayCityRequest reads the field again to work out the flipped
                // value, so message and request agree only while the field is unchanged between
                // them.
                if(displayCity == 0){
                    msg = "你确定要开启显示自己城市的功能吗?";
                }else{
                    msg = "你确定要关闭显示自己城市的功能吗?";
                }

                // Cancel passes a null listener, so it only closes the dialog and sends nothing.
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", msg, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        startUpdateDisplayCityRequest();

                    }
                }, "取消", null, true);
            }
        });

        llHideCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!BusinessUtil.isBindAccount()){
                    AccountManager.promptLogin(mActivityFrame);
                    return;
                }

                String msg;
                // Same confirm-then-request pattern as the city row, using hideCircle and
                // startUpdateHideCircleRequest.
                if(hideCircle == 0){
                    msg = "你确定要开启在个人主页隐藏自己的圈子的功能吗?";
                }else{
                    msg = "你确定要关闭在个人主页隐藏自己的圈子的功能吗?";
                }

                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", msg, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        startUpdateHideCircleRequest();

                    }
                }, "取消", null, true);
            }
        });


        llReplySort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is read from preferences on every click rather than kept in a field,
                // so preferences are its only source. A stored 1 becomes 0; anything else becomes
                // 1. For example, a stored 0 checks the box and writes 1.
                int curState = PreferencesUtil.getInstance(mActivityFrame).getInt("replySort");
                int newState;
                if(curState == 1){
                    tvReplySort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected,0,0,0);
                    newState = 0;
                }else{
                    tvReplySort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected,0,0,0);
                    newState = 1;
                }

                PreferencesUtil.getInstance(mActivityFrame).putInt("replySort",newState);
            }
        });

        llNightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flipped mode is read back from BusinessUtil before the drawable is chosen,
                // so the checkbox shows what was actually stored.
                BusinessUtil.setNightMode(!BusinessUtil.isNightMode());
                if(BusinessUtil.isNightMode()){
                    tvNightMode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected,0,0,0);
                }else{
                    tvNightMode.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected,0,0,0);
                }

                // Calls onResume directly, so whatever ActivityFrame's onResume does runs again
                // under the new mode.
                onResume();
            }
        });

    }

    @Override
    protected void setAdapters() {

    }

    @Override
    protected void initOver() {
        // The server flags are fetched once, after the rest of setup has run.
        requestDisplayCity();
    }

    @Override
    protected void initValues() {

    }

    private void showBgDialog() {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        LayoutInflater inflater = LayoutInflater.from(mActivityFrame);
        View view = inflater.inflate(R.layout.view_dialog_select_page_mode, null);
        // The dialog is 40 density-scaled pixels narrower than the screen. For example, a
        // 1080-pixel-wide screen at density 3 gives 1080 − 120 = 960.
        int width = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());

        dialog.addContentView(view, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText("设置背景颜色");

        ListView listView = (ListView) view.findViewById(R.id.listView);

        // The list order defines the positions 0, 1 and 2 that the click handler branches on.
        ArrayList<ModelFunction> models = new ArrayList<ModelFunction>();
        ModelFunction md1 = new ModelFunction();
        md1.setName("默认");
        models.add(md1);

        ModelFunction md2 = new ModelFunction();
        md2.setName("自定义颜色");
        models.add(md2);

        ModelFunction md3 = new ModelFunction();
        md3.setName("自定义图片");
        models.add(md3);


        // The stored index selects a list entry, so it must lie in 0..2 or models.get throws
        // IndexOutOfBoundsException. A missing key gives 0, the default entry.
        int which = PreferencesUtil.getInstance(mActivityFrame).getInt("SkinBg", 0);

        AdapterSpeakerList adapter = new AdapterSpeakerList(models, mActivityFrame);
        adapter.setCurSpeaker(models.get(which));
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                // The dialog closes before any branch runs, including the branches that start
                // another activity.
                dialog.dismiss();

                if (which == 0) {
                    MethodsUtil.showToast("已切换为默认背景");

                    // Clearing the shared drawable and calling onResume makes the screen repaint
                    // with the default background. Only this branch writes SkinBg here; options 1
                    // and 2 just open their activities.
                    GlobalManager.getInstance().setBgDrawable(null);
                    PreferencesUtil.getInstance(mActivityFrame).putInt("SkinBg", which);
                    mActivityFrame.onResume();

                } else if (which == 1) {

                    Intent intent = new Intent(mActivityFrame, ActivitySelfDefineBgColor.class);
                    startActivity(intent);

                } else if (which == 2) {

                    Intent intent = new Intent(mActivityFrame, ActivitySelfDefineBgImage.class);
                    startActivity(intent);

                }

            }
        });

        dialog.show();
    }

    private void requestDisplayCity(){
        // Without a bound account nothing is fetched, so both fields stay 0 and their checkboxes
        // keep the layout's look.
        if(!BusinessUtil.isBindAccount()){
            return;
        }
        showProgressDialog("正在获取配置...",null);
        HttpGetDisplayCityState.runTask(new HttpRequestBaseTask.OnHttpRequestListener<Integer>() {
            @Override
            public void responseSuccess(Integer state,HttpRequestBaseTask<Integer> task) {
                // Once the activity is finishing, every callback skips its UI work, including
                // dismissing the progress dialog.
                if(isFinishing()){
                    return;
                }
                dismissProgressDialog();

                displayCity = state;

                if(displayCity == 0){
                    tvDisplayCity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected,0,0,0);
                }else{
                    tvDisplayCity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected,0,0,0);
                }

                // The task object passed back also carries the hide-circle value, so one request
                // fills both fields.
                HttpGetDisplayCityState requestTask = (HttpGetDisplayCityState)task;
                hideCircle = requestTask.getHideCircle();
                if(hideCircle == 0){
                    tvHideCircle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected,0,0,0);
                }else{
                    tvHideCircle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected,0,0,0);
                }
            }

            @Override
            public void responseSuccess(Integer integer) {

            }

            @Override
            public void responseFailed(ModelHttpFailed f,Object o) {
                if(isFinishing()){
                    return;
                }
                dismissProgressDialog();
            }

            @Override
            public void responseException(Exception e,Object t) {
                if(isFinishing()){
                    return;
                }
                dismissProgressDialog();
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3021 asks for confirmation before the image in the image cache replaces the
        // home background.
        if (resultCode == RESULT_OK && requestCode == 3021) {

            DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", "你确定要将刚才选择的图片设置为用户主页背景图片吗?"
                    + "\n\n设置好后请去用户主页查看效果", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The copy lands in the app's private "temp" directory under a fixed name, so
                    // each new choice overwrites the last one. deleteOnExit asks the JVM to remove
                    // the file when it terminates normally.
                    String distPath = MyApp.mInstance.getDir("temp", MODE_PRIVATE) + File.separator + "playerBg.jpg";
                    File distFile = new File(distPath);
                    distFile.getParentFile().mkdirs();
                    distFile.deleteOnExit();

                    String srcPath = ConstantsUtil.IMAGE_CACHE_DIR + "tempPlayerBg.jpg";

                    try {
                        // If the copy throws, the stack trace is printed and nothing below is
                        // changed or saved.
                        FileUtil.copyFile(srcPath, distPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                        MethodsUtil.showToast("图片设置失败");
                        return;
                    }

                    // The path is saved only after a successful copy. showPlayerBgDialog later
                    // reads it to decide which option to mark.
                    GlobalManager.getInstance().setPlayerBgDrawable(null);//清空
                    PreferencesUtil.getInstance(mActivityFrame).putString("playerBgImagePath", distPath);
                }
            }, "取消", null, true);

        }else if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_LOCAL && data != null){
            Uri tempUri = data.getData();

            if(tempUri != null){
                // The content Uri is turned into a file path; if that fails, the flow stops with a
                // toast and nothing is cropped.
                String photoPath = MethodsUtil.getPhotoPathFromContentUri(mActivityFrame,tempUri);
                if (photoPath == null) {
                    MethodsUtil.showToast("图片获取失败,请查看是否开启存储权限或者换个手机或换张封面试试");
                    return;
                }

                try {
                    // The path is turned back into a content Uri. If that throws, the picker's Uri
                    // is kept and cropping still goes ahead with it.
                    tempUri = MethodsUtil.getImageContentUri(mActivityFrame, photoPath);
                } catch (Exception e) {

                }

                MethodsUtil.cropPictureForPlayerBg(mActivityFrame, tempUri);
            }

        }
    }

    /**
     * Flips the current field: 0 becomes 1 and any other value becomes 0. The field and checkbox
     * change only in the success callback, so a failure or exception leaves both as they were.
     */
    private void startUpdateDisplayCityRequest(){
        int newState;
        if(displayCity == 0){
            newState = 1;
        }else{
            newState = 0;
        }
        showProgressDialog("正在发送请求...", null);

        // The value is copied to a final local so the anonymous listener can capture it.
        final int tempState = newState;
        // The new state travels as the string "0" or "1".
        HttpUpdateDisplayCityState.runTask(newState + "", new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String result,HttpRequestBaseTask<String> task) {

            }

            // Unlike the fetch, the update requests handle their result in the one-argument
            // overload.
            @Override
            public void responseSuccess(String result) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();

                // The server's reply text is shown to the user as it is.
                MethodsUtil.showToast(result + "");

                displayCity = tempState;

                if(displayCity == 0){
                    tvDisplayCity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected,0,0,0);
                }else{
                    tvDisplayCity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected,0,0,0);
                }
            }

            @Override
            public void responseFailed(ModelHttpFailed f,Object o) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();

            }

            @Override
            public void responseException(Exception e,Object o) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();

            }
        });
    }

    /**
     * Same flow as startUpdateDisplayCityRequest, applied to hideCircle and
     * HttpUpdateHideCircleState.
     */
    private void startUpdateHideCircleRequest(){
        int newState;
        if(hideCircle == 0){
            newState = 1;
        }else{
            newState = 0;
        }
        showProgressDialog("正在发送请求...", null);

        final int tempState = newState;
        HttpUpdateHideCircleState.runTask(newState + "", new HttpRequestBaseTask.OnHttpRequestListener<String>() {
            @Override
            public void responseSuccess(String result,HttpRequestBaseTask<String> task) {

            }

            @Override
            public void responseSuccess(String result) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();

                MethodsUtil.showToast(result + "");

                hideCircle = tempState;
                if(hideCircle == 0){
                    tvHideCircle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_unselected,0,0,0);
                }else{
                    tvHideCircle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected,0,0,0);
                }
            }

            @Override
            public void responseFailed(ModelHttpFailed f,Object o) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();

            }

            @Override
            public void responseException(Exception e,Object o) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();

            }
        });
    }

    /**
     * onActivityResult uses this code to tell picker results apart from request code 3021.
     */
    public static final int REQUEST_CODE_LOCAL = 0x13;

    public void selectPicFromLocal() {
        // Tries ACTION_GET_CONTENT for any image type first. If starting it throws, it falls back
        // to ACTION_PICK on the external MediaStore images; if that also throws, a toast reports
        // that no picker was found.
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_LOCAL);
        } catch (Exception e) {
            try {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_LOCAL);
            } catch (Exception ex) {
                e.printStackTrace();
                MethodsUtil.showToast("没有找到选择图片的程序");
            }
        }
    }

    private void showPlayerBgDialog() {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        LayoutInflater inflater = LayoutInflater.from(mActivityFrame);
        View view = inflater.inflate(R.layout.view_dialog_select_page_mode, null);
        int width = MethodsUtil.getScreenWidth() - (int) (40 * MethodsUtil.getScreenDensity());

        dialog.addContentView(view, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText("设置主页背景图片");

        ListView listView = (ListView) view.findViewById(R.id.listView);

        ArrayList<ModelFunction> models = new ArrayList<ModelFunction>();
        ModelFunction md1 = new ModelFunction();
        md1.setName("默认图片");
        models.add(md1);

        ModelFunction md2 = new ModelFunction();
        md2.setName("从相册选取");
        models.add(md2);


        AdapterSpeakerList adapter = new AdapterSpeakerList(models, mActivityFrame);

        // An empty stored path marks "默认图片" (position 0); any stored path marks "从相册选取" (position
        // 1).
        String playerBgImagePath = PreferencesUtil.getInstance(mActivityFrame).getString("playerBgImagePath", "");
        if (playerBgImagePath.length() == 0) {
            adapter.setCurSpeaker(models.get(0));
        } else {
            adapter.setCurSpeaker(models.get(1));
        }
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                dialog.dismiss();

                if (which == 0) {
                    MethodsUtil.showToast("已切换为默认图片");

                    // Clearing the cached drawable and storing an empty path restores the default,
                    // and the next opening of this dialog marks option 0.
                    GlobalManager.getInstance().setPlayerBgDrawable(null);
                    PreferencesUtil.getInstance(mActivityFrame).putString("playerBgImagePath", "");

                } else if (which == 1) {
                    // 从相册选取

                    selectPicFromLocal();

                }

            }
        });

        dialog.show();
    }

}
