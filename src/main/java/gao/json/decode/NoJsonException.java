/*
 * Signals text that cannot match the expected token or order.
 */
package gao.json.decode;

public class NoJsonException extends Exception
{
	public NoJsonException (String s)
	{
		super (s);
	}
}
