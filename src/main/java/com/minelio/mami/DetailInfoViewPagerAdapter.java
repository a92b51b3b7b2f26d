/*
 * Supplies one full-size ImageView per item of list to a ViewPager, loading each image with Glide
 * from url plus the item's image plus imageSize, with def_img_bg shown on error. Tapping a page
 * sends the handler a message with what 0x61 and the page index under "position". Pages are keyed
 * by their own view, so removing a page is a plain removeView.
 */
package com.minelio.mami;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.minelio.bean.json.WebMultiUserImageBean;

import java.util.List;

public class DetailInfoViewPagerAdapter extends PagerAdapter{

	List<WebMultiUserImageBean> list;

	String url;

	String imageSize;

	int number = 0;

	Handler handler;

	public DetailInfoViewPagerAdapter(List<WebMultiUserImageBean> list, int number ,String url, Handler handler, int width, String imageSize){
		this.imageSize = imageSize;
		this.url = url;
		this.list = list;
		this.number = number;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View instantiateItem(ViewGroup container, final int position) {

		ImageView vImageView = new ImageView(container.getContext());
		vImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		Glide.with(container.getContext())
				.load(url+list.get(position).getImage()+imageSize)
				.fitCenter()
				.error(container.getContext().getResources().getDrawable(R.drawable.def_img_bg))
			.into(vImageView);
		vImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new Message is built for each tap; the receiving Handler reads the index from
				// its Bundle.
				Message vMessage = new Message();
				Bundle vBundle = new Bundle();
				vBundle.putInt("position", position);
				vMessage.setData(vBundle);
				vMessage.what = 0x61;
				handler.sendMessage(vMessage);
			}
		});
		container.addView(vImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return vImageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the key, so an identity comparison is
		// enough.
		return view == object;
	}

}
