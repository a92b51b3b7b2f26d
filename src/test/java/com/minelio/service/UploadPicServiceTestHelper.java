package com.minelio.service;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.minelio.app.MamiApplication;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.AddUserImageListBean;
import com.minelio.bean.json.ImgWebMultiUserImageBean;
import com.minelio.bean.json.WebMultiUserImageBean;
import com.minelio.util.qiniu.Conf;

import java.util.ArrayList;
import java.util.List;

public class UploadPicServiceTestHelper {
	public static List<String> release(MamiApplication app, LoginConfig login, String comment, int count) {
		app.vWebMultiUserImageBeans = new ArrayList<ImgWebMultiUserImageBean>();
		List<WebMultiUserImageBean> pictures = new ArrayList<WebMultiUserImageBean>();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			Bitmap bitmap = Bitmap.createBitmap(30 + 10 * i, 40, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(i == 0 ? Color.RED : Color.BLUE);
			WebMultiUserImageBean picture = new WebMultiUserImageBean();
			picture.setImageRatio((double) bitmap.getWidth() / bitmap.getHeight());
			picture.setImage(login.getUserId() + "_" + Conf.getUploadFileName() + ".jpg");
			ImgWebMultiUserImageBean item = new ImgWebMultiUserImageBean();
			item.setBitmap(bitmap);
			item.setBitmapShow(bitmap);
			item.setWebMultiUserImageBean(picture);
			app.vWebMultiUserImageBeans.add(item);
			pictures.add(picture);
			names.add(picture.getImage());
		}
		AddUserImageListBean post = new AddUserImageListBean();
		post.setUserId(login.getUserId());
		post.setToken(login.getToken());
		post.setWebMultiUserImage(pictures);
		post.setComment(comment);
		app.addUserImageListBean = post;
		return names;
	}
}
