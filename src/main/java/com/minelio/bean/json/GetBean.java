package com.minelio.bean.json;

/**
 * Adds nothing to BaseJsonBean; only the inherited fields are sent.
 */
public class GetBean extends BaseJsonBean {
}
