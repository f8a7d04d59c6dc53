/*
 * Declares an empty class with no fields or methods.
 */
package cn.meldetro.app.simple.record.util;

public class RecordUtil {
}
