package com.lannezo.ytaonovel.model;

public class ModelAppUpdate implements java.io.Serializable {
}
