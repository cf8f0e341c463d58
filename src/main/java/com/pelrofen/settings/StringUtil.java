/*
 * String helpers for search, validation, sharing and file display. For searching,
 * compileSearchPattern escapes the key and ignores case, and highlightMatches paints a background
 * span on every match of that pattern. The other methods check email and file-name text, build
 * share subjects and OCR text file names, and format paper sizes, byte counts and dates.
 */
package com.pelrofen.settings;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.webstorage.util.FileNameUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /** 查找相关的Pattern对象 */
    public static Pattern compileSearchPattern(String key){
        // A null or empty key gives null, which makes highlightMatches return null.
        if (!TextUtils.isEmpty(key)) {
            return Pattern.compile(escapeRegex(key), Pattern.CASE_INSENSITIVE);// Ignore case
        } else {
            return null;
        }
    }
    
    /**
     * 转移、转义正则中的特殊字符，进入正则表达式
     */ 
    public static String escapeRegex(String patternStr) { 
        // Copies each character and puts a backslash before any regex metacharacter in the set
        // below, so the key is matched literally: "a.b" becomes "a\.b" and "(1)" becomes "\(1\)".
        StringBuffer escape = new StringBuffer(); 
        for (int i = 0; i < patternStr.length(); i++) {      
            String substring = String.valueOf(patternStr.charAt(i));
            if ("\\^$*+?()|{},[].".contains(substring)) { 
                escape.append("\\"); 
            }
            escape.append(substring);  
        } 
        return escape.toString(); 
    }

    
    /**
     * Returns null when the text is empty or no pattern is given; otherwise every match gets its
     * own span, e.g. "Scan scan" with key "scan" highlights both words.
     */
    public static SpannableStringBuilder highlightMatches(String patternStr, Pattern pattern, Context context) {
        SpannableStringBuilder ssb = null;
        if (!TextUtils.isEmpty(patternStr) && pattern != null && patternStr != null) {
            ssb = new SpannableStringBuilder(patternStr);
            Matcher matcher = pattern.matcher(patternStr);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                ssb.setSpan(
                        new BackgroundColorSpan(
                                context.getResources().getColor(R.color.color_search_hight_light_bg)), 
                        start, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;
    }

    /**
     * Anchored at the start but not the end, so find succeeds whenever the local part begins with
     * a letter or digit.
     */
    private static Pattern emailLocalPattern = Pattern.compile("^[A-Za-z0-9]+([_+-\\.]?[A-Za-z0-9]+)*");
    /**
     * Anchored at the end, so the domain must finish with a dot followed by letters or digits:
     * "x.com" passes and "localhost" fails.
     */
    private static Pattern emailDomainPattern = Pattern.compile("[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$");

    public static boolean isEmailFormat(String email) {
        long l1 = System.currentTimeMillis();
        boolean ok = false;
        if(!TextUtils.isEmpty(email)){
            // Exactly one "@" is required: "a@b@c" splits into three parts and fails, and "a@"
            // splits into one part because split drops trailing empty strings.
            String[] ss = email.split("@");
            if(ss.length == 2){
                Matcher m = emailLocalPattern.matcher(ss[0]);
                ok = m.find();
                if(ok){
                    m = emailDomainPattern.matcher(ss[1]);
                    ok &= m.find();
                }
            }
        }
        Logger.log("StringUtil", "isEmailFormat: "+ email+ " = "+ ok+", cost = "+ (System.currentTimeMillis() - l1) );
        return ok;
    }

    private static Pattern invalidCharPattern;
    public static boolean isValidFileName(String email){
    	final String pattern2 = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
    	// Compiled on first use and kept for later calls.
    	if(invalidCharPattern == null)
    		invalidCharPattern = Pattern.compile(pattern2);
    	Matcher m = invalidCharPattern.matcher(email);
    	// Any listed punctuation, ASCII or full-width, makes the name invalid: "a.pdf" and
    	// "scan?1" fail, while "scan_1" passes.
    	return !m.find();
    }
    

	/**
	 * 获取图片分享的Subject
	 * @param context
	 * @param filename 文件名
	 * @param pageCount 页数
	 * @param n 分享类型
	 * @return subject，未知类型时为null
	 */
    public static String  getShareSubject(Context context, String filename,int pageCount, int n)
	{
		
		// Types 0 to 3 each pick a subject, and any other type leaves it null. Paid builds use the
		// bare file name for types 0 and 3, while free builds wrap it in a resource string.
		String subject = null;
		if(ScannerApplication.isPayVersion())
		{
			switch(n)
			{
			case 0:
				subject = filename;
				break;
			case 1:
				subject = context.getString(R.string.a_subject_share_multi_docs_paid, pageCount);
				break;
			case 2:
				subject = filename + context.getString(R.string.a_subject_share_one_page_paid, pageCount);
				break;
			case 3:
				subject = filename;
				break;
			}
		}
		else
		{
			switch(n)
			{
			case 1:
				subject = context.getString(R.string.a_subject_share_multi_docs,pageCount);
				break;
			case 0:
				subject = context.getString(R.string.a_subject_share_one_doc,filename);
				break;
			case 2:
				subject = filename + context.getString(R.string.a_subject_share_one_page, pageCount);
				break;
			case 3:
				subject = context.getString(R.string.a_subject_share_multi_pages,filename);
				break;
			}
		}
		Logger.log("StringUtil","getShareSubject = "+subject + ", flag = "+ n);
		return subject;
	}

	public static String formatPaperSize(int w, int h) {
		StringBuilder sb = new StringBuilder();
		// Each dimension is scaled by 25.4/720 and shown to one decimal in the default locale,
		// e.g. 720 by 1440 gives "25.4cm × 50.8cm".
		sb.append(String.format("%.1f", w * 25.4 / 720.0)).append("cm × ")
		  .append(String.format("%.1f", h * 25.4 / 720.0)).append("cm");
		return sb.toString();		
	}

	public static File getOcrTextFile(String imageName, String fileName,int index, String directory, boolean bNotRandomFileName) {
        String prefix = "cs_ocr_" + imageName + "_";
		String textName;
		// An empty file name falls back to the index: image "p1" with index 2 gives
		// "cs_ocr_p1_2.txt".
		if(TextUtils.isEmpty(fileName))
            textName = prefix + index;
		else
			textName = prefix + fileName;
		textName += ".txt";
		
		File file = new File(directory, textName);
		// The plain name is used when asked for or when no file has it yet; otherwise
		// FileNameUtils.getUniqueFile picks another name.
		if(bNotRandomFileName || !file.exists()){
			return file;
		}
		return FileNameUtils.getUniqueFile(file);
	}	
	
	/**
	 * 将文件大小转换为易读的格式
	 * @param filePath 文件路径
	 * @return 格式化后的文件大小
	 */
	public static String formatFileSize(String filePath){
		long length = 0;
		// A missing file counts as 0 bytes and formats as "0KB".
		if (Logger.isFileExists(filePath)) {
			File imageFile = new File(filePath);
			length = imageFile.length();
		}
		return formatSize(length);
	}
	
	/**
	 * 格式化文件大小
	 * @param sizeByte 字节数
	 * @return 以KB或MB表示的大小
	 */
	public static String formatSize(long sizeByte){
		// Integer division happens before widening to double, so 1536 bytes gives "1KB". Above
		// 1024 KB the size is shown in MB, e.g. 3145728 bytes gives "3.00MB".
		double sizeKB = sizeByte / ( 1024L );
		if(sizeKB > 1024){
			double size = sizeKB / (1024);
			return String.format("%.2fMB", size);
		}
		return String.format("%.0fKB", sizeKB);
	}

    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");
    private static SimpleDateFormat shortDateFormat = new SimpleDateFormat(
            "MM-dd HH:mm");
    
	/** Format Date as a readable String */
    public static String formatDate(long millSeconds) {
        // Formats in the default time zone, e.g. "2020-01-31 09:05" style.
        return dateTimeFormat.format(new Date(millSeconds));
    }
}
