/*
 * Lets the user pick several downloaded books and delete all of their finished files in one step.
 * mBooks is shared with AdapterBookDownloadedEditor, which also keeps the collection of checked
 * books; row taps and the select-all button change that collection and then notify the adapter.
 * initValues creates the adapter with an empty list, and initOver fills it. Deleting gathers the
 * finished files of each checked book, passes them to DownloadManager in one call, then drops
 * those books from the list.
 */
package com.lannezo.ytaonovel.audio.download;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.audio.model.ModelDownloadFile;
import com.lannezo.ytaonovel.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 已下载书籍编辑
 *
 */
public class ActivityDownloadedBookEditor extends ActivityFrame
{
    private List<ModelAudioBook>         mBooks;
    private AdapterBookDownloadedEditor  mAdapter;

    private ListView                     listView;

    private Button                       btnDelete;
    private Button                       btnSelectAll;


    @Override
    protected void setMyContentView()
    {
        setContentView(R.layout.bn_audio_activity_downloaded_book_edidtor);
    }


    @Override
    protected void initValues()
    {
        mBooks = new ArrayList<ModelAudioBook>();
        mAdapter = new AdapterBookDownloadedEditor(mBooks, mActivityFrame);
    }


    private void refreshDownloadedBooks()
    {
        // The local variable shadows the field, which is why the field is reached through this.
        List<ModelAudioBook> mBooks = DownloadManager.getInstance().getDownloadedBooks();

        this.mBooks.clear();
        this.mBooks.addAll(mBooks);
    }


    @Override
    protected void initViews()
    {
        listView = (ListView) findViewById(R.id.listView);

        btnDelete = (Button) findViewById(R.id.btnDelete);
        btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
    }


    @Override
    protected void setValuesForViews()
    {
        tvTitle.setText("批量删除");

        btnBack.setVisibility(View.VISIBLE);
    }


    @Override
    protected void setListeners()
    {
        btnSelectAll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The selection state lives in the button label: "反选" means every book is
                // currently checked, so a press clears the selection; otherwise every book is
                // checked and the label switches.
                if (btnSelectAll.getText().toString().equals("反选"))
                {
                    mAdapter.getCheckedBooks().clear();
                    btnSelectAll.setText("全选");
                }
                else
                {
                    mAdapter.getCheckedBooks().addAll(mBooks);
                    btnSelectAll.setText("反选");
                }

                mAdapter.notifyDataSetChanged();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With nothing checked, a toast is shown and nothing is deleted.
                if (mAdapter.getCheckedBooks().size() == 0)
                {
                    MethodsUtil.showToast("请选择你要删除的书籍");
                    return;
                }

                List<ModelDownloadFile> files = new ArrayList<ModelDownloadFile>();
                for (ModelAudioBook book : mAdapter.getCheckedBooks())
                {
                    List<ModelDownloadFile> files2 = DownloadManager.getInstance().getBookFinishFiles(book.getId());

                    // Books with no finished files (null result) add nothing.
                    if (files2 != null)
                    {
                        files.addAll(files2);
                    }
                }

                // All gathered files go to DownloadManager in a single call.
                DownloadManager.getInstance().deleteDownloadFiles(files);

                MethodsUtil.showToast("删除成功");

                // removeAll has to run before the checked collection is cleared; with the order
                // reversed, no books would leave the list.
                mBooks.removeAll(mAdapter.getCheckedBooks());
                mAdapter.getCheckedBooks().clear();
                mAdapter.notifyDataSetChanged();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Each tap toggles the tapped book in or out of the checked collection.
                if (mAdapter.getCheckedBooks().contains(mBooks.get(position)))
                {
                    mAdapter.getCheckedBooks().remove(mBooks.get(position));
                }
                else
                {
                    mAdapter.getCheckedBooks().add(mBooks.get(position));
                }

                mAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    protected void setAdapters()
    {
        listView.setAdapter(mAdapter);
    }


    @Override
    protected void initOver()
    {
        // The list stays empty until this point, since initValues only creates it.
        refreshDownloadedBooks();
    }
}
