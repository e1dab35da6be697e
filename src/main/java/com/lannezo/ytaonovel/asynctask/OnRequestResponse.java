/*
 * Callback pair for an asynchronous request: responseSuccess carries the typed result, and
 * responseFailure carries the exception.
 */
package com.lannezo.ytaonovel.asynctask;

/**
 * Http请求异步消息返回
 */
public interface OnRequestResponse<T> {
    void responseFailure(Exception e);

    void responseSuccess(T result);
}
