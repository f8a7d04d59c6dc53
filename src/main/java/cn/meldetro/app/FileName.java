/*
 * Interface constants: the sensitive-words text file name and its path string.
 */
package cn.meldetro.app;

public interface FileName {
	public static final String SensitiveWordsFileName = "sensitive_words.txt";
	public static final String SensitiveWordsFilePath = "word";
}
