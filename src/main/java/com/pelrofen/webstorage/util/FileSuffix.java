/*
 * Mutable holder for a base name split into the text before a trailing "(n)" counter and the
 * counter itself. FileNameUtils fills it and then increments number in place.
 */
package com.pelrofen.webstorage.util;

public class FileSuffix {
    public int number; // 数字索引
    public String curSuffix; // 数字后缀
    public String curPrefix; // 前缀

    FileSuffix(int number, String curSuffix, String curPrefix) {
        this.number = number;
        this.curSuffix = curSuffix;
        this.curPrefix = curPrefix;
    }

    @Override
    public String toString() {
        return "MySuffix [number=" + number + ", curSuffix=" + curSuffix + ", curPrefix=" + curPrefix + "]";
    }
}
