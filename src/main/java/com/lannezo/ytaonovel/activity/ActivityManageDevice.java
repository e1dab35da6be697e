/*
 * Lists the other devices bound to the signed-in account and unbinds them. refreshData rebuilds
 * mItems, the list shared with AdapterManageDevice, from the comma-separated device-id string in
 * the account's user info. It leaves out this phone's own id and then notifies the adapter.
 * unbindDevice sends an HttpUnbindDevice request; on success the returned string replaces the
 * stored device ids and refreshData runs again, so after each successful unbind the list mirrors
 * the server's reply.
 */
package com.lannezo.ytaonovel.activity;

import android.widget.ListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterManageDevice;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpUnbindDevice;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityManageDevice extends ActivityFrame{
    private ListView listView;
    private AdapterManageDevice adapter;

    /**
     * Backing list read by the adapter; it is cleared and refilled in place, never replaced, so
     * the adapter keeps the same reference.
     */
    private List<String> mItems;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_manage_device);
    }

    @Override
    protected void initValues() {
        mItems = new ArrayList<String>();
        adapter = new AdapterManageDevice(mItems, mActivityFrame);
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("此帐号绑定过的手机");
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(adapter);
    }

    @Override
    protected void initOver() {
        refreshData();
    }

    public void unbindDevice(String deviceId){
        showProgressDialog("正在发送请求...", null);
        HttpUnbindDevice.runTask(deviceId,
         new HttpRequestBaseTask.OnHttpRequestListener<String>(){
            @Override
            public void responseSuccess(String data, HttpRequestBaseTask<String> task) {
            }

            @Override
            public void responseSuccess(String data) {
                // The reply is stored as the new device-id string unchanged, in the same
                // comma-separated form that refreshData parses.
                AccountManager.getInstance().getUserInfo().setDeviceIds(data);
                dismissProgressDialog();
                refreshData();
            }

            @Override
            public void responseFailed(ModelHttpFailed httpFailed, Object task) {
                // Failures and exceptions only close the progress dialog; the stored ids and the
                // list stay as they were.
                dismissProgressDialog();
            }

            @Override
            public void responseException(Exception e, Object task) {
                dismissProgressDialog();
            }
        });
    }

    private void refreshData(){
        this.mItems.clear();
        // 设备ID以逗号分隔，列出除本机以外的设备
        String deviceIdStr = AccountManager.getInstance().getUserInfo().getDeviceIds();
        if(deviceIdStr != null && deviceIdStr.length() > 0){
            String[] deviceIds = deviceIdStr.split(",");
            if(deviceIds != null && deviceIds.length > 0){
                for(int i = 0; i < deviceIds.length; i++){
                    // Example: "a,,b" where b is this phone gives ["a"]; the empty middle entry
                    // and the phone's own id are skipped. split also drops trailing empty entries,
                    // so "a,b," yields only two parts.
                    if(deviceIds[i].length() > 0 &&
                            !deviceIds[i].equals(MethodsUtil.getDeviceID())){
                        this.mItems.add(deviceIds[i]);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
