package com.lannezo.ytaonovel.model;

public class ModelChapterRecord implements java.io.Serializable {
}
