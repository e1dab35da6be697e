package com.lannezo.ytaonovel.model;

public class ModelCate implements java.io.Serializable {
}
