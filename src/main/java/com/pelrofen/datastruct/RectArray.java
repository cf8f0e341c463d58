/*
 * Stores rectangles as a flat int array of x, y, width, height groups and converts between that
 * array, a '#'-separated string and android Rect objects. The string constructor derives count
 * from the parsed length. The 2-D constructor copies the first count rows.
 */
package com.pelrofen.datastruct;

import android.graphics.Rect;
import android.text.TextUtils;

/*
 * 这个类是一个所有矩形的数组, 以及可以进行一些操作
 */

public class RectArray {
	/**
	 * 保存矩形的数组. 矩形表示包括 x,y,width,height
	 * 
	 */
	private int[] rects;

	/**
	 * 当前读操作矩形的组数
	 */
	private int count;

	public RectArray(String str) {
		rects = parseRects(str);
		computeCount();
	}

	/**
	 * 构造函数
	 * 
	 * @param des
	 *            源数组
	 * @param count
	 *            矩形数量
	 */
	public RectArray(int[][] des, int count) {
		// Expects des to have at least count rows of at least four ints each; a negative count
		// throws when the array is sized.
		this.count = count;
		rects = new int[this.count * 4];
		for (int i = 0; i < this.count; ++i)
			for (int k = 0; k < 4; ++k)
				rects[i * 4 + k] = des[i][k];
	}

	/*
	 * 计算并修改count
	 */
	private void computeCount() {
		// -1 marks a string that failed to parse; with it getRect returns null for every index and
		// toString returns null.
		if (rects != null)
			count = rects.length / 4;
		else
			count = -1;
	}

	/*
	 * 转化为"#"分开的矩形的字符串
	 * 
	 * @return 矩形字符串
	 */
	public String toString() {
		return formatRects(rects);
	}

	/**
	 * 获取一共有多少矩形
	 */
	public int getCount() {
		return count;
	}

	/*
	 * 获取矩形, 按倒序取
	 * 
	 * @param 矩形的索引, 从0开始, 0返回的是存储的最后一个矩形, 即count-1
	 * 
	 * @return 矩形的引用, 如果超出会返回null
	 */
	public Rect getRect(int idx) {
		// Counts from the end of storage: with count 3, index 0 reads offsets 8 to 11. The stored
		// width and height become right = left + width and bottom = top + height.
		idx = count - idx - 1;
		if (idx < 0 || idx >= count)
			return null;
		Rect rect = new Rect();
		rect.left = rects[4 * idx];
		rect.top = rects[4 * idx + 1];
		rect.right = rect.left + rects[4 * idx + 2];
		rect.bottom = rect.top + rects[4 * idx + 3];
		return rect;
	}

	/**
	 * 解析字符串，转化为矩形数组，字符串格式x1#y1#width1#height1#x2#y2#width2#height2#
	 * 
	 * @param rect
	 *            要解析的字符串
	 * @return 解析后的矩形数组，如果字符串错误则为null
	 */
	private static int[] parseRects(String rect) {
		int[] result = null;
		if (!TextUtils.isEmpty(rect)) {
			String[] rectArray = rect.split("#");
			int count = rectArray.length;
			// Rejects strings whose piece count is not a multiple of four. split drops trailing
			// empty pieces, so "1#2#3#4#" is accepted as one rectangle.
			if (rectArray != null && count > 0 && count % 4 == 0) {
				result = new int[count];
				for (int i = 0; i < count; ++i) {
					// Short.valueOf throws NumberFormatException for non-numbers or values outside
					// -32768 to 32767, and nothing here catches it, so it leaves the constructor.
					result[i] = Short.valueOf(rectArray[i]);
				}
			}
		}
		return result;
	}

	/**
	 * 逆转函数，将矩形数组转化为字符串
	 * 
	 * @param rect
	 *            要转化的矩形数组
	 * @return 转化后的字符串，格式x1#y1#width1#height1#x2#y2#width2#height2，数组为空时为null
	 */
	private static String formatRects(int[] rect) {
		StringBuffer sb = null;
		if (rect != null && rect.length > 0) {
			sb = new StringBuffer();
			for (int i : rect) {
				sb.append(i);
				sb.append("#");
			}
			// Removes the final '#', so {1,2,3,4} becomes "1#2#3#4".
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb != null ? sb.toString() : null;
	}
}
