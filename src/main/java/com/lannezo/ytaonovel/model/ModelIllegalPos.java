package com.lannezo.ytaonovel.model;

public class ModelIllegalPos implements java.io.Serializable {
}
