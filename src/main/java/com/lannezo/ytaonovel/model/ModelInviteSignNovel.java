package com.lannezo.ytaonovel.model;

public class ModelInviteSignNovel implements java.io.Serializable {
}
