/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.core.gpuimage.extend.FilterParameter, a filter's named arguments.
 */
package org.lasque.tusdk.core.gpuimage.extend;

import java.util.ArrayList;

public class FilterParameter
{
	/** A filter that takes arguments. */
	public interface FilterParameterInterface
	{
		FilterParameter getParameter();

		void setParameter(FilterParameter parameter);

		/** Applies the arguments that changed. */
		void submitParameter();
	}

	/** One float argument with its default and range. */
	public static class FilterArg
	{
		private final String key;
		private final float defaultValue;
		private final float minValue;
		private final float maxValue;
		private float value;

		FilterArg(String key, float value, float minValue, float maxValue)
		{
			this.key = key;
			this.value = value;
			this.defaultValue = value;
			this.minValue = minValue;
			this.maxValue = maxValue;
		}

		public String getKey()
		{
			return key;
		}

		public float getValue()
		{
			return value;
		}

		boolean isChanged()
		{
			return value != defaultValue;
		}
	}

	private final ArrayList<FilterArg> args = new ArrayList<FilterArg>();

	public FilterParameter()
	{
	}

	public void appendFloatArg(String key, float value, float minValue, float maxValue)
	{
		args.add(new FilterArg(key, value, minValue, maxValue));
	}

	public ArrayList<FilterArg> getArgs()
	{
		return args;
	}

	/** The arguments whose value is no longer their default. */
	public ArrayList<FilterArg> changedArgs()
	{
		ArrayList<FilterArg> changed = new ArrayList<FilterArg>();
		for (FilterArg arg : args)
		{
			if (arg.isChanged()) changed.add(arg);
		}
		return changed;
	}
}
