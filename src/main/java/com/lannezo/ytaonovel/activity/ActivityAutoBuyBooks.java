/*
 * Lists the books whose paid chapters are bought automatically, read from two preference stores:
 * PreferencesUtilAutoBuy for text books and PreferencesUtilAutoBuyAudio for audio books. initOver
 * fills mItems and mAudioItems from those stores, and each list shares its backing list with its
 * own adapter. Tapping a row opens a confirmation dialog, then turns auto-buy off through
 * BusinessUtil and removes the row. A ViewPager with a sliding indicator under the two tab labels
 * tracks the selected page in currIndex, which sets the label colors.
 */
package com.lannezo.ytaonovel.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.adapter.AdapterAutoBuyBookList;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.control.LoadMoreListView;
import com.lannezo.ytaonovel.db.BookDao;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.DialogUtil;
import com.lannezo.ytaonovel.util.MethodsUtil;
import com.lannezo.ytaonovel.util.PreferencesUtilAutoBuy;
import com.lannezo.ytaonovel.util.PreferencesUtilAutoBuyAudio;
import com.lannezo.ytaonovel.util.ViewPagerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 设置自动购买书籍的目录
 */
public class ActivityAutoBuyBooks extends ActivityFrame {

    private ViewPager vpPager;
    /**
     * Page views given to ViewPagerUtil; they are filled in initViews, which must run before
     * setListeners builds the pager.
     */
    private List<View> views;
    private LoadMoreListView listView;
    private LoadMoreListView audioListView;
    private List<ModelBook> mItems;
    private List<ModelBook> mAudioItems;
    private AdapterAutoBuyBookList mAdapter;
    private AdapterAutoBuyBookList mAudioAdapter;
    private View ivIndicator;
    private TextView tvTxtBook;
    private TextView tvAudioBook;
    private ViewPagerUtil viewPagerUtil;
    /**
     * Index of the selected page: 0 for text books and 1 for audio books, as used by the tab
     * clicks and by setTextColor.
     */
    private int currIndex = 0;

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.bn_activity_auto_buy_book_list);
    }

    @Override
    protected void initValues() {
        this.views = new ArrayList<View>();
        this.mItems = new ArrayList<ModelBook>();
        this.mAdapter = new AdapterAutoBuyBookList(mItems, mActivityFrame);
        this.mAudioItems = new ArrayList<ModelBook>();
        this.mAudioAdapter = new AdapterAutoBuyBookList(mAudioItems, mActivityFrame);
    }

    @Override
    protected void initViews() {
        vpPager = (ViewPager) findViewById(R.id.vpPager);
        ivIndicator = findViewById(R.id.ivIndicator);
        tvTxtBook = (TextView) findViewById(R.id.tvTxtBook);
        tvAudioBook = (TextView) findViewById(R.id.tvAudioBook);

        View view = LayoutInflater.from(mActivityFrame).inflate(R.layout.pager_purchased_books,
                null);
        listView = (LoadMoreListView) view.findViewById(R.id.listView);
        views.add(view);

        // Uses the same layout as the text page, so it holds its own LoadMoreListView under the
        // same id.
        View viewAudioBooks = LayoutInflater.from(mActivityFrame).inflate(R.layout.pager_purchased_books,
                null);
        audioListView = (LoadMoreListView) viewAudioBooks.findViewById(R.id.listView);
    }

    @Override
    protected void setValuesForViews() {
        tvTitle.setText("设置为自动购买付费章节的书");
        // Each list shows its own empty message until rows arrive, which only happens later in
        // initOver.
        listView.getTvEmpty().setText("没有设置为自动购买付费章节的书");
        listView.setEmptyViewEmpty();
        audioListView.getTvEmpty().setText("没有设置为自动购买付费章节的有声书");
        audioListView.setEmptyViewEmpty();
        setTextColor();
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ivIndicator
                .getLayoutParams();
        // The indicator is half the screen wide, one half for each tab label.
        linearParams.width = MethodsUtil.getScreenWidth() / 2;
        ivIndicator.setLayoutParams(linearParams);
    }

    @Override
    protected void setListeners() {
        viewPagerUtil = new ViewPagerUtil(vpPager, views, new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currIndex = position;
                setTextColor();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the indicator by half of the scrolled pixels plus half a screen per page;
                // on a 1080 px screen, page 0 scrolled 540 px gives 270, and page 1 at rest gives
                // 540.
                int offset = positionOffsetPixels / 2 + MethodsUtil.getScreenWidth(mActivityFrame) * position / 2;
                // From API 11, setX moves the view directly; older versions change the left margin
                // instead and reapply the layout params.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ivIndicator.setX(offset);
                    return;
                }
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ivIndicator
                        .getLayoutParams();
                linearParams.leftMargin = offset;
                ivIndicator.setLayoutParams(linearParams);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tvAudioBook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(1);
            }
        });
        tvTxtBook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(0);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips rows past the data, such as footers.
                if (position >= mItems.size()) {
                    return;
                }
                final ModelBook book = mItems.get(position);
                // The id is used as the label when the book has no name.
                String bookName = "" + book.getBookId();
                if (null != book.getBookName()) {
                    bookName = book.getBookName();
                }
                String message = "你确定要取消阅读《" + bookName + "》时自动购买此书后续付费章节的设置吗?\n\n" + "取消后每次阅读本书未购买的付费章节时都会弹出购买提示框!\n\n"
                        + "取消后全本缓存时无法缓存本书未购买的付费章节!";
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", message, "暂不取消", null,
                        "确定取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs only after the user confirms; the same instance is removed
                                // from mItems, so the list updates without rereading the
                                // preferences.
                                BusinessUtil.setAutoBuy(book, false);
                                mItems.remove(book);
                                mAdapter.notifyDataSetChanged();
                            }
                        }, true);

            }
        });

        audioListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= mAudioItems.size()) {
                    return;
                }
                final ModelBook book = mAudioItems.get(position);
                String bookName = "" + book.getBookId();
                if (null != book.getBookName()) {
                    bookName = book.getBookName();
                }
                String message = "你确定要取消播放《" + bookName + "》时自动购买此书后续付费章节的设置吗?\n\n" + "取消后每次播放本书未购买的付费章节时都会弹出购买提示框!\n\n";
                DialogUtil.showTwoButtonDialog(mActivityFrame, "提示", message, "暂不取消", null,
                        "确定取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // setAutoBuyAudio takes a ModelAudioBook, so one is built from the
                                // row's id and name.
                                ModelAudioBook audioBook = new ModelAudioBook();
                                audioBook.setId(book.getBookId());
                                audioBook.setName(book.getBookName());
                                BusinessUtil.setAutoBuyAudio(audioBook, false);
                                mAudioItems.remove(book);
                                mAudioAdapter.notifyDataSetChanged();
                            }
                        }, true);

            }
        });
    }

    @Override
    protected void setAdapters() {
        listView.setAdapter(mAdapter);
        audioListView.setAdapter(mAudioAdapter);
    }

    @Override
    protected void initOver() {
        // Both lists are filled once here; nothing reloads them while the screen stays open.
        refreshTxtBook();
        refreshAudioBook();
    }

    /**
     * Treats each key in the text store as a book id. A value read as true keeps the row, and a
     * false value is removed from the store and skipped. A value that getBoolean throws on leaves
     * isAutoBuy false and is read as the book name.
     */
    private void refreshTxtBook() {
        for (String book : PreferencesUtilAutoBuy.getInstance(mActivityFrame).getAllKey()) {
            boolean isAutoBuy = false;
            try {
                isAutoBuy = PreferencesUtilAutoBuy.getInstance(mActivityFrame)
                        .getBoolean(book);
                if (!isAutoBuy) {
                    PreferencesUtilAutoBuy.getInstance(mActivityFrame).remove(book);
                    continue;
                }
            } catch (Exception e) {
            }

            ModelBook bookItem = new ModelBook();
            mItems.add(bookItem);
            // Keys must be decimal book ids; Integer.valueOf throws NumberFormatException on any
            // other key, and nothing here catches it.
            bookItem.setBookId(Integer.valueOf(book));
            if (!isAutoBuy) {
                // the stored value is not a boolean, so it holds the book name
                bookItem.setBookName(""
                        + PreferencesUtilAutoBuy.getInstance(mActivityFrame)
                        .getString(book));
            } else {
                // For true entries the name comes from the bookshelf, and BookDao is queried again
                // for every such key; a book not on the shelf gets no name, so its dialog shows
                // the id.
                List<ModelBook> itemsTmp = BookDao.getInstance().getBookshelfBooks();
                for (ModelBook bookTmp : itemsTmp) {
                    if (bookTmp.getBookId() == bookItem.getBookId()) {
                        bookItem.setBookName(bookTmp.getBookName());
                        BusinessUtil.setAutoBuy(bookItem,true);
                        break;
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void refreshAudioBook() {
        // Audio entries are read as strings and used as names with no boolean check, so every key
        // in the store becomes a row.
        for (String book : PreferencesUtilAutoBuyAudio.getInstance(mActivityFrame).getAllKey()) {
            ModelBook bookItem = new ModelBook();
            mAudioItems.add(bookItem);
            bookItem.setBookId(Integer.valueOf(book));
            // The empty-string prefix turns a null name into the text "null".
            bookItem.setBookName(""
                    + PreferencesUtilAutoBuyAudio.getInstance(mActivityFrame)
                    .getString(book));
        }
        mAudioAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("deprecation")
    private void setTextColor() {
        // Only indices 0 and 1 change the colors; any other index leaves them as they are.
        if (currIndex == 0) {
            tvTxtBook.setTextColor(getResources().getColor(R.color.selected_color));
            tvAudioBook.setTextColor(getResources().getColor(R.color.un_selected_color));
        } else if (currIndex == 1) {
            tvAudioBook.setTextColor(getResources().getColor(R.color.selected_color));
            tvTxtBook.setTextColor(getResources().getColor(R.color.un_selected_color));
        }
    }
}
