package com.lannezo.ytaonovel.model;

public class ModelBanTopicReply implements java.io.Serializable {
}
