// Stand-in for the NetEase UI kit (written from this app's calls): finds and masks the words of the chat's sensitive-word list.
package com.netease.nim.uikit.common.util;

import java.util.HashSet;
import java.util.Set;

public class SensitiveWordsUtils {
    private static final Set<String> words = new HashSet<>();
    private static boolean init;

    public static void init(Set<String> sensitiveWords) {
        words.clear();
        for (String word : sensitiveWords) {
            if (word != null && !word.isEmpty()) {
                words.add(word);
            }
        }
        init = true;
    }

    public static boolean getutilInit() {
        return init;
    }

    public static void setInit(boolean value) {
        init = value;
    }

    public static boolean contains(String text) {
        for (String word : words) {
            if (text.contains(word)) {
                return true;
            }
        }
        return false;
    }

    public static String replaceSensitiveWord(String text, char replaceChar) {
        String result = text;
        for (String word : words) {
            if (result.contains(word)) {
                result = result.replace(word, new String(new char[word.length()]).replace('\0', replaceChar));
            }
        }
        return result;
    }
}
