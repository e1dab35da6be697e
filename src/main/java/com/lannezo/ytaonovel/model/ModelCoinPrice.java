package com.lannezo.ytaonovel.model;

public class ModelCoinPrice implements java.io.Serializable {
}
