package com.lannezo.ytaonovel.model;

public class ModelChapterDownload implements java.io.Serializable {
}
