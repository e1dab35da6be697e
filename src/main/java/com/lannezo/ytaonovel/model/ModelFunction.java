package com.lannezo.ytaonovel.model;

public class ModelFunction implements java.io.Serializable {
}
