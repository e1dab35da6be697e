package com.lannezo.ytaonovel.model;

public class ModelChapterContent implements java.io.Serializable {
}
