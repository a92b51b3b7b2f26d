package com.minelio.mami.filter;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;

import org.lasque.tusdk.core.gpuimage.GPUImageFilter;

/**
 * The named picture filters the mood editor offers, as TuSDK filters. Each name has its own
 * filter class, so the editor sees a change of filter as a change of class. A filter renders
 * through TuSDK's GPUImageFilter, which hands the picture through as it is.
 */
public class GPUImageFilterTools {

	/** The filter for the type. */
	public static GPUImageFilter createFilterForType(final Context context, final FilterType type) {
		switch (type) {
		case I_VALENCIA:
			return new ValenciaFilter();
		case I_HEFE:
			return new HefeFilter();
		case I_EARLYBIRD:
			return new EarlybirdFilter();
		case I_1977:
			return new In1977Filter();
		case I_AMARO:
			return new AmaroFilter();
		case I_XPROII:
			return new XproIIFilter();
		case SEPIA:
			return new SepiaFilter();
		case I_SUTRO:
			return new SutroFilter();
		case I_HUDSON:
			return new HudsonFilter();
		case I_LOMO:
			return new LomoFilter();
		case I_TOASTER:
			return new ToasterFilter();
		case I_BRANNAN:
			return new BrannanFilter();
		case I_INKWELL:
			return new InkwellFilter();
		case I_NASHVILLE:
			return new NashvilleFilter();
		case I_RISE:
			return new RiseFilter();
		default:
			throw new IllegalStateException("No filter of that type!");
		}
	}

	public enum FilterType {
		I_VALENCIA, I_HEFE, I_EARLYBIRD, I_1977, I_AMARO, I_XPROII, SEPIA, I_SUTRO, I_HUDSON, I_LOMO, I_TOASTER, I_BRANNAN, I_INKWELL, I_NASHVILLE, I_RISE
	}

	/** Filter names and their types, in the order shown. */
	public static class FilterList {
		public List<String> names = new LinkedList<String>();
		public List<FilterType> filters = new LinkedList<FilterType>();

		public void addFilter(final String name, final FilterType filter) {
			names.add(name);
			filters.add(filter);
		}
	}

	/** Holds the filter whose strength would be adjusted. */
	public static class FilterAdjuster {
		private final GPUImageFilter filter;

		public FilterAdjuster(final GPUImageFilter filter) {
			this.filter = filter;
		}
	}

	public static class ValenciaFilter extends GPUImageFilter {
	}

	public static class HefeFilter extends GPUImageFilter {
	}

	public static class EarlybirdFilter extends GPUImageFilter {
	}

	public static class In1977Filter extends GPUImageFilter {
	}

	public static class AmaroFilter extends GPUImageFilter {
	}

	public static class XproIIFilter extends GPUImageFilter {
	}

	public static class SepiaFilter extends GPUImageFilter {
	}

	public static class SutroFilter extends GPUImageFilter {
	}

	public static class HudsonFilter extends GPUImageFilter {
	}

	public static class LomoFilter extends GPUImageFilter {
	}

	public static class ToasterFilter extends GPUImageFilter {
	}

	public static class BrannanFilter extends GPUImageFilter {
	}

	public static class InkwellFilter extends GPUImageFilter {
	}

	public static class NashvilleFilter extends GPUImageFilter {
	}

	public static class RiseFilter extends GPUImageFilter {
	}
}
