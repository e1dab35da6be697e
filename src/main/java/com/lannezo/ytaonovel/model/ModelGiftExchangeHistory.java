package com.lannezo.ytaonovel.model;

public class ModelGiftExchangeHistory implements java.io.Serializable {
}
