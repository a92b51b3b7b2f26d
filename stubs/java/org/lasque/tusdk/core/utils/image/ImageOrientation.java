/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.core.utils.image.ImageOrientation, how a stored picture must be turned to
 * stand upright (the eight EXIF orientations).
 */
package org.lasque.tusdk.core.utils.image;

public enum ImageOrientation
{
	/** Upright. */
	Up,
	/** Upside down: turn 180 degrees. */
	Down,
	/** Turn 270 degrees clockwise. */
	Left,
	/** Turn 90 degrees clockwise. */
	Right,
	/** Mirrored left to right. */
	UpMirrored,
	/** Mirrored top to bottom. */
	DownMirrored,
	/** Turn 90 degrees clockwise, then mirror left to right. */
	LeftMirrored,
	/** Turn 270 degrees clockwise, then mirror left to right. */
	RightMirrored
}
