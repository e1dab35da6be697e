package com.lannezo.ytaonovel.model;

public class ModelBuyVipHistory implements java.io.Serializable {
}
