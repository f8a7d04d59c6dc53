/*
 * Writes rows of strings as a SpreadsheetML workbook encoded in UTF-8. initExcel rewrites the file
 * with the opening markup, a header row and the closing TAIL. writeObjListToExcel reads the file
 * back, cuts it at the last TAIL, appends the new rows, and closes it again. getTagStr and
 * getModNoteStr build single cell values from a card's tags and notes.
 */
package cn.meldetro.app.managemultypeople;

import android.content.Context;

import cn.meldetro.app.search.model.ModelWithSelectTags;
import cn.meldetro.ctrl.models.ModNote;
import cn.meldetro.module.util.FileUtility;

import gao.arraylist.ArrayListSort;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * 以 Excel 可打开的 XML 表格（SpreadsheetML）写出通讯录：initExcel 建表并写表头，writeObjListToExcel 追加数据行
 */
public class ExcelUtils {
	/**
	 * writeObjListToExcel appends by searching for TAIL exactly as written here, so these two
	 * strings must stay in step with each other.
	 */
	private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n"
			+ "<Worksheet ss:Name=\"Sheet1\"><Table>\n";
	private static final String TAIL = "</Table></Worksheet></Workbook>\n";

	public static void initExcel(String fileName, String[] colName) {
		StringBuilder sb = new StringBuilder(HEAD);
		appendRow(sb, Arrays.asList(colName));
		// Overwrites any existing file, leaving only the header row.
		write(new File(fileName), sb.append(TAIL).toString());
	}

	public static void writeObjListToExcel(List<? extends List<String>> objList, String fileName, Context context) {
		File file = new File(fileName);
		// A missing file starts from an empty workbook made of HEAD plus TAIL.
		byte[] old = file.exists() ? FileUtility.readBytes(file) : null;
		String doc = old != null ? new String(old, StandardCharsets.UTF_8) : HEAD + TAIL;
		// Keeps everything before the last TAIL so the new rows land inside the table; for example
		// HEAD + header row + TAIL becomes HEAD + header row.
		StringBuilder sb = new StringBuilder(doc.substring(0, Math.max(doc.lastIndexOf(TAIL), 0)));
		for (List<String> row : objList) {
			appendRow(sb, row);
		}
		write(file, sb.append(TAIL).toString());
	}

	/** 名片已加的标签，以逗号分隔 */
	public static String getTagStr(List<ModelWithSelectTags> tags) {
		StringBuilder sb = new StringBuilder();
		if (tags != null) {
			for (ModelWithSelectTags tag : tags) {
				// Entries that are not selected, or that have no tag object, are skipped; a null
				// list gives an empty string.
				if (tag.isSelect && tag.tag != null) {
					sb.append(sb.length() > 0 ? "," : "").append(tag.tag.tagname);
				}
			}
		}
		return sb.toString();
	}

	/** 名片的全部备注，以分号分隔 */
	public static String getModNoteStr(ArrayListSort<ModNote> notes) {
		StringBuilder sb = new StringBuilder();
		if (notes != null) {
			for (ModNote note : notes) {
				sb.append(sb.length() > 0 ? ";" : "").append(note.note);
			}
		}
		return sb.toString();
	}

	private static void appendRow(StringBuilder sb, List<String> cells) {
		sb.append("<Row>");
		for (String cell : cells) {
			// The ampersand is escaped first so the entities added for < and > are not escaped a
			// second time. A null cell becomes an empty cell.
			String text = cell == null ? "" : cell.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			sb.append("<Cell><Data ss:Type=\"String\">").append(text).append("</Data></Cell>");
		}
		sb.append("</Row>\n");
	}

	private static void write(File file, String text) {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			// Write failures are only printed. Callers are not told, and the file may be left
			// partly written.
			e.printStackTrace();
		}
	}
}
