/*
 * Shows an About screen as a list of three tappable rows: a version label and a "check for new
 * version" row that both run the same update check, and a privacy-policy row that opens
 * ActivityWeb. Each row is a ModelFunction carrying its own listener, and the list's item-click
 * handler calls that listener by position. The adapter is handed the same list object that the
 * rows are added to. The update check runs HttpCheckAppUpdate, and a positive result is rewritten
 * as JSON text and parsed into ModelUpdateResponse. That response fills a custom dialog whose
 * confirm button opens this app's store page.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterGuangChangList;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.asynctask.HttpCheckAppUpdate;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.manager.NetworkManager;
import com.lannezo.ytaonovel.model.ModelAppUpdate;
import com.lannezo.ytaonovel.model.ModelFunction;
import com.lannezo.ytaonovel.model.ModelUpdateResponse;
import com.lannezo.ytaonovel.model.ModelWeb;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PackageUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityAbout extends ActivityFrame
{
    protected void setMyContentView()
    {
        setContentView(R.layout.bn_activity_aboat_bl);
    }
    private AdapterGuangChangList adapter;
    private ListView listView;
    /**
     * Row models in display order; a row's index here equals the position the list reports on tap.
     */
    private List<ModelFunction> functions;
    protected void initValues()
    {
        functions = new ArrayList<>();
        // The adapter gets the same list object before any row is added, so the rows appended
        // below are the ones it is given.
        adapter = new AdapterGuangChangList(functions,mActivityFrame);
        {
            ModelFunction function = new ModelFunction();
            // The label is "current version:" followed by the version name from PackageUtil, a
            // comma and the channel id from GlobalManager.
            function.setName("当前版本:" + PackageUtil.getVerName(mActivityFrame) + "," + GlobalManager.getInstance().getChannelId());
            function.setListener(new ModelFunction.OnClickListener() {
                @Override
                public void onClicked() {
                    // Tapping the version label runs the same check as the row below it.
                    checkUpdate(mActivityFrame);
                }
            });
            functions.add(function);
        }
        {
            ModelFunction function = new ModelFunction();
            function.setName("检测新版本");
            function.setListener(new ModelFunction.OnClickListener() {
                @Override
                public void onClicked() {
                    checkUpdate(mActivityFrame);
                }
            });
            functions.add(function);
        }
        {
            ModelFunction function = new ModelFunction();
            function.setName("隐私政策");
            function.setListener(new ModelFunction.OnClickListener() {
                @Override
                public void onClicked() {
                    ModelWeb web = new ModelWeb();
                    web.setTitle("隐私政策");
                    web.setUrl("https://privacy.example/pages/Html/privacy.html");
                    Intent intent = new Intent(mActivityFrame, ActivityWeb.class);
                    // The ModelWeb goes in under the key "web"; putExtra only accepts it if
                    // ModelWeb is Serializable or Parcelable.
                    intent.putExtra("web", web);
                    startActivity(intent);
                }
            });
            functions.add(function);
        }
    }
    protected void initViews()
    {
        listView = (ListView)this.findViewById(R.id.listView);
    }
    protected void setValuesForViews()
    {
        tvTitle.setText("关于");
        btnBack.setVisibility(View.VISIBLE);
    }
    protected void setListeners()
    {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows without a listener are ignored on tap. Using the position directly as the
                // index into functions relies on the ListView having no header rows.
                if (functions.get(i).getListener() != null)
                {
                    functions.get(i).getListener().onClicked();
                }
            }
        });
    }
    protected void setAdapters()
    {
        listView.setAdapter(adapter);
    }
    /**
     * Nothing is left to do once the list is bound.
     */
    protected void initOver()
    {
    }
    //检查新版本,有更新时显示更新对话框
    private void checkUpdate(final Activity activity) {
        {
            // The failure and exception callbacks show a toast, so a failed check tells the user.
            HttpCheckAppUpdate.runTask(true, new HttpRequestBaseTask.OnHttpRequestListener<ModelAppUpdate>() {
                @Override
                public void responseException(Exception e, Object o) {
                    MethodsUtil.showToast("检查更新失败,请稍后重试");
                }

                @Override
                public void responseFailed(ModelHttpFailed modelHttpFailed, Object o) {
                    MethodsUtil.showToast("检查更新失败,请稍后重试");
                }

                @Override
                public void responseSuccess(ModelAppUpdate modelAppUpdate, HttpRequestBaseTask<ModelAppUpdate> task) {
                    // A null model or one without an update ends with the "already the latest
                    // version" toast and no dialog.
                    if (modelAppUpdate == null
                            || !modelAppUpdate.isHasUpate()) {
                        MethodsUtil.showToast("已经是最新版本了");
                        return;
                    }
                    // Rebuilds the update data as JSON text in the field layout
                    // ModelUpdateResponse reads, with the APK size used for both size fields. Only
                    // the update log passes through JSONObject.quote, so its quotes and newlines
                    // are escaped. The other values are inserted as they are, and a double quote
                    // in one of them makes the parse below throw. The catch only prints the trace,
                    // so no dialog appears in that case.
                    final String json = "{\"update\": \"Yes\",\"version\": \"" + modelAppUpdate.getVersionName() + "\",\"path\": \"" + modelAppUpdate.getApkUrl() + "\",\"origin\": \"\",\"update_log\": " +
                            JSONObject.quote(modelAppUpdate.getUpdateLog()) +
                            ",\"proto_ver\": \"1.4\",\"delta\": false,\"new_md5\": \"" + modelAppUpdate.getMd5() + "\",\"size\": \"" + modelAppUpdate.getApkSize() + "\",\"patch_md5\": \"\",\"target_size\": \"" + modelAppUpdate.getApkSize() + "\",\"display_ads\": false}";
                    try {
                        final JSONObject jsonObject = new JSONObject(json);
                        final ModelUpdateResponse response = new ModelUpdateResponse(jsonObject);
                        showUpdateDialog(activity, response, modelAppUpdate.getPackageName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // All handling lives in the two-argument overload above; this overload does
                // nothing.
                @Override
                public void responseSuccess(ModelAppUpdate modelAppUpdate) {
                }
            });
        }
    }
    private void showUpdateDialog(final Activity activity, final ModelUpdateResponse response, final String packageName)
    {
        final Dialog dialog = new Dialog(activity, R.style.dialog_1);
        final View mainView = LayoutInflater.from(activity).inflate(R.layout.umeng_update_dialog,null);
        // The dialog is 40 dp narrower than the screen. For example, a screen 1080 px wide at
        // density 3 gives 1080 - 120 = 960 px.
        final int width = MethodsUtil.getScreenWidth() - (int)(MethodsUtil.getScreenDensity()*40);
        dialog.addContentView(mainView, new ViewGroup.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv = (TextView)mainView.findViewById(R.id.umeng_update_content);
        // The dialog text shows the new version, a blank line, an "update content" heading, and
        // then the log.
        tv.setText("最新版本:" + response.version +"\n" +"\n" +"更新内容" +"\n" +response.updateLog);
        final Button btn_ok = (Button)mainView.findViewById(R.id.umeng_update_id_ok);
        final Button btn_cancel = (Button)mainView.findViewById(R.id.umeng_update_id_cancel);
        final ImageView imageView = (ImageView)mainView.findViewById(R.id.umeng_update_wifi_indicator);
        // The Wi-Fi indicator is hidden only when the network state is WIFI, so any other state
        // leaves it showing.
        if (NetworkManager.getInstance(ActivityAbout.this).networkState == NetworkManager.NetworkState.WIFI)
        {
            imageView.setVisibility(View.GONE);
        }
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Opens the store details page for this app's own package name from MyApp.
                    // setPackage limits the intent to the store app with that package.
                    intent.setData(Uri.parse("market://details?id=" + MyApp.mInstance.getApplicationInfo().packageName));
                    intent.setPackage("com.android.vending");
                    startActivity(intent);
                    // dismiss runs only after startActivity returns, so a failed launch leaves the
                    // dialog open.
                    dialog.dismiss();
                }catch (Exception ex)
                {
                    // This runs when startActivity throws, for instance when no app handles the
                    // restricted intent, and the toast says no app store was found.
                    MethodsUtil.showToast("手机上没有找到应用商店");
                }
            }
        });
        // Tapping outside the dialog does not close it; the two buttons close it, and so does the
        // back key under Dialog's default cancelable setting.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
