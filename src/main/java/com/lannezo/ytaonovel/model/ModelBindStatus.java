package com.lannezo.ytaonovel.model;

public class ModelBindStatus implements java.io.Serializable {
}
