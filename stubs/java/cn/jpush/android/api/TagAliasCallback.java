/*
 * Stand-in for the JPush SDK (cn.jpush.android.api.TagAliasCallback), which Maven Central does not
 * serve. A plain stand-in: there is no push service here.
 */
package cn.jpush.android.api;

import java.util.Set;

/**
 * Told the outcome of setting an alias and tags; code 0 is success.
 */
public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
