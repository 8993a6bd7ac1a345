// Stand-in for the chat SDK (com.easemob): its Chinese-to-pinyin helper, handing on to pinyin4j.
package com.easemob.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

public class HanziToPinyin {

    private static final HanziToPinyin instance = new HanziToPinyin();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private HanziToPinyin() {
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static HanziToPinyin getInstance() {
        return instance;
    }

    /** One token per character: a Chinese character gets its pinyin, any other keeps itself. */
    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        // Each character becomes its own token, whereas the SDK's helper joins a run of
        // non-Chinese characters into one token.
        for (int i = 0; i < input.length(); i++) {
            Token token = new Token();
            token.source = String.valueOf(input.charAt(i));
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(input.charAt(i), format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                throw new IllegalStateException(e);
            }
            token.target = pinyin != null && pinyin.length > 0 ? pinyin[0] : token.source;
            tokens.add(token);
        }
        return tokens;
    }

    public static class Token {
        /**
         * Never set here, so every token's type is 0, whereas the SDK's helper marks each token as
         * Latin, pinyin or unknown.
         */
        public int type;
        public String source;
        public String target;
    }
}
