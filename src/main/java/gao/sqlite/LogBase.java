/*
 * Debug logging hooks that take a string or class tag with a message.
 */
package gao.sqlite;

public class LogBase
{

	public static void d(String fun,String info)
	{
	}

	public static void d(Class<?> where,String info)
	{
	}
}
