package com.lannezo.ytaonovel.model;

public class ModelBgMusicTopic implements java.io.Serializable {
}
