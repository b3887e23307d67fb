/*
 * Holds a single jump-type constant with value 1.
 */
package com.tellerel.sdk2.utils;

/**
 * 描述:跳转类型显示
 */
public class JumperTypeUtils {

    public  static  final  int jumperAppWebType = 1;


}
