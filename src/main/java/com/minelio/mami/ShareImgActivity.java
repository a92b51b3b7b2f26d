package com.minelio.mami;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 以图片分享（系统配置 isShareImage 时）：同 ShareActivity 的页面和参数，只分享 MamiApplication.shareBitmap
 * （为空时分享页面上显示的图片）这张图，不带标题、文字和链接，所以不取分享模板。
 */
public class ShareImgActivity extends ShareActivity {

	@Override
	protected void share(SHARE_MEDIA platform) {
		ShareHelper.setShareContent(this, platform,
				mamiApplication.shareBitmap != null ? mamiApplication.shareBitmap : shownBitmap(), null, null, null);
		performShare(platform);
	}
}
