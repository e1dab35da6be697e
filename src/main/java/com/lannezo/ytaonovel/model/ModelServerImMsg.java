package com.lannezo.ytaonovel.model;

/**
 * 服务器上保存的一条私信
 */
public class ModelServerImMsg {
}
