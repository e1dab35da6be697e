/*
 * Serializable bean for a circle with its name, brief, creator, creation time, topic and member
 * counts and several int flags; it has only plain accessors and no table annotations.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

public class ModelCircle implements Serializable {

    private static final long serialVersionUID = 5548169905030802177L;
    private int id;
    private String name;
    private String brief;
    /**
     * createTime stays the text it was given; nothing here parses it into a date.
     */
    private String createTime;
    /**
     * openView, openPublish and openReply are plain ints; the class checks no range, so any value
     * set is kept as it is.
     */
    private int openView;
    private int openPublish;
    private int openReply;
    /**
     * creatorUserName and creatorUserId are set separately, and nothing keeps them describing the
     * same user.
     */
    private String creatorUserName;
    /**
     * isManager is an int flag rather than a boolean, so callers compare it with a number.
     */
    private int isManager;
    private int creatorUserId;
    /**
     * topicCount and userCount are stored counts, not derived from any list in this object.
     */
    private int topicCount;
    private int userCount;
    /**
     * disable is an int like the other flags and defaults to 0.
     */
    private int disable;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getOpenView() {
        return openView;
    }

    public void setOpenView(int openView) {
        this.openView = openView;
    }

    public int getOpenPublish() {
        return openPublish;
    }

    public void setOpenPublish(int openPublish) {
        this.openPublish = openPublish;
    }

    public int getOpenReply() {
        return openReply;
    }

    public void setOpenReply(int openReply) {
        this.openReply = openReply;
    }

    public String getCreatorUserName() {
        return creatorUserName;
    }

    public void setCreatorUserName(String creatorUserName) {
        this.creatorUserName = creatorUserName;
    }

    public int getIsManager() {
        return isManager;
    }

    public void setIsManager(int isManager) {
        this.isManager = isManager;
    }

    public int getCreatorUserId() {
        return creatorUserId;
    }

    public void setCreatorUserId(int creatorUserId) {
        this.creatorUserId = creatorUserId;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getDisable() {
        return disable;
    }

    public void setDisable(int disable) {
        this.disable = disable;
    }
}
