/*
 * Builds a sibling path that does not exist yet by adding or bumping a "(n)" counter before the
 * extension. getUniqueFile splits the name at its last dot. parseNumberedSuffix moves any trailing
 * "(n)" from the base name into a FileSuffix. The counter then goes up until a candidate in the
 * same directory is free. The result always carries a number, even when the given file does not
 * exist.
 */
package com.pelrofen.webstorage.util;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileNameUtils {
    // 查找文件名不重复的文件. 返回file(1).xxx, 如果已存在则返回file(2).xxx,以此类推
    public static String getUniqueFilePath(String file) {
        File f = getUniqueFile(new File(file));
        return f.getAbsolutePath();
    }

    // 查找文件名不重复的文件. 返回file(1).xxx, 如果已存在则返回file(2).xxx,以此类推
    public static File getUniqueFile(File file) {

        File dstFile = file;

        String curFilename = file.getName();
        // The last dot wins: "a.tar.gz" keeps ".gz" as the suffix and "a.tar" as the base, and
        // ".bashrc" has an empty base, so it yields "(1).bashrc".
        int index = curFilename.lastIndexOf(".");

        String pureFilename = curFilename;
        String suffix = "";
        if (index >= 0) { // 有后缀
            pureFilename = curFilename.substring(0, index);
            suffix = curFilename.substring(index);
        }
        CloudServiceUtils.logDebug("FileNameUtils", "curFilename = " + curFilename + " pureFilename = " + pureFilename);

        FileSuffix mySuffix = parseNumberedSuffix(pureFilename);
        // 先构建出第一个文件名: filename(1).pdf
        StringBuilder pureFilenameBuilder = new StringBuilder(mySuffix.curPrefix);
        // Worked example: "report.pdf" has no counter, so number goes from 0 to 1 and the first
        // candidate is "report(1).pdf". "report(2).pdf" starts at "report(3).pdf".
        ++mySuffix.number;
        pureFilenameBuilder.append("(").append(mySuffix.number).append(")");
        StringBuilder filenameBuilder = pureFilenameBuilder.append(suffix);
        // 然后循环检查直到生成不重复的文件名 filename(2).pdf filename(3).pdf
        String dstDir = dstFile.getParent();
        dstFile = new File(dstDir, filenameBuilder.toString());
        // 不断检查, 找到不重复的文件名
        while (dstFile.exists()) {
            pureFilenameBuilder = new StringBuilder(mySuffix.curPrefix);
            ++mySuffix.number;
            pureFilenameBuilder.append("(").append(mySuffix.number).append(")");
            filenameBuilder = pureFilenameBuilder.append(suffix);
            dstFile = new File(dstDir, filenameBuilder.toString());
        }
        CloudServiceUtils.logDebug("FileNameUtils", "dstFile = " + dstFile.getAbsolutePath());
        return dstFile;
    }

    /**
     * Returns number 0, an empty curSuffix and the whole name as prefix unless a "(digits)" group
     * ends the name.
     */
    private static FileSuffix parseNumberedSuffix(String curFilename) {

        // 检查数字
        Pattern pattern = Pattern.compile("\\(\\d+\\)");
        Matcher matcher = pattern.matcher(curFilename);
        // 以 filename(1) 为例进行解释会更加清晰
        // curSuffix = "(1)" curPrefix = "filename"

        FileSuffix mySuffix = new FileSuffix(0, "", curFilename);
        while (matcher.find()) {
            System.out.println(matcher.group() + " index = " + curFilename.indexOf((matcher.group())));
            System.out.println("end " + matcher.end());
            // 仅仅匹配到最后结尾才同意
            if (matcher.end() == curFilename.length()) {
                mySuffix.curSuffix = matcher.group();
                String numString = mySuffix.curSuffix.replace("(", "").replace(")", "");
                // A digit run beyond int range, such as "(99999999999)", makes parseInt throw
                // NumberFormatException out of getUniqueFile.
                mySuffix.number = Integer.parseInt(numString);
                int index = matcher.start();
                if (index == 0) { // filename本身是"(1)"形式
                    mySuffix.curPrefix = "";
                } else {
                    mySuffix.curPrefix = curFilename.substring(0, index);
                }
            }
        }
        System.out.println(mySuffix);
        return mySuffix;
    }
}
