/*
 * Hex color string constants, in six- or eight-digit form, for common colors and bar colors.
 */
package cn.meldetro.ctrl.interfaces;

public interface ColorFace
{
	String COMMON_WHITE = "#ffffff";
	String COMMON_BLACK = "#000000";
	String COMMON_BLUE = "#01a9f0";
	String COMMON_RANSPARENT = "#00000000";
	String COMMON_GRAY = "#d4d4d4";
	String COMMON_BAR_BLUE = "#1a6e91";//栏目蓝色
	String COMMON_BAR_TRANSPARENT = "#50333333";
	String COMMON_BAR_WHITE = "#bfbfbf";//栏目白色
}
