package com.lannezo.ytaonovel.model;

public class ModelHotTag2 implements java.io.Serializable {
}
