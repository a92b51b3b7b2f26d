/*
 * A Serializable holder for one mood label: a text, two int codes (expression and
 * expressionLocation) and a pair of floats for x and y. All five are plain properties with no
 * checks or conversions, and WebMultiUserImageBean keeps lists of this type.
 */
package com.minelio.bean.json;

import java.io.Serializable;

public class WebImageMoodBean implements Serializable {

    private String moodContent;

    private int expression;

    private int expressionLocation;

    /**
     * Unset numbers default to 0, so a label whose position was never set reads as 0 on both axes.
     */
    private float percentX;

    private float percentY;

    public String getMoodContent() {
        return moodContent;
    }

    public void setMoodContent(String moodContent) {
        this.moodContent = moodContent;
    }

    public int getExpression() {
        return expression;
    }

    public void setExpression(int expression) {
        this.expression = expression;
    }

    public int getExpressionLocation() {
        return expressionLocation;
    }

    public void setExpressionLocation(int expressionLocation) {
        this.expressionLocation = expressionLocation;
    }

    public float getPercentX() {
        return percentX;
    }

    public void setPercentX(float percentX) {
        this.percentX = percentX;
    }

    public float getPercentY() {
        return percentY;
    }

    public void setPercentY(float percentY) {
        this.percentY = percentY;
    }
}
