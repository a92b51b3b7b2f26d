/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.impl.components.widget.sticker.StickerText, one text of a text sticker. The
 * project's StickerItem only holds these in a list.
 */
package org.lasque.tusdk.impl.components.widget.sticker;

public class StickerText
{
}
