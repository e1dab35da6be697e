package com.lannezo.ytaonovel.model;

public class ModelBookCollectRecord implements java.io.Serializable {
}
