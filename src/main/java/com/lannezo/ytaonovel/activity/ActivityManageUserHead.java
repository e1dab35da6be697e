/*
 * Shows the avatar images the user has uploaded in a grid and lets the user set one as the current
 * avatar or delete it. initOver fetches the list with HttpGetUserHeads into mItem, which the
 * adapter reads. Tapping any image other than the current one opens an options dialog whose set
 * and delete choices each lead to a confirmation dialog and then to setNowHead or delHead.
 * setNowHead first asks without spending coins; if the server's refusal asks the user to confirm
 * using 100 coins, a second confirmation resends the request with the coin flag set. After a
 * change, the stored user info and the adapter are updated in place.
 */
package com.lannezo.ytaonovel.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterManageUserHead;
import com.lannezo.ytaonovel.asynctask.HttpDelUserHead;
import com.lannezo.ytaonovel.asynctask.HttpGetUserHeads;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.HttpUpdateUserHead;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelUserHead;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityManageUserHead extends ActivityFrame{
    private AdapterManageUserHead adapter;
    private GridView gridView;

    /**
     * Shared with the adapter; it is only changed in place (clear, addAll, remove) and each change
     * is followed by notifyDataSetChanged.
     */
    private List<ModelUserHead> mItem;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_add_book_cover);
    }

    @Override
    protected void initValues() {
        mItem = new ArrayList<ModelUserHead>();
        adapter = new AdapterManageUserHead(mItem, mActivityFrame);
    }

    @Override
    protected void initViews() {
        gridView = (GridView) findViewById(R.id.gridView);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("管理头像");
    }

    @Override
    protected void setListeners() {
        gridView.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The current avatar is matched by URL, and a tap on it does nothing; when the
                // current URL is null, every tap opens the dialog.
                String nowHeadUrl = AccountManager.getInstance().getUserInfo().getHeaderUrl();
                if(nowHeadUrl != null &&
                        nowHeadUrl.equals(mItem.get(position).getImageUrl())){
                    //选中的是当前头像
                } else {
                    showOpDialog(mItem.get(position));
                }
            }
        });
    }

    @Override
    protected void setAdapters() {
        gridView.setAdapter(adapter);
    }

    @Override
    protected void initOver() {
        getBookCovers();
    }

    /**
     * Replaces the grid contents with the server's list; an empty list still clears the grid and
     * shows a toast saying no avatars have been uploaded yet.
     */
    private void getBookCovers(){
        showProgressDialog("正在获取封面列表...", null);
        HttpGetUserHeads.runTask(new HttpRequestBaseTask.OnHttpRequestListener<List<ModelUserHead>>(){
            @Override
            public void responseSuccess(List<ModelUserHead> data, HttpRequestBaseTask<List<ModelUserHead>> task) {
            }

            @Override
            public void responseSuccess(List<ModelUserHead> data) {
                mItem.clear();
                mItem.addAll(data);
                adapter.notifyDataSetChanged();
                if(mItem.size() == 0){
                    MethodsUtil.showToast("还没有上传过头像");
                }
                dismissProgressDialog();
            }

            @Override
            public void responseFailed(ModelHttpFailed httpFailed, Object task) {
                dismissProgressDialog();
            }

            @Override
            public void responseException(Exception e, Object task) {
                dismissProgressDialog();
            }
        });
    }

    private void showOpDialog(final ModelUserHead cover) {
        final Dialog dialog = new Dialog(mActivityFrame, R.style.dialog_1);
        LayoutInflater inflate = LayoutInflater.from(mActivityFrame);
        View dialogView = inflate.inflate(R.layout.view_dialog_add_cover_more_op, null);
        // Dialog width is the screen width less 40 density units, e.g. 1080 px at density 3.0
        // gives 1080 - 120 = 960 px.
        int width = MethodsUtil.getScreenWidth() - (int)(40 * MethodsUtil.getScreenDensity());
        dialog.addContentView(dialogView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Touches outside do not close it; each of the three buttons dismisses it before acting.
        dialog.setCanceledOnTouchOutside(false);
        final TextView tvSet = (TextView)dialogView.findViewById(R.id.tvSet);
        tvSet.setText("设置为当前头像");
        tvSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed first so the confirmation appears in its place instead of on top of it.
                dialog.dismiss();
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示",
                        "\n是否要将此头像设置为您的正式头像?\n", "确定", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts with coin flag 0; flag 1 is sent only after the user accepts the
                        // coin prompt handled in responseFailed.
                        setNowHead(cover.getImageUrl(), 0);
                    }
                },
                        "取消", null, true);
            }
        });
        TextView tvDel = (TextView)dialogView.findViewById(R.id.tvDel);
        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示",
                        "\n你确认要删除这张头像吗?\n", "确定", new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delHead(cover);
                            }
                        },
                        "取消", null, true);
            }
        });
        TextView tvCancel = (TextView)dialogView.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void setNowHead(final String path, int coinFlag){
        showProgressDialog("正在发送请求...", null);
        HttpUpdateUserHead.runTask(0, path, coinFlag, new HttpRequestBaseTask.OnHttpRequestListener<String>(){
            @Override
            public void responseSuccess(final String result, HttpRequestBaseTask<String> task) {
                // Each callback of this request skips all UI work once the activity is finishing.
                if(isFinishing()){
                    return;
                }
                dismissProgressDialog();
                // Updating the stored URL makes the item-click check ignore later taps on this
                // image as the current avatar.
                AccountManager.getInstance().getUserInfo().setHeaderUrl(path);
                adapter.notifyDataSetChanged();
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                        result, "知道了", null, true);
            }

            @Override
            public void responseSuccess(String data) {
            }

            @Override
            public void responseFailed(final ModelHttpFailed httpFailed, Object task) {
                if(isFinishing()){
                    return;
                }
                dismissProgressDialog();
                if(httpFailed == null || httpFailed.getValue() == null){
                    return;
                }
                // A refusal containing this 100-coin confirmation phrase is treated as a prompt:
                // accepting calls setNowHead again with coin flag 1, which shows a new progress
                // dialog and repeats this flow, while any other message is only shown.
                if(httpFailed.getValue().contains("确定要使用100阅币")){
                    DialogUtil.showTwoButtonDialog(mActivityFrame, "提示",
                            httpFailed.getValue(), "确定修改",
                            new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setNowHead(path, 1);
                                }
                            },
                            "暂不修改", null, true);
                } else {
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示",
                            httpFailed.getValue(), "知道了", null, true);
                }
            }

            @Override
            public void responseException(Exception e, Object task) {
                if(isFinishing()){
                    return;
                }
                dismissProgressDialog();
                // An exception without a message closes the progress dialog silently.
                if(e == null || e.getMessage() == null){
                    return;
                }
                DialogUtil.showOneButtonDialog(mActivityFrame, "提示", e.getMessage() + "",
                        "知道了", null, true);
            }
        });
    }

    private void delHead(final ModelUserHead cover){
        showProgressDialog("正在发送请求...", null);
        HttpDelUserHead.runTask(cover.getId(), cover.getImageUrl(), new HttpRequestBaseTask.OnHttpRequestListener<String>(){
            @Override
            public void responseSuccess(String data, HttpRequestBaseTask<String> task) {
            }

            @Override
            public void responseSuccess(String data) {
                dismissProgressDialog();
                // List.remove(Object) drops the first element equal to cover, which is the tapped
                // entry taken from this same list.
                mItem.remove(cover);
                adapter.notifyDataSetChanged();
                MethodsUtil.showToast("删除成功");
            }

            @Override
            public void responseFailed(ModelHttpFailed httpFailed, Object task) {
                dismissProgressDialog();
                // On failure or exception the grid is left unchanged and only a toast is shown.
                MethodsUtil.showToast("删除失败");
            }

            @Override
            public void responseException(Exception e, Object task) {
                dismissProgressDialog();
                MethodsUtil.showToast("删除失败");
            }
        });
    }
}
