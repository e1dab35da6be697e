package com.lannezo.ytaonovel.model;

public class ModelAppReward implements java.io.Serializable {
}
