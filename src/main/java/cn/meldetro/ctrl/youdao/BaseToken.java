package cn.meldetro.ctrl.youdao;

/**
 * OAuth state kept in preferences: request token (step 1), verifier (step 2), access token
 * (step 3); an empty field means that step is still to do.
 */
public class BaseToken {
	/**
	 * Fields start as "" and not null, so ChildHttpApi can test length() > 0 on a fresh token.
	 */
	public String oauth_token1 = "";
	public String oauth_token_secret1 = "";
	public String oauth_verifier = "";
	public String oauth_token3 = "";
	public String oauth_token_secret3 = "";
}
