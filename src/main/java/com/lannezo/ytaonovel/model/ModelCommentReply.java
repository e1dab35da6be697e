package com.lannezo.ytaonovel.model;

public class ModelCommentReply implements java.io.Serializable {
}
