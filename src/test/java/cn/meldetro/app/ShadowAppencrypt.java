package cn.meldetro.app;

import cn.meldetro.ctrl.appencrypt.Appencrypt;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's stand-in for the native library appmain behind Appencrypt, which is not in the tree:
 * its loader is skipped, and Robolectric answers the native calls with nothing (length 0), so
 * requests to the server go out empty. Named in robolectric.properties.
 */
@Implements(Appencrypt.class)
public class ShadowAppencrypt {
	@Implementation
	protected static void __staticInitializer__() {
	}
}
