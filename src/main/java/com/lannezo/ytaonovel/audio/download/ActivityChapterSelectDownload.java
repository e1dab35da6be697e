/*
 * Shows an audio book's full chapter list so the user can tick chapters and queue them for
 * download, buying paid chapters first. The frame's lifecycle hooks build the adapter in
 * initValues and wire list taps, select-all and the download button in setListeners; initOver then
 * fetches the list. startDownload splits the selection by whether a chapter must be bought: a
 * selection with nothing to buy goes straight to DownloadManager, otherwise a confirm dialog leads
 * to startBuyChaptersRequest. That request's success fills audio URLs into those same chapter
 * objects before the whole selection is queued. The activity registers itself with the
 * DownloadManager and AccountManager singletons in setListeners and removes itself in onDestroy,
 * so download changes redraw rows and an account bind reloads the list.
 */
package com.lannezo.ytaonovel.audio.download;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityBuyCoin;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.asynctask.HttpRequestBaseTask;
import com.lannezo.ytaonovel.asynctask.ModelHttpFailed;
import com.lannezo.ytaonovel.audio.http.HttpBuyAudioChapters;
import com.lannezo.ytaonovel.audio.http.HttpGetAudioChapterList;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.audio.model.ModelAudioChapter;
import com.lannezo.ytaonovel.audio.model.ModelDownloadFile;
import com.lannezo.ytaonovel.audio.player.AudioPlayerManager;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements both listener interfaces so the download and account singletons can call back into
 * this screen while it is registered with them.
 */
public class ActivityChapterSelectDownload extends ActivityFrame implements DownloadManager.OnDownloadListener, AccountManager.OnBindListener {

    private LoadMoreListView listView;
    private Button btnDownload;
    private AdapterChapterSelectDownload mAdapter;
    private TextView tvPrompt;
    private TextView tvSelectAll;

    /**
     * Guards against overlapping chapter-list requests; it is set before a request starts and
     * cleared in the success, failure and exception callbacks.
     */
    private boolean isRequesting;
    /**
     * Intent extra key; the caller must put a ModelAudioBook here, because initValues casts it and
     * setValuesForViews dereferences it without a null check.
     */
    public static final String BOOK = "book";
    private List<ModelAudioChapter> mChapters;
    private ModelAudioBook mBook;
    /**
     * Holds the latest purchase task; the callbacks compare the task they receive against it, so
     * only responses from the most recent purchase touch the UI.
     */
    private HttpBuyAudioChapters mHttpBuyAudioChapters;//购买实例

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_audio_activity_chapter_list_select_download);
    }

    @Override
    protected void initValues() {
        mBook = (ModelAudioBook) getIntent().getSerializableExtra(BOOK);
        mChapters = new ArrayList<>();
        // The adapter is given mChapters, which later code refills in place and follows with
        // notifyDataSetChanged.
        mAdapter=new AdapterChapterSelectDownload(mChapters,mActivityFrame);
        mAdapter.setBook(mBook);
        //记录需要购买的章节列表
        mNeedPayChapters=new HashMap<Integer, ModelAudioChapter>();
    }

    @Override
    protected void initViews() {
        btnDownload=(Button) findViewById(R.id.btnDownload);
        tvPrompt=(TextView) findViewById(R.id.tvPrompt);
        tvSelectAll=(TextView) findViewById(R.id.tvSelectAll);
        listView=(LoadMoreListView) findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText(mBook.getName());
        btnBack.setVisibility(View.VISIBLE);
        tvPrompt.setText("");
        // The tag holds the select-all state, 0 for off and 1 for on, and the click handler casts
        // it to Integer, so it must be set before the first click.
        tvSelectAll.setTag(0);
    }

    @Override
    protected void setListeners() {
        listView.setOnLoadMoreListViewListener(new LoadMoreListView.OnLoadMoreListViewListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount)
            {
            }

            @Override
            public void doLoadData() //加载最新数据
            {
                // Reloading calls requestChapterList(false), which replaces the whole list; a call
                // made while a request is in flight is dropped.
                requestChapterList(false);
            }
        });
        listView.setOnItemClickListener (new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1,
                                    int position, long id) {
                // Positions at or past the end of mChapters map to no chapter and are ignored.
                if (position >= mChapters.size()) return;
                // A tap toggles selection, but a chapter that DownloadManager already reports as
                // existing can only be removed, never added.
                if (mAdapter.getSelectedChapters().contains(mChapters.get(position))) {
                    mAdapter.getSelectedChapters().remove(mChapters.get(position));
                } else {
                    if (!DownloadManager.getInstance().isExist(mChapters.get(position))) {
                        mAdapter.getSelectedChapters().add(mChapters.get(position));
                    }
                }
                mAdapter.notifyDataSetChanged();
                setChapterCount();
            }
        });
        tvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning select-all on adds each chapter that is neither already downloaded nor
                // selected, so no duplicates appear; turning it off removes every loaded chapter
                // from the selection.
                if((Integer)tvSelectAll.getTag()==0){
                    tvSelectAll.setTag(1);
                    tvSelectAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_selected_white, 0);
                    for(ModelAudioChapter mAudioChapter : mChapters) {
                        if (!DownloadManager.getInstance().isExist(mAudioChapter)
                                && !mAdapter.getSelectedChapters().contains(mAudioChapter)) {
                            mAdapter.getSelectedChapters().add(mAudioChapter);
                        }
                    }
                }else{
                    tvSelectAll.setTag(0);
                    tvSelectAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_unselected_white, 0);
                    mAdapter.getSelectedChapters().removeAll(mChapters);
                }
                mAdapter.notifyDataSetChanged();
                setChapterCount();
            }
        });
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
        // Paired with the removals in onDestroy, so the singletons stop calling back once the
        // activity is destroyed.
        DownloadManager.getInstance().getDownloadListeners().add(this);
        AccountManager.getInstance().getBindListeners().add(this);
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void initOver() {
        requestChapterList(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadManager.getInstance().getDownloadListeners().remove(this);
        AccountManager.getInstance().getBindListeners().remove(this);
    }

    private void requestChapterList(final boolean userClick) {
        if (isRequesting) return;
        isRequesting = true;
        // A true userClick shows a blocking progress dialog, while false only shows a loading
        // state in the list's empty view; every call in this file passes false.
        if (userClick) {
            showProgressDialog("正在刷新目录...", null);
        } else {
            listView.setEmptyViewPbLoading();
        }
        HttpGetAudioChapterList.runTask(0, 10000, mBook.getId(), 0, false,
                new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioChapter>>() {
                    @Override
                    public void responseSuccess(List<ModelAudioChapter> data, HttpRequestBaseTask<List<ModelAudioChapter>> task) {
                        // Results that arrive after the activity has started finishing are dropped
                        // without touching any views.
                        if (isFinishing()) return;
                        if (userClick) dismissProgressDialog();
                        mChapters.clear();
                        mChapters.addAll(data);
                        mAdapter.notifyDataSetChanged();
                        listView.setEmptyViewEmpty();
                        // The title becomes the loaded count; for example, 120 chapters give
                        // "目录列表(共120章)".
                        tvTitle.setText("目录列表" + "(共" + data.size() + "章)");
                        scrollToCurChapter();
                        setChapterCount();
                        isRequesting = false;
                    }

                    @Override
                    public void responseSuccess(List<ModelAudioChapter> data) {

                    }

                    @Override
                    public void responseFailed(ModelHttpFailed failed, Object task) {
                        if (isFinishing()) return;
                        if (userClick) dismissProgressDialog();
                        // Failure and exception responses are handled the same way: they show the
                        // list's refresh state and allow a new request.
                        listView.showRefresh();
                        listView.setEmptyViewRefresh();
                        isRequesting = false;
                    }

                    @Override
                    public void responseException(Exception e, Object task) {
                        if (isFinishing()) return;
                        if (userClick) dismissProgressDialog();
                        listView.showRefresh();
                        listView.setEmptyViewRefresh();
                        isRequesting = false;
                    }
                });
    }

    private void scrollToCurChapter() {
        // Scrolls only when the player holds this same book and is not IDLE; it then selects the
        // index of the first chapter whose id matches the player's current chapter, so a match on
        // the third chapter selects index 2, and no match leaves the list where it is.
        if (AudioPlayerManager.getInstance().getBook() == null) return;
        if (AudioPlayerManager.getInstance().getBook().getId() != mBook.getId()) return;
        if (AudioPlayerManager.getInstance().getState() == AudioPlayerManager.PlayState.IDLE) return;
        int curChapterTaskId = AudioPlayerManager.getInstance().getChapter().getId();
        int index = 0;

        for (ModelAudioChapter chapter : mChapters) {
            if (chapter.getId() == curChapterTaskId) {
                listView.setSelection(index);
                return;
            }
            index++;
        }
    }

    private void startDownload() {
        // An empty selection only shows a toast; nothing is bought or queued.
        if(mAdapter.getSelectedChapters().size()==0){
            MethodsUtil.showToast("请选择要下载的章节");
            return;
        }

        List<ModelAudioChapter> chapters=mAdapter.getSelectedChapters();
        int needCount=0;
        String chapterIds="";
        mNeedPayChapters.clear();
        int needTotalCoin=0;
        for(ModelAudioChapter chapter:chapters){
            // A chapter must be bought when its price is above 0 and its audio URL is empty; a
            // priced chapter that already has a URL counts as owned, and getAudioUrl must not
            // return null.
            if(chapter.getPrice()>0&&chapter.getAudioUrl().length()==0){
                needCount++;
                needTotalCoin+=chapter.getPrice();
                // Ids are joined with '#', so chapters 12, 15 and 20 give "12#15#20", the format
                // startBuyChaptersRequest documents.
                if(chapterIds.length()==0){
                    chapterIds=""+chapter.getId();
                }else{
                    chapterIds+="#"+chapter.getId();
                }
                mNeedPayChapters.put(chapter.getId(), chapter);
            }
        }
        // With nothing to buy, the whole selection is queued and then cleared.
        if(needCount==0) {//全部免费，直接下载
            DownloadManager.getInstance().addDownloadFile(mBook, chapters);
            mAdapter.getSelectedChapters().clear();
            setChapterCount();
            return;
        }
        //需要购买的情况
        if(AccountManager.getInstance().getUserInfo()==null){
            // Buying needs a logged-in user; otherwise a login prompt is shown and the selection
            // is kept.
            AccountManager.promptLogin(mActivityFrame);
            return;
        }
        // chapterIds is reassigned in the loop, so it is not effectively final; this copy lets the
        // anonymous dialog listener capture it.
        String tempChapterIds=chapterIds;
        // For example, two paid chapters priced 5 and 8 give needCount 2 and needTotalCoin 13 in
        // this message.
        String msg="你选中的章节其中有 "+needCount+" 章需要购买后才能下载，共需 "+needTotalCoin+"  阅币，你确定要购买吗?";
        DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", msg, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startBuyChaptersRequest(tempChapterIds);
            }
        }, "取消", null, true);
    }

    /**
     * Recomputes the count and cost of chapters to buy with the same rule as startDownload. The
     * total shown comes from mBook.getChapterCount rather than the loaded list, and Html.fromHtml
     * renders the font tags as colour.
     */
    public void setChapterCount(){
        List<ModelAudioChapter> chapters=mAdapter.getSelectedChapters();
        int needCount=0,needTotalCoin=0;
        for(ModelAudioChapter chapter:chapters){
            if(chapter.getPrice()>0&&chapter.getAudioUrl().length()==0){
                needCount++;
                needTotalCoin+=chapter.getPrice();
            }
        }
        String msg="共 <font color=\"#ff8400\">" + this.mBook.getChapterCount() + "</font>" +
                " 章,已选择 <font color=\"#ff8400\">" + mAdapter.getSelectedChapters().size() + "</font> 章";
        if(needCount>0){
            msg+=",其中 <font color=\"#ff8400\">" + needCount + "</font> 章需要购买,共需 <font color=\"#ff8400\">"
                    + needTotalCoin  + "</font> 阅币";
        }
        tvPrompt.setText(Html.fromHtml(msg));
        btnDownload.setText("下载(" + mAdapter.getSelectedChapters().size() + ")");
    }

    //----------------------OnDownloadListener--------------

    @Override
    public void onStateChanged(ModelDownloadFile file) {
        // Both download callbacks only redraw the list, so each row can show the latest download
        // state.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFileChanged() {
        mAdapter.notifyDataSetChanged();
    }

    //----------------------OnBindListener--------------
    @Override
    public void bindSuccess() {
        // After an account bind, the old list and selection are dropped, the prompt is reset to
        // zero, and the chapters are fetched again.
        mChapters.clear();
        mAdapter.getSelectedChapters().clear();
        mAdapter.notifyDataSetChanged();
        setChapterCount();
        requestChapterList(false);
    }
    //----------------------购买列表--------------
    //购买列表
    private HashMap<Integer,ModelAudioChapter> mNeedPayChapters;
    /**
     * 开始购买章节
     * @param chapterIds 以#分隔的章节ID
     */
    public void startBuyChaptersRequest(String chapterIds){
        showProgressDialog("正在发送请求...", false, null);
        mHttpBuyAudioChapters = HttpBuyAudioChapters.runTask(chapterIds, mBook.getId(), new HttpRequestBaseTask.OnHttpRequestListener<List<ModelAudioChapter>>() {
            @Override
            public void responseSuccess(List<ModelAudioChapter> value, HttpRequestBaseTask<List<ModelAudioChapter>> task) {
                if(isFinishing())return;
                // Responses from a task other than the latest purchase are ignored.
                if(mHttpBuyAudioChapters==task){
                    dismissProgressDialog();

                    //刷新章节
                    for(ModelAudioChapter mChapter:value){
                        // Only chapters recorded in mNeedPayChapters get the returned URL. These
                        // are the same objects held in the selection, so the selected chapters
                        // carry their new URLs when they are queued below.
                        if(mNeedPayChapters.get(mChapter.getId())!=null)
                            mNeedPayChapters.get(mChapter.getId()).setAudioUrl(mChapter.getAudioUrl());
                    }

                    // The whole selection is queued, both the free chapters and the ones just
                    // bought.
                    DownloadManager.getInstance().addDownloadFile(mBook, mAdapter.getSelectedChapters());
                    mAdapter.getSelectedChapters().clear();
                    mAdapter.notifyDataSetChanged();
                    setChapterCount();
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", "已加入下载", "知道了", null,true);
                }
            }

            @Override
            public void responseSuccess(List<ModelAudioChapter> data) {

            }

            @Override
            public void responseFailed(ModelHttpFailed failed, Object task) {
                if(isFinishing())return;
                if(mHttpBuyAudioChapters==task){
                    dismissProgressDialog();
                    String err=failed.getValue();
                    // An insufficient-balance error is read as three '#'-separated parts: message,
                    // current balance and required total. For example, a suffix "#3.0#13" gives a
                    // balance of 3.0, which is stored on the user info, and a total of 13; the
                    // dialog then offers the coin purchase screen.
                    if(err!=null&&err.contains("阅币余额不足")){
                        String[] msgs=err.split("#");
                        err=msgs[0];
                        Double curCoin=Double.valueOf(msgs[1]);
                        //刷新阅币数量
                        AccountManager.getInstance().getUserInfo().setCoin(curCoin);
                        String msg=err+"，当前阅币余额"+curCoin+"，总共需要"+msgs[2]+"阅币";
                        DialogUtil.showTwoButtonDialog(mActivityFrame, "提示",msg,"购买阅币", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(mActivityFrame,
                                        ActivityBuyCoin.class));
                            }
                        }, "取消",null,true);
                    }else{
                        // Appending "" turns a null error into the text "null" instead of passing
                        // null to the dialog.
                        DialogUtil.showOneButtonDialog(mActivityFrame, "提示", err + "", "知道了", null,true);
                    }
                }
            }

            @Override
            public void responseException(Exception e, Object task) {
                if(isFinishing())return;
                if(mHttpBuyAudioChapters==task){
                    dismissProgressDialog();
                    // Exceptions show their message in the same way, with a null message displayed
                    // as "null".
                    DialogUtil.showOneButtonDialog(mActivityFrame, "提示", e.getMessage() + "", "知道了", null,true);
                }
            }
        });
    }
}
