/*
 * Wraps Android SharedPreferences: each call opens the named file through the stored Context and
 * reads or writes strings. The sp field is replaced on every call and only holds the last file
 * opened. saveArray and getArray store a list of maps as a count plus numbered string keys.
 */
package com.minelio.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class SharedPreferencesDispose {
	Context context;
	SharedPreferences sp;
	
	public SharedPreferencesDispose(Context cont){
		this.context = cont;
	}
	
	/**
	 * 
	 * @param srefname 设置名
	 * @param key      键
	 * @param val      值
	 */
	public void setData(String srefname, String key, String val) {
		// commit() writes synchronously; its boolean result is ignored here.
		sp = context.getSharedPreferences(srefname, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putString(key, val);
		e.commit();
	}
	
	/**
	 * 
	 * @param srefname 设置名
	 * @param key      键
	 */
	public String getData(String srefname, String key) {
		sp = context.getSharedPreferences(srefname, Context.MODE_PRIVATE);
		// Returns null when the key was never stored.
		return sp.getString(key, null);
	}
	 /**
	  * 一次保存数组key值唯一 数组值为hashmap，数组name不同，其余相同
	  * @param srefname 数组名称标识
	  * @param v   arraylist
	  */
	public void saveArray(String srefname,ArrayList<HashMap<String,Object>> v) {
		
		sp = context.getSharedPreferences(srefname, Context.MODE_APPEND);
		SharedPreferences.Editor e = sp.edit();
		// The list is flattened: three items give brandSize=3 and brandName0..2 and brandId0..2.
		// Each map must contain non-null brandName and brandId, since toString() is called on
		// both.
		e.putInt("brandSize", v.size());
		for (int i = 0; i < v.size(); i++) {
			HashMap<String,Object> t = v.get(i);
			e.putString("brandName"+i, t.get("brandName").toString());
			e.putString("brandId"+i, t.get("brandId").toString());
		}
		e.commit();
	}
	
	/**
	 * 获取本地values
	 * @param srefname 数组名称标识
	 */
	public ArrayList getArray(String srefname) {
		ArrayList<HashMap<String,Object>> v=new ArrayList<HashMap<String,Object>>();
		sp = context.getSharedPreferences(srefname, Context.MODE_APPEND);
		if(sp!=null){
			// Only brandSize entries are read, so numbered keys left over from a longer earlier
			// save are ignored; a missing entry comes back as an empty string.
			int k=sp.getInt("brandSize", 0); 
			for(int i=0;i<k;i++){
				HashMap<String,Object> t=new HashMap<String,Object>();
				t.put("brandName", sp.getString("brandName"+i, ""));
				t.put("brandId", sp.getString("brandId"+i, ""));
	            v.add(t);
	         }
		}
		return v;
	}
	
	/**
	 * 移除本地values
	 * @param srefname 名称标识
	 */
	public void remove(String srefname, String key) {
		sp = context.getSharedPreferences(srefname, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.remove(key);
		e.commit();
	}
}
