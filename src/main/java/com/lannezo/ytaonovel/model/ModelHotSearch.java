package com.lannezo.ytaonovel.model;

public class ModelHotSearch implements java.io.Serializable {
}
