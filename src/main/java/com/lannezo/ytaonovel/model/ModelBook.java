/*
 * Serializable book record mapped to the TableBook table. Annotated columns hold reading progress,
 * catalogue data and audio-book markers, while unannotated fields such as counts, ranking text and
 * vipFree live only on the object. A second constructor builds an entry from a ModelAudioBook by
 * storing the negated audio id in bookId, and toAudioBook negates it back, so the eight copied
 * fields survive a round trip. setLastReadTime is the one setter with a side effect: for non-local
 * books it copies a nonzero new-chapter count from one preferences store into another, keyed by
 * the book id as text, before saving the time.
 */
package com.lannezo.ytaonovel.model;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.util.PreferencesUtilNewChapterCount;
import com.lannezo.ytaonovel.util.PreferencesUtilOldChapterCount;

import java.io.Serializable;

@Table(name = "TableBook")
public class ModelBook implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Database key of the row; separate from bookId, which identifies the book itself and may be
     * negative for audio entries.
     */
    @Id
    @Column(name = "dbId")
    private int dbId;
    /**
     * For entries built from a ModelAudioBook this holds the negated audio id, so audio id 37 is
     * stored as -37; it is also the preference key in setLastReadTime.
     */
    @Column(name = "bookId")
    private int bookId;
    @Column(name = "bookName")
    private String bookName;
    @Column(name = "size")
    private String size;
    @Column(name = "lastReadTime")
    private long lastReadTime;
    /**
     * True after the no-argument constructor and false after the audio constructor;
     * setLastReadTime skips its preference copy while this is true.
     */
    @Column(name = "isLocalBook")
    private boolean isLocalBook;
    @Column(name = "downloadPath")
    private String downloadPath;
    @Column(name = "startPos")
    private int startPos;
    @Column(name = "lastReadChapter")
    private int lastReadChapter;
    @Column(name = "startContent")
    private String startContent;
    /**
     * Stored under the column name fromSite rather than the field name.
     */
    @Column(name = "fromSite")
    private int from;
    @Column(name = "percent")
    private String percent;
    @Column(name = "updateDate")
    private String updateDate;
    @Column(name = "updateTime")
    private long updateTime;
    @Column(name = "typeName")
    private String typeName;
    @Column(name = "typeId")
    private int typeId;
    /**
     * For audio-backed entries this carries the anchor value, which toAudioBook hands back as the
     * anchor.
     */
    @Column(name = "ext")
    private String ext;
    @Column(name = "averageScore")
    private float averageScore;
    @Column(name = "scoreCount")
    private int scoreCount;
    @Column(name = "lastChapterName")
    private String lastChapterName;
    @Column(name = "chapterCount")
    private int chapterCount;
    @Column(name = "wordCount")
    private String wordCount;
    private int cuDay;
    private int signed;
    private int muWord;
    private int recommendTicket;//推荐票总数
    private int totalRewardCoin;//收到的打赏币总数
    @Column(name = "preFavorite")
    private int preFavorite;//是否预收藏，1表示预先收藏的书籍
    private String rankingExt;
    private int downloadCount;

    @Column(name = "end")
    private int end;

    @Column(name = "disableComment")
    private int disableComment;

    @Column(name = "author")
    private String author;
    @Column(name = "bookCover")
    private String bookCover;
    /**
     * Receives the audio overview text in the audio constructor and is returned by toAudioBook as
     * the overview.
     */
    @Column(name = "allInfo")
    private String allInfo;
    @Column(name = "tags")
    private String tags;

    @Column(name = "lastReadChapterName")
    private String lastReadChapterName;

    /**
     * 听书模块的，1表示是听书
     */
    @Column(name = "isAudioBook")
    private int isAudioBook;

    /**
     * Set to 1 by the audio constructor; the no-argument constructor leaves it 0.
     */
    public void setIsAudioBook(int isAudioBook) {
        this.isAudioBook = isAudioBook;
    }

    public int getIsAudioBook() {
        return isAudioBook;
    }

    /**
     * 听书模块接口也返回了ID字段，但是是字符串类型。
     * */
    private String audioBookId;

    /**
     * Stores the string form of an audio id independently of bookId; neither constructor nor
     * toAudioBook reads or writes it.
     */
    public void setAudioBookId(String audioBookId) {
        this.audioBookId = audioBookId;
    }

    public String getAudioBookId() {
        return audioBookId;
    }

    /**
     * 快速购买后，如果该字段为1，则表示书籍是免费的
     * */
    private int vipFree;

    /**
     * An int here, whereas ModelChapterContentError keeps its vipFree as a String, so copying
     * between them needs a parse.
     */
    public void setVipFree(int vipFree) {
        this.vipFree = vipFree;
    }

    public int getVipFree() {
        return vipFree;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setRankingExt(String rankingExt) {
        this.rankingExt = rankingExt;
    }

    public String getRankingExt() {
        return rankingExt;
    }

    public void setTotalRewardCoin(int totalRewardCoin) {
        this.totalRewardCoin = totalRewardCoin;
    }

    public int getTotalRewardCoin() {
        return totalRewardCoin;
    }

    public void setRecommendTicket(int recommendTicket) {
        this.recommendTicket = recommendTicket;
    }

    public int getRecommendTicket() {
        return recommendTicket;
    }

    public void setDisableComment(int disableComment) {
        this.disableComment = disableComment;
    }

    public int getDisableComment() {
        return disableComment;
    }

    public void setMuWord(int muWord) {
        this.muWord = muWord;
    }

    public int getMuWord() {
        return muWord;
    }

    public void setCuDay(int cuDay) {
        this.cuDay = cuDay;
    }

    public int getCuDay() {
        return cuDay;
    }

    //1完本;0未完
    public void setEnd(int end) {
        this.end = end;
    }

    //1完本;0未完
    public int getEnd() {
        return end;
    }

    //0未签约;1已签约
    public void setSigned(int signed) {
        this.signed = signed;
    }

    //0未签约;1已签约
    public int getSigned() {
        return signed;
    }


    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }

    public String getBookCover() {
        return bookCover;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getReadCount() {
        return readCount;
    }

    private int readCount;

    /**
     * 书籍收藏数
     */
    private int collectCount;

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    /**
     * Marks the book local, so setLastReadTime does no preference work until setLocalBook(false)
     * is called; every other field keeps its Java default.
     */
    public ModelBook() {
        super();
        isLocalBook = true;
    }

    /**
     * Builds an audio entry: marks it audio and non-local, negates the id and copies seven
     * descriptive fields; progress fields such as lastReadTime and startPos stay at their
     * defaults.
     */
    public ModelBook(ModelAudioBook audioBook) {

        this.isAudioBook = 1;
        isLocalBook = false;
        // 0 - id is plain negation, e.g. 12 becomes -12 and 0 stays 0; Integer.MIN_VALUE negates
        // to itself because of int overflow.
        this.bookId = 0 - audioBook.getId();
        this.bookName = audioBook.getName();
        this.author = audioBook.getAuthor();
        this.bookCover = audioBook.getCoverImage();
        this.allInfo = audioBook.getOverView();
        this.ext = audioBook.getAnchor();
        this.lastChapterName = audioBook.getLastChapterTitle();
        this.chapterCount = audioBook.getChapterCount();
    }

    /**
     * Rebuilds a fresh ModelAudioBook from the eight fields the audio constructor filled; anything
     * else on the returned object is whatever the ModelAudioBook no-argument constructor leaves.
     */
    public ModelAudioBook toAudioBook() {
        ModelAudioBook audioBook = new ModelAudioBook();
        // Negating again restores the original id, e.g. bookId -12 gives id 12, so a round trip
        // through the audio constructor preserves it.
        audioBook.setId(0 - this.bookId);
        audioBook.setName(this.bookName);
        audioBook.setAuthor(this.author);
        audioBook.setCoverImage(this.bookCover);
        audioBook.setOverView(this.allInfo);
        audioBook.setAnchor(this.ext);
        audioBook.setLastChapterTitle(this.lastChapterName);
        audioBook.setChapterCount(this.chapterCount);
        return audioBook;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public String getStartContent() {
        return startContent;
    }

    public void setStartContent(String startContent) {
        this.startContent = startContent;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public boolean isLocalBook() {
        return isLocalBook;
    }

    public void setLocalBook(boolean isLocalBook) {
        this.isLocalBook = isLocalBook;
    }

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    /**
     * Besides storing the time, for non-local books this reads the new-chapter-count preference
     * and may write the old-chapter-count preference, both through MyApp.mInstance, on every call.
     */
    public void setLastReadTime(long lastReadTime) {
        if (!isLocalBook) {
            PreferencesUtilNewChapterCount preferencesUtil = PreferencesUtilNewChapterCount.getInstance(MyApp.mInstance);
            // The key is the book id as decimal text, e.g. "1024", or "-12" for an audio entry.
            int newChapterCount = preferencesUtil.getInt(bookId + "");
            // A count of 0 is skipped, so the old-count entry is never overwritten with 0.
            if (newChapterCount != 0) {
                // Copies the value under the same key into the old-count store; the new-count
                // entry itself is left as it is.
                PreferencesUtilOldChapterCount.getInstance(MyApp.mInstance).putInt(bookId + "", newChapterCount);
            }
        }
        // Assigned after the preference work on both paths, so the field changes even when no
        // count was copied.
        this.lastReadTime = lastReadTime;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getWordCount() {
        return wordCount;
    }

    public void setWordCount(String wordCount) {
        this.wordCount = wordCount;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public float getAverageScore() {
        return averageScore;
    }

    public void setAverageScore(float averageScore) {
        this.averageScore = averageScore;
    }

    public String getAllInfo() {
        return allInfo;
    }

    public void setAllInfo(String allInfo) {
        this.allInfo = allInfo;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getScoreCount() {
        return scoreCount;
    }

    public void setScoreCount(int scoreCount) {
        this.scoreCount = scoreCount;
    }

    public String getLastChapterName() {
        return lastChapterName;
    }

    public void setLastChapterName(String lastChapterName) {
        this.lastChapterName = lastChapterName;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public int getLastReadChapter() {
        return lastReadChapter;
    }

    /**
     * Stored separately from lastReadChapterName; nothing in this class keeps the two consistent.
     */
    public void setLastReadChapter(int lastReadChapter) {
        this.lastReadChapter = lastReadChapter;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getPreFavorite() {
        return preFavorite;
    }

    public void setPreFavorite(int preFavorite) {
        this.preFavorite = preFavorite;
    }

    public void setLastReadChapterName(String lastReadChapterName) {
        this.lastReadChapterName = lastReadChapterName;
    }

    public String getLastReadChapterName() {
        return lastReadChapterName;
    }

}
