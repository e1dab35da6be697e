package com.lannezo.ytaonovel.model;

public class ModelBookDownloadRecord implements java.io.Serializable {
}
