/*
 * Static string helpers: null-safe equality and emptiness checks, a digit-pattern check, and a
 * dotted version comparison built on them.
 */
package com.ixbetro.util;

/**
 * 字符串工具类
 *
 */
public final class StringUtil {

    /**
     * 比较两个版本号，判断后者是否比前者新
     * @param oldVersion 已有版本
     * @param newVersion 新版本
     * @return 后者版本比前者版本新true，反之则false
     */
    public static boolean compare(String oldVersion,String newVersion){
        boolean flag = false;
        // Null or empty text on either side, or strings that are identical after trimming, count
        // as not newer.
        if (isEmpty(oldVersion)||isEmpty(newVersion)){
            return flag;
        }
        boolean equal = oldVersion.trim().equals(newVersion.trim());
        if (equal){
            return flag;
        }
        String[] split1 = oldVersion.split("\\.");
        String[] split2 = newVersion.split("\\.");
        int length1 = split1.length;
        int length2 = split2.length;
        int minLength = length1 > length2 ? length2 : length1;
        // Compares numeric segments left to right over the shorter length, and the first segment
        // that differs decides. For example, 1.2.10 against 1.3 returns true at the second segment
        // because 3 > 2.
        for (int i=0;i<minLength;i++){
            String leftCell = split1[i].trim();
            String rightCell = split2[i].trim();
            // Any non-numeric segment, such as 2b, gives false. A segment too long for an int
            // makes Integer.valueOf throw NumberFormatException.
            if (!isNumber(leftCell) || !isNumber(rightCell)){
                return false;
            }
            int leftVersion = Integer.valueOf(leftCell);
            int rightVersion = Integer.valueOf(rightCell);
            if (rightVersion > leftVersion){
                return true;
            }else if (rightVersion < leftVersion){
                return false;
            }
        }
        // When all shared segments are equal, the longer string is newer, so 1.2 against 1.2.0
        // returns true.
        return length1 < length2 ? true : false;
    }

    /**
     * Null-safe: two nulls are equal, and a single null never equals a value.
     */
    public static boolean equals(String o,String v){
        if (o==null && v== null){
            return true;
        }else if (o != null && v == null){
            return false;
        }else if (o == null && v != null) {
            return false;
        }else {
            return o.equals(v);
        }
    }

    /**
     * 判断字符串是否是空值
     */
    public static boolean isEmpty(String str) {
        // Only null and the zero-length string count as empty; a whitespace string such as " "
        // does not.
        return str == null || str.equals("");
    }

    /**
     * 判断字符串是否是非负数，包括整数和小数
     */
    public static boolean isNumber(String str){
        if (str==null){
            return false;
        }
        // Matches digits with an optional fractional part: 12 and 3.5 pass, while -1 and .5 fail.
        return str.matches("\\d+(\\.\\d+)?");
    }
}
