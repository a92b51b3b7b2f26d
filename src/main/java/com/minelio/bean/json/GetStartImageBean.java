/*
 * An empty subclass of BaseJsonBean that adds no fields or methods.
 */
package com.minelio.bean.json;

public class GetStartImageBean extends BaseJsonBean{

}
