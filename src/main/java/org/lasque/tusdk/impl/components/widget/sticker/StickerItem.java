/*
 * Holds one sticker's data (a bitmap, a size, a lazily created list of text entries and a kind),
 * made through the two factories or the constructor.
 */
package org.lasque.tusdk.impl.components.widget.sticker;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.struct.TuSdkSize;

/**
 * 贴纸ITEM
 */
public class StickerItem 
{
	public static enum StickerType
	{
		/** 静态图片 */
		TypeImage,
			
		/** 文字 */
		TypeText,
	}
	private Bitmap image;
	
	private TuSdkSize size;
	
	private List<StickerText> texts;
	
	private StickerType type;
	

	/**
	 * 创建图片贴纸
	 */
	public static StickerItem createImage()
	{
		StickerItem item = new StickerItem(StickerType.TypeImage);
		return item;
	}
	
	
	/**
	 * 创建文字贴纸
	 */
	public static StickerItem createText()
	{
		StickerItem item = new StickerItem(StickerType.TypeText);
		return item;
	}
	
	/**
	 * 贴纸ITEM
	 */
	public StickerItem(StickerType type)
	{
		this.type = type;
	}
	
	public void appendText(StickerText text)
	{
		// Null entries are ignored; the list exists only after the first non-null append, so
		// getTexts returns null before that.
		if(text == null) return;
		if(texts == null)
		{
			texts = new ArrayList<StickerText>();
		}
		texts.add(text);
	}
	/**
	 * 图片
	 */
	public final Bitmap getImage()
	{
		return image;
	}
	
	public final TuSdkSize getSize()
	{
		// Derived from the image once and cached, so a size given earlier through setSize wins and
		// a later setImage does not refresh it.
		if(size == null && image != null)
		{
			size = TuSdkSize.create(image);
		}
		return size;
	}
	
	public final List<StickerText> getTexts()
	{
		return texts;
	}
	public StickerType getType() {
		// A null type, as from new StickerItem(null), is stored and reported as TypeImage.
		if(type == null)
		{
			type = StickerType.TypeImage;
		}
		return type;
	}
	
	public final void setSize (TuSdkSize size)
	{
		this.size = size;
	}
	
	public final void setImage(Bitmap image) 
	{
		this.image = image;
	}
}
