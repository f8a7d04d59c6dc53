/*
 * Checked exception carrying only a message; OrgArray throws it for negative indexes.
 */
package gao.json.encode;

public class OrgException extends Exception {
	private static final long serialVersionUID = -6771247992404029286L;
	public OrgException(String message){
		super(message);
	}
}
