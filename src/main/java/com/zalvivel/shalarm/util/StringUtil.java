/*
 * Checks for exactly eleven digits starting with 1: "12345678901" passes, while "+8612345678901",
 * "1234567890" and null fail.
 */
package com.zalvivel.shalarm.util;

/**
 * 字符串校验
 */
public class StringUtil {
    /**
     * 大陆手机号：1开头的11位数字
     */
    public static boolean isMobile(String text) {
        return text != null && text.matches("1\\d{10}");
    }
}
