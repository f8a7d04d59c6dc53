/*
 * Signals input ended mid-token; more text may complete it.
 */
package gao.json.decode;

public class NoEndException extends Exception
{
	public NoEndException (String s)
	{
		super (s);
	}
}
