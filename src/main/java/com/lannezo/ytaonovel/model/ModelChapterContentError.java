/*
 * Serializable bean that carries the details returned when chapter content cannot be fetched: an
 * error code and prompt, chapter and book ids, per-chapter and whole-book prices, the user's
 * remaining coins and VIP-related flags. Every value is a String except adFree, an int.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

/**
 * 这个bean类是描述章节信息内容获取失败的错误码信息
 */
public class ModelChapterContentError implements Serializable {
    /**
     * 定价
     */
    private String price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(String vipPrice) {
        this.vipPrice = vipPrice;
    }

    /**
     * vip定价
     */
    private String vipPrice;

    /**
     * Sets only the prompt text; every other String stays null and adFree stays 0.
     */
    public ModelChapterContentError(String prompt) {
        this.prompt = prompt;
    }

    /**
     * Leaves all fields null or 0 for a caller to fill through the setters.
     */
    public ModelChapterContentError() {
    }

    /**
     * isVip holds text such as "1" or "0", so callers compare strings rather than ints.
     */
    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    /**
     * 是否是vip书籍，1表示是，0表示不是
     */
    private String isVip;


    /**
     * 全书定价
     */
    private String wholeBookPrice;


    /**
     * 全书打折比率。返回 1-打折比率
     * 例子：8 折返回0.2，3 折返回 0.7，不打折返回 0
     */
    private String wholeBookDiscount;


    /**
     * 全书打折后定价
     */
    private String wholeBookDiscountPrice;


    /**
     * 全书vip定价
     */
    private String wholeBookVipPrice;


    public String getWholeBookPrice() {
        return wholeBookPrice;
    }


    public void setWholeBookPrice(String wholeBookPrice) {
        this.wholeBookPrice = wholeBookPrice;
    }


    /**
     * Returns the stored text unchanged; the class never computes wholeBookDiscountPrice from
     * wholeBookPrice and this rate, so the three may disagree if set separately.
     */
    public String getWholeBookDiscount() {
        return wholeBookDiscount;
    }


    public void setWholeBookDiscount(String wholeBookDiscount) {
        this.wholeBookDiscount = wholeBookDiscount;
    }


    public String getWholeBookDiscountPrice() {
        return wholeBookDiscountPrice;
    }


    public void setWholeBookDiscountPrice(String wholeBookDiscountPrice) {
        this.wholeBookDiscountPrice = wholeBookDiscountPrice;
    }


    public String getWholeBookVipPrice() {
        return wholeBookVipPrice;
    }


    public void setWholeBookVipPrice(String wholeBookVipPrice) {
        this.wholeBookVipPrice = wholeBookVipPrice;
    }


    /**
     * 章节字数
     */
    private String wordCount;


    public String getWordCount() {
        return wordCount;
    }


    public void setWordCount(String wordCount) {
        this.wordCount = wordCount;
    }


    /**
     * 用户剩余余额（充值币）
     */
    private String leftCoin;


    /**
     * leftCoin is a String, so a balance must be parsed before any comparison with a price.
     */
    public String getLeftCoin() {
        return leftCoin;
    }


    public void setLeftCoin(String leftCoin) {
        this.leftCoin = leftCoin;
    }


    /**
     * 错误码信息
     */
    private String errorCode;


    /**
     * errorCode is plain text; the class defines no code values of its own.
     */
    public String getErrorCode() {
        return errorCode;
    }


    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }


    /**
     * 提示文字
     */
    private String prompt;


    public String getPrompt() {
        return prompt;
    }


    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    /**
     * 章节id
     */
    private String chapterId;


    /**
     * chapterId is a String here, unlike the int chapterId of ModelChapter.
     */
    public String getChapterId() {
        return chapterId;
    }


    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    /**
     * 快速购买vip章节后  书籍变成免费书籍
     */
    public void setVipFree(String vipFree) {
        this.vipFree = vipFree;
    }

    public String getVipFree() {
        return vipFree;
    }

    private String vipFree;

    /**
     * 快速购买vip章节后  所属书籍id
     */
    private String bookId;

    /**
     * bookId is a String, whereas ModelBook stores an int, so moving it across needs a parse.
     */
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }

    /**
     * 是否允许使用Vip特权 0否  1是
     * */
    private int adFree;
    /**
     * adFree is the one int field; it defaults to 0 from either constructor.
     */
    public void setAdFree(int adFree){
        this.adFree = adFree;
    }

    public int getAdFree(){
        return adFree;
    }
}
