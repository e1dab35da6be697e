/*
 * Lets the user select finished chapter files of one book and delete them together. The book
 * arrives as a Serializable intent extra under BOOK. initValues loads its finished files into
 * mChapters, which AdapterChapterDownloadedEditor shows while also keeping the checked collection.
 * Row taps and the select-all button change that collection and notify the adapter; the delete
 * button hands the checked files to DownloadManager and then removes them from the list.
 */
package com.lannezo.ytaonovel.audio.download;

import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.audio.model.ModelDownloadFile;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityDownloadedChapterEditor extends ActivityFrame
{
    public static final String BOOK = "book";

    private ModelAudioBook            mBook;

    /**
     * Shared with the adapter and refilled in place by refreshChapterList, so the adapter's view
     * of it stays current.
     */
    public List<ModelDownloadFile>  mChapters;
    private AdapterChapterDownloadedEditor mChapterListAdapter;

    private LoadMoreListView                lvChapter;

    private Button                       btnDelete;
    private Button                       btnSelectAll;


    @Override
    protected void setMyContentView()
    {
        setContentView(R.layout.bn_audio_activity_downloading_chapter_edidtor);
    }


    @Override
    protected void initValues()
    {
        // Must be read before refreshChapterList, which uses mBook.getId().
        mBook = (ModelAudioBook) getIntent().getSerializableExtra(BOOK);

        mChapters = new ArrayList<ModelDownloadFile>();
        mChapterListAdapter = new AdapterChapterDownloadedEditor(mChapters, mActivityFrame);

        refreshChapterList();
    }


    private void refreshChapterList()
    {
        // Loads only finished files; a null result leaves the list empty.
        List<ModelDownloadFile> list = DownloadManager.getInstance().getBookFinishFiles(mBook.getId());
        mChapters.clear();

        if (list != null)
        {
            mChapters.addAll(list);
        }
    }


    @Override
    protected void initViews()
    {
        lvChapter = (LoadMoreListView) findViewById(R.id.listView);
        lvChapter.setEmptyViewEmpty();

        btnDelete = (Button) findViewById(R.id.btnDelete);
        btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
    }


    @Override
    protected void setValuesForViews()
    {
        tvTitle.setText("批量删除");

        btnBack.setVisibility(View.VISIBLE);

        // This text is shown while mChapters is empty.
        lvChapter.getTvEmpty().setText(Html.fromHtml("本书没有已下载的章节"));
    }


    @Override
    protected void setListeners()
    {
        btnSelectAll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The label carries the selection state: "反选" means all files are checked, so a
                // press clears them; otherwise every file is checked.
                if (btnSelectAll.getText().toString().equals("反选"))
                {
                    btnSelectAll.setText("全选");

                    mChapterListAdapter.getCheckedChapters().clear();
                    mChapterListAdapter.notifyDataSetChanged();
                }
                else
                {
                    btnSelectAll.setText("反选");

                    mChapterListAdapter.getCheckedChapters().addAll(mChapters);
                    mChapterListAdapter.notifyDataSetChanged();
                }
            }
        });

        lvChapter.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Each tap toggles the tapped file in or out of the checked collection.
                if (mChapterListAdapter.getCheckedChapters().contains(mChapters.get(position)))
                {
                    mChapterListAdapter.getCheckedChapters().remove(mChapters.get(position));
                }
                else
                {
                    mChapterListAdapter.getCheckedChapters().add(mChapters.get(position));
                }

                mChapterListAdapter.notifyDataSetChanged();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With nothing checked, only a toast is shown.
                if (mChapterListAdapter.getCheckedChapters().size() == 0)
                {
                    MethodsUtil.showToast("请选择要删除的文件");
                    return;
                }

                // The checked collection itself is passed to DownloadManager and then reused by
                // removeAll, so it has to stay intact until the list is updated; clearing it
                // afterwards resets the selection.
                DownloadManager.getInstance().deleteDownloadFiles(mChapterListAdapter.getCheckedChapters());

                mChapters.removeAll(mChapterListAdapter.getCheckedChapters());
                mChapterListAdapter.getCheckedChapters().clear();
                mChapterListAdapter.notifyDataSetChanged();

                MethodsUtil.showToast("删除成功");
            }
        });
    }


    @Override
    protected void setAdapters()
    {
        lvChapter.setAdapter(mChapterListAdapter);
    }


    @Override
    protected void initOver()
    {
    }

}
