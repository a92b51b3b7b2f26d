/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.core.gpuimage.extend.FiltersConfig, the filter codes the SDK knows. Here those
 * are the codes the app configures through FilterManager.configSampleTask.
 */
package org.lasque.tusdk.core.gpuimage.extend;

import java.util.ArrayList;
import java.util.List;

public class FiltersConfig
{
	public static FiltersConfig shared = new FiltersConfig();

	private final List<String> codes = new ArrayList<String>();

	void addCodes(List<String> filterCodes)
	{
		for (String code : filterCodes)
		{
			if (!codes.contains(code)) codes.add(code);
		}
	}

	/** The given names that are known filter codes, in their order; null for null. */
	public List<String> verifyNames(List<String> names)
	{
		if (names == null) return null;
		List<String> verified = new ArrayList<String>();
		for (String name : names)
		{
			if (codes.contains(name)) verified.add(name);
		}
		return verified;
	}
}
