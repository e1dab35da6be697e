/*
 * Keeps the bookshelf in memory and in the database at the same time. The constructor loads every
 * row once into a list and a map keyed by bookId, and each later add, update or delete changes
 * both of them and the table together. Lookups such as isExist and getBook read only the map and
 * never query the database. Deleting a book can also remove its files on disk and, for online
 * non-audio books, its chapter database through OnlineBookChapterManager.
 */
package com.lannezo.ytaonovel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlenix.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.util.ConstantsUtil;
import com.lannezo.ytaonovel.util.FileUtil;
import com.lannezo.ytaonovel.util.PreferencesUtilNewChapterCount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookDao extends BaseDaoImpl<ModelBook> {

    /** 书架中的书 */
    private List<ModelBook> mBookshelfBooks;
    /**
     * Index of shelf books by bookId; path lookups reuse it with the path's String hashCode as the
     * key.
     */
    private HashMap<Integer, ModelBook> mHashBook;
    private static BookDao instance = null;

    public BookDao(SQLiteOpenHelper helper) {
        super(helper);
        mHashBook = new HashMap<>();
        // Every stored book is loaded here, so later lookups rely on the map and list staying in
        // step with the table.
        mBookshelfBooks = find();
        List<ModelBook> list = new ArrayList<>();
        for (ModelBook book : mBookshelfBooks) {
            if (!book.isLocalBook() && book.getBookId() >= 186291) {
                // bookId 不小于 186291 的非本地书会被删除
                list.add(book);
            }
            // The map is filled for every book before the purge below, so deleteHistory can find
            // and remove those entries again.
            mHashBook.put(book.getBookId(), book);
        }
        // Online books with bookId 186291 or above are deleted from the table, the cache and disk
        // as soon as the DAO is created.
        if (!list.isEmpty()) {
            deleteHistory(list, true);
        }
    }

    public static BookDao getInstance() {
        if (null == instance) {
            synchronized (BookDao.class) {
                if (null == instance) {
                    instance = new BookDao(new DBHelper(MyApp.mInstance));
                }
            }
        }
        return instance;
    }

    @Override
    public ModelBook getInstanceFromCursor(Cursor cursor) {
        ModelBook book = new ModelBook();
        book.setDbId(cursor.getInt(cursor.getColumnIndex("dbId")));
        book.setBookId(cursor.getInt(cursor.getColumnIndex("bookId")));
        book.setStartPos(cursor.getInt(cursor.getColumnIndex("startPos")));
        book.setLastReadTime(cursor.getLong(cursor.getColumnIndex("lastReadTime")));
        // The flag is stored as text, so any value other than "true" (null included) reads as
        // false.
        book.setLocalBook(Boolean.valueOf(cursor.getString(cursor
                .getColumnIndex("isLocalBook"))));

        book.setBookName(cursor.getString(cursor.getColumnIndex("bookName")));
        book.setDownloadPath(cursor.getString(cursor
                .getColumnIndex("downloadPath")));
        book.setStartContent(cursor.getString(cursor
                .getColumnIndex("startContent")));
        book.setPercent(cursor.getString(cursor.getColumnIndex("percent")));

        // Each optional column is read only when getColumnIndex finds it (not -1); for a missing
        // column the field keeps the model's default.
        int index = cursor.getColumnIndex("typeId");
        if(index != -1)
            book.setTypeId(cursor.getInt(index));
        index = cursor.getColumnIndex("averageScore");
        if(index != -1)
            book.setAverageScore(cursor.getFloat(index));

        index = cursor.getColumnIndex("fromSite");
        if(index != -1)
            book.setFrom(cursor.getInt(index));

        index = cursor.getColumnIndex("scoreCount");
        if(index != -1)
            book.setScoreCount(cursor.getInt(index));

        index = cursor.getColumnIndex("updateTime");
        if(index != -1)
            book.setUpdateTime( cursor.getLong(index));

        index = cursor.getColumnIndex("chapterCount");
        if(index != -1)
            book.setChapterCount(cursor.getInt(index));
        index = cursor.getColumnIndex("lastReadChapter");
        if(index != -1)
            book.setLastReadChapter(cursor.getInt(index));

        index = cursor.getColumnIndex("size");
        if(index != -1)
            book.setSize(cursor.getString(index));

        index = cursor.getColumnIndex("wordCount");
        if(index != -1)
            book.setWordCount(cursor.getString(index));

        index = cursor.getColumnIndex("updateDate");
        if(index != -1)
            book.setUpdateDate(cursor.getString(index));
        index = cursor.getColumnIndex("author");
        if(index != -1)
            book.setAuthor(cursor.getString(index));
        index = cursor.getColumnIndex("allInfo");
        if(index != -1)
            book.setAllInfo(cursor.getString(index));
        index = cursor.getColumnIndex("typeName");
        if(index != -1)
            book.setTypeName(cursor.getString(index));
        index = cursor.getColumnIndex("ext");
        if(index != -1)
            book.setExt(cursor.getString(index));
        index = cursor.getColumnIndex("end");
        if(index != -1)
            book.setEnd(cursor.getInt(index));

        index = cursor.getColumnIndex("lastChapterName");
        if(index != -1)
            book.setLastChapterName(cursor.getString(index));

        index = cursor.getColumnIndex("tags");
        if(index != -1)
            book.setTags(cursor.getString(index));
        index = cursor.getColumnIndex("bookCover");
        if(index != -1)
            book.setBookCover(cursor.getString(index));
        index = cursor.getColumnIndex("disableComment");
        if(index != -1)
            book.setDisableComment(cursor.getInt(index));

        index = cursor.getColumnIndex("preFavorite");
        if(index != -1)
            book.setPreFavorite(cursor.getInt(index));
        index = cursor.getColumnIndex("isAudioBook");
        if(index != -1)
            book.setIsAudioBook(cursor.getInt(index));

        index = cursor.getColumnIndex("lastReadChapterName");
        if(index != -1)
            book.setLastReadChapterName(cursor.getString(index));

        return book;
    }

    @Override
    public String setContentValues(ModelBook m, ContentValues cv, int mask, int flag) throws IllegalAccessException {
        // The dbId column is only written when flag is 1.
        if(flag==1)
            cv.put("dbId", m.getDbId());
        cv.put("bookId", m.getBookId());
        cv.put("startPos", m.getStartPos());
        cv.put("lastReadTime", m.getLastReadTime());
        // Stored as the text "true" or "false", which is what getInstanceFromCursor parses back.
        cv.put("isLocalBook", String.valueOf(m.isLocalBook()));
        cv.put("typeId", m.getTypeId());
        cv.put("end",m.getEnd());
        cv.put("disableComment",m.getDisableComment());
        cv.put("preFavorite",m.getPreFavorite());
        cv.put("isAudioBook", m.getIsAudioBook());
        cv.put("averageScore", m.getAverageScore());
        cv.put("fromSite", m.getFrom());
        cv.put("scoreCount", m.getScoreCount());
        cv.put("updateTime", m.getUpdateTime());
        cv.put("chapterCount", m.getChapterCount());
        cv.put("lastReadChapter", m.getLastReadChapter());
        // Numeric columns above are always written, while every string column from here on is put
        // only when not null.
        if(m.getBookName()!= null)
            cv.put("bookName", m.getBookName());
        if(m.getDownloadPath()!= null)
            cv.put("downloadPath",  m.getDownloadPath());
        if(m.getStartContent()!= null)
            cv.put("startContent",  m.getStartContent());
        if(m.getPercent()!= null)
            cv.put("percent",  m.getPercent());

        if(m.getSize()!= null)
            cv.put("size",  m.getSize());
        if(m.getWordCount()!= null)
            cv.put("wordCount",  m.getWordCount());
        if(m.getUpdateDate()!= null)
            cv.put("updateDate",  m.getUpdateDate());
        if(m.getAuthor()!= null)
            cv.put("author",  m.getAuthor());
        if(m.getAllInfo()!= null)
            cv.put("allInfo",  m.getAllInfo());
        if(m.getTypeName()!= null)
            cv.put("typeName",  m.getTypeName());
        if(m.getExt()!= null)
            cv.put("ext",  m.getExt());

        if(m.getLastChapterName()!= null)
            cv.put("lastChapterName",  m.getLastChapterName());

        if(m.getTags()!= null)
            cv.put("tags",  m.getTags());
        if(m.getBookCover()!= null)
            cv.put("bookCover",  m.getBookCover());


        if(m.getLastReadChapterName()!= null)
            cv.put("lastReadChapterName",  m.getLastReadChapterName());
        return "";
    }

    /**
     * 根据路径判断书架中是否存在该书
     */
    public boolean isExist(String path) {
        if (path == null) {
            return false;
        }
        // The path is never compared as text: only its hashCode is used, so it matches a book
        // whose bookId equals that hash, and two paths with the same hash find the same entry.
        int pathInt = path.hashCode();
        ModelBook book = mHashBook.get(pathInt);
        return book == null ? false : true;
    }

    /**
     * 根据书籍ID判断书架中是否存在该书
     */
    public boolean isExist(int bookId) {
        // Checks the in-memory map only, so a row written to the table by other code is not seen
        // here.
        ModelBook book = mHashBook.get(bookId);
        return book == null ? false : true;
    }

    public List<ModelBook> getBookshelfBooks() {
        return mBookshelfBooks;
    }

    public void setBookshelfBooks(List<ModelBook> bookshelfBooks) {
        mBookshelfBooks = bookshelfBooks;
    }

    public HashMap<Integer, ModelBook> getHashBook() {
        return mHashBook;
    }

    public void setHashBook(HashMap<Integer, ModelBook> hashBook) {
        mHashBook = hashBook;
    }

    /**
     * 添加书籍到书架上
     */
    public void addBook(ModelBook book) {
        // The list and map are updated before the insert, so the book shows on the shelf even
        // though the insert result is not checked.
        mBookshelfBooks.add(book);
        mHashBook.put(book.getBookId(), book);
        insert(book);
        // Only online books that are not audio books record their chapter count in preferences,
        // keyed by the bookId as a string, for example "5021".
        if (!book.isLocalBook() && book.getIsAudioBook() == 0) {
            PreferencesUtilNewChapterCount.getInstance(MyApp.mInstance).putInt(book.getBookId() + "",
                    book.getChapterCount());
        }
    }

    /**
     * 添加书籍到书架上
     */
    public void addBooks(List<ModelBook> book) {
        // Adds to the list and map first, then inserts the whole list in one call.
        mBookshelfBooks.addAll(book);
        for(ModelBook b:book){
            mHashBook.put(b.getBookId(), b);
        }
        insert(book);
    }


    /**
     * 更新书籍
     */
    public void updateBook(ModelBook book) {

        // A dbId of 0 returns at once, leaving both the cache and the table unchanged.
        if (book.getDbId() == 0) {
            return;
        }
        ModelBook oldBook = mHashBook.get(book.getBookId());
        mHashBook.remove(book.getBookId());
        mHashBook.put(book.getBookId(), book);
        if (oldBook != null) {
            // The old object is dropped and the new one appended, so an updated book moves to the
            // end of the shelf list.
            mBookshelfBooks.remove(oldBook);
        }
        mBookshelfBooks.add(book);
        update(book);
    }

    public void deleteHistory(List<ModelBook> books, boolean isDeleteFile) {
        // Rows are removed by bookId for all the given books before the in-memory list is cleaned.
        deleteByColumnName("bookId",  books);
        mBookshelfBooks.removeAll(books);
        if (isDeleteFile) {
            for (ModelBook book : books) {
                // Local books lose their download file, online non-audio books their cache
                // directory CACHE_BOOK_DIR plus bookId; audio books keep their files.
                if (book.isLocalBook())
                    FileUtil.delFileByRuntime(book.getDownloadPath());
                else if (book.getIsAudioBook() == 0)
                    FileUtil.delFileByRuntime(ConstantsUtil.CACHE_BOOK_DIR
                            + book.getBookId());
                mHashBook.remove(book.getBookId());
                if (!book.isLocalBook() && book.getIsAudioBook() == 0) {
                    OnlineBookChapterManager.getInstance().removeChapterDb(
                            book.getBookId());
                }
            }
        } else {
            // Without file deletion only the map entry and, for online non-audio books, the
            // chapter database are removed.
            for (ModelBook book : books) {
                mHashBook.remove(book.getBookId());
                if (!book.isLocalBook() && !book.isLocalBook()
                        && book.getIsAudioBook() == 0) {
                    OnlineBookChapterManager.getInstance().removeChapterDb(
                            book.getBookId());
                }
            }
        }
    }
    public void deleteHistory(int bookId) {

        // The row is deleted even when the book is not cached; the early return below then skips
        // only the cache and chapter cleanup.
        deleteByColumnName("bookId",  bookId+"");
        ModelBook book = mHashBook.get(bookId);
        if (book == null)
            return;
        mBookshelfBooks.remove(book);
        mHashBook.remove(bookId);
        if (!book.isLocalBook() && !book.isLocalBook()
                && book.getIsAudioBook() == 0) {
            OnlineBookChapterManager.getInstance().removeChapterDb(
                    book.getBookId());
        }
    }
    /**
     * 获取对应的书籍对象
     */
    public ModelBook getBook(int bookId) {
        return mHashBook.get(bookId);
    }

    /**
     * 获取对应的书籍对象
     */
    public ModelBook getBookByPath(String path) {
        if (path == null) {
            return null;
        }
        // Uses the same hashCode key as isExist(String), so both agree on which book a path refers
        // to.
        int pathInt = path.hashCode();
        return mHashBook.get(pathInt);
    }
}
