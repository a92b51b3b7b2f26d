package com.minelio.bean;

/**
 * A brand of the brand list. No caller reads a member of it.
 */
public class WebBrandBean {
}
