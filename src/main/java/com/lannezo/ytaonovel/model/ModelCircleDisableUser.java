package com.lannezo.ytaonovel.model;

public class ModelCircleDisableUser implements java.io.Serializable {
}
