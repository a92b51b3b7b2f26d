/*
 * Lets the user pick a place and hands it back to the calling screen through setResult. On
 * creation it asks the AMap location service for a fix and posts itself as a 12-second timeout
 * task. The first fix replaces the default search centre and city, stops location updates and runs
 * a nearby POI search. Each edit of the search box reruns either that nearby search (empty text)
 * or a keyword search in the current city, and onPoiSearched fills the list only when the result
 * belongs to the latest query. Tapping a row or the saved-location row opens a dialog whose first
 * three buttons return result code 8 with coordinates, address, title and a showLocation value of
 * 2, 3 or 4; the "no location" entry returns code 9.
 */
package com.minelio.mami;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.umeng.analytics.MobclickAgent;
import com.minelio.adapter.LocationAdapter;
import com.minelio.bean.SystemConfig;
import com.minelio.util.ComUtilities;
import com.minelio.util.StringUtil;
import com.minelio.view.CleanabelEditText;
import com.minelio.view.niftydialog.Effectstype;
import com.minelio.view.niftydialog.NiftydialogBuilder1;

import java.util.List;

/**
 * Implementing Runnable lets the activity post itself to its own Handler, so run() acts as the
 * location timeout.
 */
public class LocationActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener,AMapLocationListener,Runnable {
	
	private ProgressDialog progDialog = null; //显示进度
	private PoiResult poiResult; // poi返回的结果
	/**
	 * Overwritten from tsearchType at the start of every nearby search; both start at 0, and
	 * nothing in this class assigns tsearchType, so the first case of the switch is the one taken
	 * here.
	 */
	private int searchType = 0; // 搜索模式
	private int tsearchType = 0; //临时模式
	private int currentPage = 0;// 当前页面，从0开始计数
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	/**
	 * Search centre for nearby searches until the first location fix replaces it with a new point;
	 * it is never set to null.
	 */
	private LatLonPoint lp=new LatLonPoint(39.908127, 116.375257);
	private TextView location_no;
	private LinearLayout location_history;
	private TextView location_history_name;
	private TextView location_history_address;
	private CleanabelEditText searchText;// 输入搜索关键字
	private ListView location_list;
	private TextView myLocation;
	private List<PoiItem> poiItems;// poi数据
	private LocationManagerProxy aMapLocManager = null;
	private Handler handler=new Handler();
	/**
	 * Stays null until the first non-null fix arrives; run() treats null as "no fix yet".
	 */
	private AMapLocation aMapLocation;// 用于判断定位超时
	
	private String keyWord = "";// 要输入的poi搜索关键字
	/**
	 * City used to scope keyword searches; onLocationChanged replaces it with the city of the fix.
	 */
	private String keyCity="杭州市";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		initTitle();
		init();
		// Updates come from the "lbs" provider at most every 2000 ms or every 10 m of movement,
		// and the timer below calls run() once after 12000 ms.
		aMapLocManager = LocationManagerProxy.getInstance(this);
		// 请求定位更新
		aMapLocManager.requestLocationUpdates(
				"lbs", 2000, 10, this);
		handler.postDelayed(this, 12000);
	}
	
	private void initTitle(){
		LinearLayout title_head_back = (LinearLayout)findViewById(R.id.title_head_back);
		title_head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocationActivity.this.finish();
			}
		});
		
		TextView title_head_text = (TextView)findViewById(R.id.title_head_text);
		title_head_text.setText(getResources().getString(R.string.title_activity_location));
	}
	
	private void init(){
		location_no = (TextView)findViewById(R.id.location_no);
		location_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Code 9 with no intent tells the caller that no place was chosen.
				LocationActivity.this.setResult(9);
				MobclickAgent.onEvent(context, "poi_not_choose_evt");
				LocationActivity.this.finish();
			}
		});
		
		location_history = (LinearLayout)findViewById(R.id.location_history);
		location_history.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first three buttons each reload the saved SystemConfig and return its
				// coordinates, address and detail location with result code 8; they differ only in
				// showLocation (2, 3 or 4). The fourth button just closes the dialog.
				final NiftydialogBuilder1 niftyDialog = NiftydialogBuilder1.getInstance(LocationActivity.this);										
				Effectstype effect = Effectstype.Fall;		
				niftyDialog.withTitle(getResources().getString(R.string.location_title))
				.isCancelableOnTouchOutside(true)
				.withDuration(500)
				.withEffect(effect)
				.withButton1Text(getResources().getString(R.string.location_only_self))
				.withButton2Text(getResources().getString(R.string.location_only_friend))
				.setButton1Click(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {	
						SystemConfig systemConfig = ComUtilities.getSystemConfig(context);
						Intent intent = new Intent();
						intent.putExtra("latitude", systemConfig.getLatitude());
						intent.putExtra("longitude", systemConfig.getLongitude());
						intent.putExtra("address", systemConfig.getAddress());
						intent.putExtra("detailLocation", systemConfig.getDetailLocation());
						intent.putExtra("showLocation", 2);
						niftyDialog.dismiss();
						LocationActivity.this.setResult(8, intent);
						MobclickAgent.onEvent(context, "poi_change_evt");
						LocationActivity.this.finish();
					}
				}).setButton2Click(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						SystemConfig systemConfig = ComUtilities.getSystemConfig(context);
						Intent intent = new Intent();
						intent.putExtra("latitude", systemConfig.getLatitude());
						intent.putExtra("longitude", systemConfig.getLongitude());
						intent.putExtra("address", systemConfig.getAddress());
						intent.putExtra("detailLocation", systemConfig.getDetailLocation());
						intent.putExtra("showLocation", 3);
						LocationActivity.this.setResult(8, intent);
						niftyDialog.dismiss();
						MobclickAgent.onEvent(context, "poi_change_evt");
						LocationActivity.this.finish();						
					}
				}).withButton3Text(getResources().getString(R.string.location_all))
				.withButton4Text(getResources().getString(R.string.location_recheck))
				.setButton3Click(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						SystemConfig systemConfig = ComUtilities.getSystemConfig(context);
						Intent intent = new Intent();
						intent.putExtra("latitude", systemConfig.getLatitude());
						intent.putExtra("longitude", systemConfig.getLongitude());
						intent.putExtra("address", systemConfig.getAddress());
						intent.putExtra("detailLocation", systemConfig.getDetailLocation());
						intent.putExtra("showLocation", 4);		
						LocationActivity.this.setResult(8, intent);
						niftyDialog.dismiss();
						MobclickAgent.onEvent(context, "poi_change_evt");
						LocationActivity.this.finish();
					}
				}).setButton4Click(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						niftyDialog.dismiss();						
					}
				}).show();
			}
		});
		location_history_name = (TextView)findViewById(R.id.location_history_name);
		location_history_address = (TextView)findViewById(R.id.location_history_address);
		searchText = (CleanabelEditText)findViewById(R.id.searchText);
		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence paramCharSequence,
					int paramInt1, int paramInt2, int paramInt3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence paramCharSequence,
					int paramInt1, int paramInt2, int paramInt3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable paramEditable) {
				// Every edit, including clearing the box, starts a new search and shows the
				// progress dialog again.
				searchButton();
			}
		});
		myLocation = (TextView)findViewById(R.id.myLocation);
		location_list = (ListView)findViewById(R.id.location_list);
		location_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final List<PoiItem> poiItems = LocationActivity.this.poiItems;
				final NiftydialogBuilder1 niftyDialog = NiftydialogBuilder1.getInstance(LocationActivity.this);										
				Effectstype effect = Effectstype.Fall;		
				niftyDialog.withTitle(getResources().getString(R.string.location_title))
				.isCancelableOnTouchOutside(true)
				.withDuration(500)
				.withEffect(effect)
				.withButton1Text(getResources().getString(R.string.location_only_self))
				.withButton2Text(getResources().getString(R.string.location_only_friend))
				.setButton1Click(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {					
						poiItems.get(position).getDirection();
						Intent intent = new Intent();
						intent.putExtra("latitude", poiItems.get(position).getLatLonPoint().getLatitude());
						intent.putExtra("longitude", poiItems.get(position).getLatLonPoint().getLongitude());
						// Falls back to "中国" when the POI has no snippet; the POI title becomes
						// detailLocation.
						String address = "中国";
						if(poiItems.get(position).getSnippet() != null){
							address = poiItems.get(position).getSnippet();
						}
						intent.putExtra("address", address);
						intent.putExtra("detailLocation", poiItems.get(position).getTitle());
						intent.putExtra("showLocation", 2);
						LocationActivity.this.setResult(8, intent);
						niftyDialog.dismiss();
						MobclickAgent.onEvent(context, "poi_change_evt");
						LocationActivity.this.finish();
					}
				}).setButton2Click(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						poiItems.get(position).getDirection();
						Intent intent = new Intent();
						intent.putExtra("latitude", poiItems.get(position).getLatLonPoint().getLatitude());
						intent.putExtra("longitude", poiItems.get(position).getLatLonPoint().getLongitude());
						String address = "中国";
						if(poiItems.get(position).getSnippet() != null){
							address = poiItems.get(position).getSnippet();
						}
						intent.putExtra("address", address);
						intent.putExtra("detailLocation", poiItems.get(position).getTitle());
						intent.putExtra("showLocation", 3);
						LocationActivity.this.setResult(8, intent);
						niftyDialog.dismiss();
						MobclickAgent.onEvent(context, "poi_change_evt");
						LocationActivity.this.finish();
					}
				}).withButton3Text(getResources().getString(R.string.location_all))
				.withButton4Text(getResources().getString(R.string.location_recheck))
				.setButton3Click(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						poiItems.get(position).getDirection();
						Intent intent = new Intent();
						intent.putExtra("latitude", poiItems.get(position).getLatLonPoint().getLatitude());
						intent.putExtra("longitude", poiItems.get(position).getLatLonPoint().getLongitude());
						String address = "中国";
						if(poiItems.get(position).getSnippet() != null){
							address = poiItems.get(position).getSnippet();
						}
						intent.putExtra("address", address);
						intent.putExtra("detailLocation", poiItems.get(position).getTitle());
						intent.putExtra("showLocation", 4);
						LocationActivity.this.setResult(8, intent);
						niftyDialog.dismiss();
						MobclickAgent.onEvent(context, "poi_change_evt");
						LocationActivity.this.finish();
					}
				}).setButton4Click(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						niftyDialog.dismiss();						
					}
				}).show();
			}
			
		});
		// The saved-location row is shown only when a non-empty detail location is stored;
		// otherwise it is hidden, so its click handler cannot be reached.
		SystemConfig systemConfig = ComUtilities.getSystemConfig(context);
		if(StringUtil.notEmpty(systemConfig.getDetailLocation())){
			location_history.setVisibility(LinearLayout.VISIBLE);
			location_history_address.setText(systemConfig.getAddress());
			location_history_name.setText(systemConfig.getDetailLocation());
		} else{
			location_history.setVisibility(LinearLayout.GONE);
		}
	}
	
	/**
	 * 显示进度条对话框
	 */
	private void showProgressDialog() {
		// One dialog instance is created lazily and reused, so a second search while one is
		// running re-shows the same dialog instead of stacking another.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setMessage("正在搜索中");
		progDialog.show();
	}

	/**
	 * 隐藏进度条对话框
	 */
	private void dissmissProgressDialog() {
		// Only hides the dialog; the instance is kept for the next showProgressDialog call.
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
	/**
	 * 开始进行poi周边搜索
	 */
	protected void doSearchQuery() {
		showProgressDialog();// 显示进度框
		// Each search starts over at page 0, and only that first page is requested.
		currentPage = 0;
		// Empty keyword, type and city, so the results are limited only by the circular bound set
		// below.
		query = new PoiSearch.Query("", "", "");
		query.setPageSize(20);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页
		searchType = tsearchType;
		// Case 1 limits to group-buy POIs, case 2 to discount POIs, and case 3 to both; case 0
		// sets neither limit.
		switch (searchType) {
		case 0:
			query.setLimitDiscount(false);
			query.setLimitGroupbuy(false);
			break;
		case 1:
			query.setLimitGroupbuy(true);
			query.setLimitDiscount(false);
			break;
		case 2:
			query.setLimitGroupbuy(false);
			query.setLimitDiscount(true);
			break;
		case 3:
			query.setLimitGroupbuy(true);
			query.setLimitDiscount(true);
			break;
		}
		// lp starts as a point and is only ever replaced by a new one, so this branch runs on
		// every call.
		if (lp != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			// A 2000-metre radius around lp; after a fix at, say, (30.27, 120.15), results come
			// from within 2 km of that point instead of the default one.
			poiSearch.setBound(new PoiSearch.SearchBound(lp, 2000, true));// 设置搜索范围
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}
	
	
    /**
     * 根据输入的关键字搜索，关键字为空时搜索周边
     */
    public void searchButton() {
		    // Trimmed, so text made only of spaces counts as empty and leads to a nearby search.
		    keyWord = searchText.getText().toString().trim();
			if ("".equals(keyWord)) {
				doSearchQuery();
			} else {
				doSearchQueryKey();
			}
	
    }
    
	/**
	 * 按关键字进行poi搜索
	 */
    protected void doSearchQueryKey(){
    	showProgressDialog();// 显示进度框
		currentPage = 0;
		// Keyword searches are scoped to keyCity and return 10 items per page, against 20 for the
		// nearby search.
		query = new PoiSearch.Query(keyWord, "", keyCity);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
		query.setPageSize(10);// 设置每页返回多少条数据
		query.setPageNum(currentPage);// 设置查询页码
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}
    
	/**
	 * 以提示方式显示推荐城市
	 * @param cities
	 */
	private void showSuggestCity(List<SuggestionCity> cities) {
		// Builds a single toast with one line per suggested city, giving its name, city code and
		// ad code.
		String infomation = "推荐城市\n";
		for (int i = 0; i < cities.size(); i++) {
			infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
					+ cities.get(i).getCityCode() + "城市编码:"
					+ cities.get(i).getAdCode() + "\n";
		}
		showToast(infomation);
	}
    /**
	 * POI信息查询回调方法
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Hidden on every callback, before the result code is checked.
		dissmissProgressDialog();// 隐藏对话框
		// 0 means success; 27 and 32 map to the network and key error messages, and any other code
		// is appended to the generic error message.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// A search that finishes after a newer one was started no longer equals the
				// current query, so its results are dropped and cannot replace the newer list.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					// poiItems changes only together with the adapter. The click handlers keep the
					// list that was shown when the row was tapped.
					List<PoiItem> pois = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys();

					// When the page has no POIs the previous list stays on screen, and the user
					// sees either the suggested cities or the no-result message.
					if (pois != null && pois.size() > 0) {
						poiItems = pois;
						final LocationAdapter adapter = new LocationAdapter(LocationActivity.this, poiItems);
						location_list.setAdapter(adapter);
					} else if (suggestionCities != null
							&& suggestionCities.size() > 0) {
						showSuggestCity(suggestionCities);
					} else {
						showToast(getString(R.string.no_result));
					}
				}
			} else {
				showToast(getString(R.string.no_result));
			}
		} else if (rCode == 27) {
			showToast(getString(R.string.network_error));
		} else if (rCode == 32) {
			showToast(getString(R.string.error_key));
		} else {
			showToast(getString(R.string.error_other) + rCode);
		}
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail result, int rCode) {
		
	}
	
	/**
	 * Leaving the screen stops location updates; nothing here restarts them.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		stopLocation();
	}

	/**
	 * Unregisters this listener and destroys the proxy, then clears the field so later calls, from
	 * the timeout or a later pause, do nothing.
	 */
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}

	/**
	 * The plain Android LocationListener callbacks below are left empty; only the AMapLocation
	 * overload acts on a fix.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// The first fix is stored, moves the search centre and city, and stops updates, so only
		// one fix ever triggers a search.
		if (location != null) {
			aMapLocation = location;
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			lp=new LatLonPoint(geoLat, geoLng);
			keyCity=location.getCity();
			stopLocation();// 销毁定位
			
			// 搜索
			doSearchQuery();
		}
	}

	@Override
	public void run() {
		
		// Fires once, 12 seconds after creation: with no fix yet it shows the timeout text and
		// stops location updates; if a fix already arrived it does nothing.
		if((aMapLocation==null)) {
			myLocation.setText("12秒内还没有定位成功，停止定位");
	        stopLocation();// 销毁掉定位
		}
		
	}
}
