/*
 * Gives a class's simple name, such as "DealManager", as a log tag.
 */
package com.ixdetor.ile.util;

public class LogUtils {
    public static String getTag(Class clazz) {
        return clazz.getSimpleName();
    }
}
