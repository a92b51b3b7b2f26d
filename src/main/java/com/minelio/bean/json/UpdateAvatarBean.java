/*
 * Adds one string property, qiniuUrl, to BaseJsonBean, stored and returned as given.
 */
package com.minelio.bean.json;

public class UpdateAvatarBean extends BaseJsonBean {
    private String qiniuUrl;

    public String getQiniuUrl() {
        return qiniuUrl;
    }

    public void setQiniuUrl(String qiniuUrl) {
        this.qiniuUrl = qiniuUrl;
    }
}
