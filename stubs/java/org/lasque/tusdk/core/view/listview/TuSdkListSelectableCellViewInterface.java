/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.core.view.listview.TuSdkListSelectableCellViewInterface, a cell that shows
 * whether it is selected.
 */
package org.lasque.tusdk.core.view.listview;

public interface TuSdkListSelectableCellViewInterface
{
	void onCellSelected(int position);

	void onCellDeselected();
}
