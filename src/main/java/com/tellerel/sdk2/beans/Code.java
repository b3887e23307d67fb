/*
 * Generic envelope that Gson fills for every answer; BasePresenter.send passes data on only when
 * code is 1.
 */
package com.tellerel.sdk2.beans;

/**
 * 服务器应答: code 1 为成功
 */
public class Code<T> {
    public int code;
    public String message;
    public T data;
}
