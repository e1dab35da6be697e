/*
 * Serializable row of TableBookChapterAnalyseHistory that records, for a bookId, the last analysis
 * time and the file modification time seen at that point.
 */
package com.lannezo.ytaonovel.model;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

import java.io.Serializable;

@Table(name = "TableBookChapterAnalyseHistory")
public class ModelBookChapterAnalyseHistory implements Serializable {

    /**
     * Same numeric serialVersionUID as ModelBookCharset; serialization checks it per class, so the
     * two values never meet.
     */
    private static final long serialVersionUID = 1633106128349776826L;
    @Id
    @Column(name = "id")
    private int id;

    /**
     * Holds a book id as a plain int column; no annotation ties it to TableBook.
     */
    @Column(name = "bookId")
    private int bookId;

    /**
     * A long timestamp, while lastAnalyseTime beside it is kept as a String.
     */
    @Column(name = "lastAnalyseChapterFileModifiedTime")
    private long lastAnalyseChapterFileModifiedTime;

    @Column(name = "lastAnalyseTime")
    private String lastAnalyseTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public long getLastAnalyseChapterFileModifiedTime() {
        return lastAnalyseChapterFileModifiedTime;
    }

    public void setLastAnalyseChapterFileModifiedTime(
            long lastAnalyseChapterFileModifiedTime) {
        this.lastAnalyseChapterFileModifiedTime = lastAnalyseChapterFileModifiedTime;
    }

    public String getLastAnalyseTime() {
        return lastAnalyseTime;
    }

    public void setLastAnalyseTime(String lastAnalyseTime) {
        this.lastAnalyseTime = lastAnalyseTime;
    }


}
