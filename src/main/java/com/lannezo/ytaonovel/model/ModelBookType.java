package com.lannezo.ytaonovel.model;

public class ModelBookType implements java.io.Serializable {
}
