/*
 * Adds to BaseJsonBean a boolean update flag, false by default, and an int newPushMessageType that
 * starts at 1 rather than 0.
 */
package com.minelio.bean.json;

public class GetUserMessageCountBean extends BaseJsonBean{

    private boolean isUpdate;

    private int newPushMessageType=1;

    public boolean isUpdate() {
        return isUpdate;
    }

    /**
     * The boolean property follows the isX/setX pattern, so its setter is named setUpdate, not
     * setIsUpdate.
     */
    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public int getNewPushMessageType() {
        return newPushMessageType;
    }

    public void setNewPushMessageType(int newPushMessageType) {
        this.newPushMessageType = newPushMessageType;
    }
}
