package gao.json.decode;

/**
 * One level of the reading depth that MyJson.getOne reports: the key or index under which the
 * open container (or the finished value) sits in its parent.
 */
public class MyJsonInfo
{
	private String key;
	/**
	 * index stays 0 unless it is set.
	 */
	private int index;

	public String getKey ()
	{
		return key;
	}
	public void setKey (String key)
	{
		this.key=key;
	}
	public int getIndex ()
	{
		return index;
	}
	public void setIndex (int index)
	{
		this.index=index;
	}
}
