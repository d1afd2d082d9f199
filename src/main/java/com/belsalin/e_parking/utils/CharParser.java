/*
 * Converts Chinese text to lowercase pinyin without tones or separators, using one shared, lazily
 * created pinyin4j output format. If the format combination is rejected, the input string is
 * returned unchanged.
 */
package com.belsalin.e_parking.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（交给pinyin4j），例如 北京 → beijing
 */
public class CharParser {

	private static CharParser charParser = null;
	private HanyuPinyinOutputFormat format;

	private CharParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 绿 becomes lv.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized CharParser getInstance() {
		if (charParser == null) {
			charParser = new CharParser();
		}
		return charParser;
	}

	/**
	 * 返回整个字符串的拼音：词库里有的词按词的读音（重庆 → chongqing），
	 * 其余多音字取第一个读音，非汉字原样保留
	 */
	public String getSelling(String chs) {
		try {
			return PinyinHelper.toHanYuPinyinString(chs, format, "", true);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
			return chs;
		}
	}
}
