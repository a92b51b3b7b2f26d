package com.minelio.bean;

import com.minelio.bean.json.WebImageMoodBean;

/**
  * 妈咪圈晒单心情对象
  */
public class ImageMoodListBean extends WebImageMoodBean{


}
