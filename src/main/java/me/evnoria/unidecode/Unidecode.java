/*
 * Transliterates strings to ASCII by table lookup: ASCII characters pass through, and each other
 * character in the Basic Multilingual Plane becomes the entry at its low byte in a table chosen by
 * its high byte. decode walks the input and calls loadBlock, which reads each table resource once
 * into a static 256-slot cache shared by all callers.
 */
package me.evnoria.unidecode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * <p>较快的将 Unicode 字符串转为拼音 ASCII 字符串.</p>
 * 
 * <p>unidecode 的外观模式, 并提供缓存以提升性能</p>
 */
public final class Unidecode {

  /**
   * 缓存已经使用过的字典块
   */
  private static final String[][] blockCache = new String[256][];

  /**
   * 将包含 Unicode 字符的字符串进行快速的转换
   * @param input
   *          原始字符串.
   * @return 转换后的字符串.
   */
  public static String decode(String input) {
    if (input == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < input.length(); i++) {
      char character = input.charAt(i);
      int point = input.codePointAt(i);
      if (point < 128) { // ASCII
        sb.append(character);
      } else if (point <= 0xFFFF) { // 基本多文种平面
        int offset = point % 256;
        // Example: U+4E2D gives block 0x4E, read from resource /data/X04e, and offset 0x2D, the
        // table's 46th line.
        String[] bitmap = loadBlock(point >> 8);
        if (bitmap != null && bitmap.length > offset) {
          sb.append(bitmap[offset]);
        }
      }
    }
    // Trims whitespace from both ends of the whole result, including any that came from ASCII
    // input.
    return sb.toString().trim();
  }

  /**
   * 根据范围 (按照 Unicode 拆分 256 个字符下放为一个文件), 装载该范围内的汉字拼音.
   * 
   * @param grouppoint
   *          Unicode 范围
   * @return 汉字拼音数组
   */
  private static String[] loadBlock(int grouppoint) {
    Object result = blockCache[grouppoint];
    if (result == null) {
      BufferedReader reader = null;
      try {
        reader = new BufferedReader(new InputStreamReader(Unidecode.class
            .getResourceAsStream(String.format("/data/X%03x", grouppoint))));
        String line;
        String codekey[] = new String[256];
        result = codekey;
        int i = 0;
        while ((line = reader.readLine()) != null) {
          codekey[i++] = line;
        }
        blockCache[grouppoint] = codekey;
      } catch (Exception e) {
        // 读取失败时缓存空块, 之后的查询直接返回 null
        blockCache[grouppoint] = new String[0];
      } finally {
        if (reader != null) {
          try {
            reader.close();
          } catch (IOException e) {
          }
        }
      }
    } else if (((String[]) result).length == 0) {
      result = null;
    }
    return (String[]) result;
  }

  private Unidecode() {
  }

}
