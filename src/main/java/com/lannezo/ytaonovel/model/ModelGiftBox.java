package com.lannezo.ytaonovel.model;

public class ModelGiftBox implements java.io.Serializable {
}
