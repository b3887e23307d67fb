package com.tellerel.sdk2.http;

/**
 * 初始化时上报 Bugly 的标记异常
 */
public class NormalReportException extends Exception {
}
