/*
 * Turns counts into short labels in three tiers: the raw number, "k" for thousands and "w" for
 * ten-thousands. The methods differ only in what they return for zero or less and in whether the
 * "k" tier exists.
 */
package com.veltenor.note.ui.common.util;

import com.veltenor.note.library.utils.NumberUtils;

/**
 * 格式化 显示几个 k   几个w
 */
public class CountFormatter {

  public static String formatCount(int count) {
    // Values from 9500 up already use "w", so 9500 to 9999 never show as "k".
    if (count >= 9500) {
      return NumberUtils.divide(count, 10000.0, 1) + "w";
    } else if (count >= 1000) {
      return NumberUtils.divide(count, 1000.0, 1) + "k";
    } else if (count > 0) {
      return String.valueOf(count);
    } else {
      return "";
    }
  }

  public static String formatCountWithDefault(int count, String str) {
    if (count >= 9500) {
      return NumberUtils.divide(count, 10000.0, 1) + "w";
    } else if (count >= 1000) {
      return NumberUtils.divide(count, 1000.0, 1) + "k";
    } else if (count > 0) {
      return String.valueOf(count);
    } else {
      return str;
    }
  }
  /**
   * This method has no "k" tier: 5000 shows as "5000".
   */
  public static String formatCountNoZero(int count, String str) {
    if (count >= 9500) {
      return NumberUtils.divide(count, 10000.0, 1) + "w";
    } else if (count > 0) {
      return String.valueOf(count);
    } else {
      return str;
    }
  }
}
