/*
 * Shows a searchable, letter-indexed brand list and returns the picked brand's name and id to the
 * caller with result code 3004. On start it reuses the static brand list if an earlier instance
 * filled it; otherwise it posts a request, turns each returned entry into a SortModel with a sort
 * letter, and sorts the entries with PinyinComparator. Typing in the search box runs a background
 * filter over that list, cancelling the previous filter if it is still running, and hides the
 * recent-picks header while a query is active. Picks are kept newest first, at most nine, in
 * shared preferences, and later visits show them as a grid header above the list.
 */
package com.minelio.brand;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minelio.bean.BrandFeedBackBean;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.WebBrandBean;
import com.minelio.bean.json.BaseJsonBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.AddBrandFeedBackAction;
import com.minelio.http.action.GetBrandTypeDetailListAction;
import com.minelio.mami.BaseActivity;
import com.minelio.mami.R;
import com.minelio.util.ComUtilities;
import com.minelio.util.SharedPreferencesDispose;
import com.minelio.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandTypeDetailListActivity extends BaseActivity {
    /**
     * Shared-preferences key under which the recent-pick list is saved and read.
     */
    public static final String pfBrandNameHistory = "BrandDataHistory";
    /**
     * Image domain from the last successful fetch. It is static so that it outlives this screen
     * along with SourceDateList and can be passed to SortAdapter when the cached list is reused.
     */
    public static String imgUrl;
    /**
     * Full brand list. It is static, so a later visit skips the request, and it is only filled
     * when it is empty.
     */
    private static List<SortModel> SourceDateList = new ArrayList<>();
    TextView crop_next;
    ProgressBar vProgressBar;
    SharedPreferencesDispose vSharedPreferencesDispose;
    /**
     * Most recent filter task, kept so that the next keystroke can cancel it.
     */
    getAsyncTask1 vgetAsyncTask1;
    /**
     * Result of the last filter: written in the background step and read in onPostExecute on the
     * main thread.
     */
    List<SortModel> filterDateList = new ArrayList<>();
    ArrayList<WebBrandBean> webBrandBeans = new ArrayList<>();
    /**
     * Recent picks, newest first. Each is a map with brandName and brandId, and the same list
     * object is the grid header adapter's data.
     */
    ArrayList<HashMap<String, Object>> vArrayListHistory = new ArrayList<>();
    /**
     * Maximum number of recent picks kept.
     */
    int HistoryNumber = 9;
    View listViewHead = null;
    /**
     * True while listViewHead is attached to the ListView, which shifts every item position by
     * one.
     */
    boolean hasHeadView = false;
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private ClearEditText mClearEditText;

    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);
        vSharedPreferencesDispose = new SharedPreferencesDispose(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //加载输入法
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //关闭键盘，第一个参数：输入焦点的view。第二个参数：关闭选项。
        imm.hideSoftInputFromWindow(BrandTypeDetailListActivity.this
                .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initViews() {
        vProgressBar = (ProgressBar) findViewById(R.id.no_more_re_progress);
        crop_next = (TextView) findViewById(R.id.crop_next);
        crop_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button doubles as a mode switch. While a query is being typed it reads 取消,
                // and a tap only closes the keyboard and restores 确定. Otherwise a tap closes the
                // screen without setting a result.
                if (crop_next.getText().toString().equals("确定")) {
                    finish();
                } else if (crop_next.getText().toString().equals("取消")) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    //关闭键盘，第一个参数：输入焦点的view。第二个参数：关闭选项。
                    imm.hideSoftInputFromWindow(
                            BrandTypeDetailListActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Restoring the label leaves the query and the filtered list as they are.
                    crop_next.setText("确定");
                }
            }
        });

        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        findViewById(R.id.crop_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                adapter.notifyDataSetChanged();
                // A result of -1 means no item carries that letter. Otherwise the header count is
                // added, because ListView positions include the history header.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position + sortListView.getHeaderViewsCount());
                }
                //加载输入法
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                //关闭键盘，第一个参数：输入焦点的view。第二个参数：关闭选项。
                imm.hideSoftInputFromWindow(
                        BrandTypeDetailListActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        sortListView = (ListView) findViewById(R.id.country_lvcountry);

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //加载输入法
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                //关闭键盘，第一个参数：输入焦点的view。第二个参数：关闭选项。
                imm.hideSoftInputFromWindow(
                        BrandTypeDetailListActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // When the header is attached it occupies ListView position 0, so one is
                // subtracted to index into the adapter. A negative result means the header itself
                // was tapped, and the tap is ignored.
                int ps = position;
                if (hasHeadView) {
                    ps--;
                }
                if (ps < 0) {
                    return;
                }
                String bId = ((SortModel) adapter.getItem(ps)).getId();
                // Drops an earlier entry with the same brandId, so a re-picked brand moves to the
                // front instead of appearing twice.
                for (int i = 0; i < vArrayListHistory.size(); i++) {
                    if (vArrayListHistory.get(i).get("brandId").toString().equals(bId)) {
                        vArrayListHistory.remove(i);
                    }
                }
                // Keeps at most HistoryNumber entries. With 9 stored, the oldest at index 8 is
                // dropped before the new pick goes to index 0, leaving 9.
                if (vArrayListHistory.size() < HistoryNumber) {
                    HashMap<String, Object> vHashMap = new HashMap<String, Object>();
                    vHashMap.put("brandName", ((SortModel) adapter.getItem(ps)).getName());
                    vHashMap.put("brandId", ((SortModel) adapter.getItem(ps)).getId());
                    vArrayListHistory.add(0, vHashMap);
                    // The whole history list is rewritten under the preference key after each
                    // pick.
                    vSharedPreferencesDispose.saveArray(pfBrandNameHistory, vArrayListHistory);
                } else {
                    if (HistoryNumber != 0) {
                        vArrayListHistory.remove(HistoryNumber - 1);
                    }
                    HashMap<String, Object> vHashMap = new HashMap<String, Object>();
                    vHashMap.put("brandName", ((SortModel) adapter.getItem(ps)).getName());
                    vHashMap.put("brandId", ((SortModel) adapter.getItem(ps)).getId());
                    vArrayListHistory.add(0, vHashMap);
                    vSharedPreferencesDispose.saveArray(pfBrandNameHistory, vArrayListHistory);
                }
                Intent intent = new Intent();
                intent.putExtra("brandName", ((SortModel) adapter.getItem(ps)).getName());
                intent.putExtra("brandId", ((SortModel) adapter.getItem(ps)).getId());
                // The caller reads brandName and brandId from this intent under result code 3004.
                // The grid header below uses the same code and keys.
                setResult(3004, intent);
                finish();
            }
        });

        sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //加载输入法
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                //关闭键盘，第一个参数：输入焦点的view。第二个参数：关闭选项。
                imm.hideSoftInputFromWindow(
                        BrandTypeDetailListActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    view.getLastVisiblePosition();
                    view.getCount();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // History is loaded before the header decision, so the header and listViewHead exist only
        // when stored picks exist at creation time.
        vArrayListHistory = vSharedPreferencesDispose.getArray(pfBrandNameHistory);
        if (vArrayListHistory.size() != 0) {
            listViewHead = getLayoutInflater().inflate(R.layout.activity_brand_item_head, null);
            sortListView.addHeaderView(listViewHead);
            hasHeadView = true;
            BrandListViewHeadAdapter listViewHeadAdapter;
            NoScrollGridView hadeGridView = (NoScrollGridView) listViewHead.findViewById(R.id.brand_listview_head_gridView);
            // A fully transparent colour removes the default pressed highlight on grid cells.
            hadeGridView.setSelector(new ColorDrawable(0));
            listViewHeadAdapter = new BrandListViewHeadAdapter(this, vArrayListHistory);
            hadeGridView.setAdapter(listViewHeadAdapter);
            hadeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    // Grid positions index the history list directly, because the grid adapter
                    // reads that same list.
                    HashMap<String, Object> vHashMap = vArrayListHistory.get(arg2);
                    Intent intent = new Intent();
                    intent.putExtra("brandName", vHashMap.get("brandName").toString());
                    intent.putExtra("brandId", vHashMap.get("brandId").toString());
                    setResult(3004, intent);
                    finish();
                }
            });
        }
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering is skipped until brands are loaded. Text typed before loading finishes
                // is not filtered until it changes again.
                if (SourceDateList.size() != 0) {
                    crop_next.setText("取消");
                    // Only the newest filter should finish. A cancelled AsyncTask skips
                    // onPostExecute, so an older query cannot overwrite a newer result.
                    if (vgetAsyncTask1 != null) {
                        if (vgetAsyncTask1.getStatus() == AsyncTask.Status.RUNNING) {
                            vgetAsyncTask1.cancel(true);
                        }
                    }
                    vgetAsyncTask1 = new getAsyncTask1();
                    vgetAsyncTask1.execute(s.toString());
                }
            }
        });

        // Starts loading. getAsyncTask does not read the empty array it is given.
        new getAsyncTask().execute(new String[0]);
    }

    /**
     * Copies each server entry into a new SortModel and assigns its index letter: the first
     * character of the converted name, uppercased, if it is A–Z, otherwise '#'. For example, a
     * converted name starting with 'h' gets 'H', and one starting with '3' gets '#'. The converted
     * name must be non-empty, or substring throws.
     */
    private List<SortModel> filledData(BrandDetail date) {
        List<SortModel> mSortList = new ArrayList<>();

        for (int i = 0; i < date.getWebBrandDetailList().size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date.getWebBrandDetailList().get(i).getName());
            sortModel.setBrandIcon(date.getWebBrandDetailList().get(i).getBrandIcon());
            sortModel.setBrandBrief(date.getWebBrandDetailList().get(i).getBrandBrief());
            sortModel.setBrandTypeId(date.getWebBrandDetailList().get(i).getBrandTypeId());
            sortModel.setId(date.getWebBrandDetailList().get(i).getId());
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(date.getWebBrandDetailList().get(i).getName());
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * Posts the search text that matched no brand as feedback, with the logged-in user's id and
     * token. Every callback state is ignored, so the outcome is never shown.
     */
    private void setBrandFeedBack(String result) {
        BrandFeedBackBean vBrandFeedBackBean = new BrandFeedBackBean();
        vBrandFeedBackBean.setUserId(ComUtilities.getLoginConfig(this).getUserId());
        vBrandFeedBackBean.setToken(ComUtilities.getLoginConfig(this).getToken());
        vBrandFeedBackBean.setBrandFeedBack(result);
        AddBrandFeedBackAction vGetAction = new AddBrandFeedBackAction(vBrandFeedBackBean, vBrandFeedBackBean.getUserId(), vBrandFeedBackBean.getToken());
        vGetAction.setHttpCallBack(new HttpCallBack() {

            @Override
            public void httpStateListener(int state, Object object) {
                switch (state) {
                    case 0:
                        break;
                    case ActionConstant.HTTP_STATE_START:
                        break;
                    case ActionConstant.HTTP_STATE_ONLOAD:
                        break;
                    case ActionConstant.HTTP_STATE_SUCCESS:
                        break;
                    case ActionConstant.HTTP_STATE_FAIL:
                        break;
                }
            }
        });
        vGetAction.sendJsonPost();
    }

    /**
     * Requests the full brand list for the logged-in user. On success it fills the static list,
     * sorts it and binds a new SortAdapter. Progress is shown at HTTP_STATE_START.
     */
    private void getBrandTypeDetailList() {
        final LoginConfig vLoginConfig = ComUtilities.getLoginConfig(this);
        BaseJsonBean baseJsonBean = new BaseJsonBean();
        baseJsonBean.setUserId(vLoginConfig.getUserId());
        baseJsonBean.setToken(vLoginConfig.getToken());
        GetBrandTypeDetailListAction getBrandTypeDetailListAction = new GetBrandTypeDetailListAction(
                baseJsonBean, vLoginConfig.getUserId(),
                vLoginConfig.getToken());
        getBrandTypeDetailListAction.setHttpCallBack(new HttpCallBack() {

            @Override
            public void httpStateListener(int state, Object object) {
                switch (state) {
                    case 0:
                        break;
                    case ActionConstant.HTTP_STATE_START:
                        showProgress("");
                        break;
                    case ActionConstant.HTTP_STATE_ONLOAD:
                        break;
                    case ActionConstant.HTTP_STATE_SUCCESS:
                        try {
                            // The payload sits under generalResult, and its returnCode picks the
                            // branch: 0 loads data, 1 shows the server message, and 2 reports a
                            // token error. Any other code only hides the progress.
                            JSONObject jsonObject = new JSONObject(object.toString());
                            switch (jsonObject.getJSONObject("generalResult").getInt(
                                    "returnCode")) {
                                case 0:
                                    String date = jsonObject.getJSONObject("generalResult").toString();
                                    // The image domain is read from the first result group. An
                                    // empty result array makes this throw a JSONException, which
                                    // the catch below handles.
                                    imgUrl = jsonObject.getJSONObject("generalResult").getJSONArray("result").getJSONObject(0).getString("domain");
                                    Gson gson = new Gson();
                                    // generalResult's result array maps onto BrandInfo.result, and
                                    // each element maps onto a BrandDetail whose
                                    // webBrandDetailList holds the brands.
                                    BrandInfo b = gson.fromJson(date, BrandInfo.class);

                                    for (BrandDetail d : b.getResult()) {
                                        // Groups are flattened into the static list by appending.
                                        // This path runs only after getAsyncTask found that list
                                        // empty.
                                        SourceDateList.addAll(filledData(d));
                                    }

                                    Collections.sort(SourceDateList, pinyinComparator);
                                    adapter = new SortAdapter(BrandTypeDetailListActivity.this, SourceDateList, imgUrl);
                                    sortListView.setAdapter(adapter);
                                    break;
                                case 1:
                                    httpErrorDialog(jsonObject.getJSONObject("generalResult").getString("message"));
                                    break;
                                case 2:
                                    tokenErrorDialog();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Hides the progress shown at HTTP_STATE_START on every success path,
                            // including a JSON parse error.
                            dismissProgress();
                        }
                        break;
                    case ActionConstant.HTTP_STATE_FAIL:
                        httpErrorDialog(getString(R.string.network_error));
                        break;
                }
            }
        });
        getBrandTypeDetailListAction.sendJsonPost();
    }

    /**
     * Chooses between cached and fetched data. The background step only checks whether the static
     * list already has entries.
     */
    class getAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            showProgress("");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            if (SourceDateList.size() != 0) {
                result = "1";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result means nothing is cached, so the request is made. The progress from
            // onPreExecute stays until the request's callback dismisses it.
            if (result == null) {
                getBrandTypeDetailList();
            } else {
                Collections.sort(SourceDateList, pinyinComparator);
                adapter = new SortAdapter(BrandTypeDetailListActivity.this, SourceDateList, imgUrl);
                sortListView.setAdapter(adapter);
                dismissProgress();
            }
        }
    }

    /**
     * Filters the brand list for one query off the main thread and shows the result. The query
     * itself is returned as the result, so onPostExecute can tell an empty query apart.
     */
    class getAsyncTask1 extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            vProgressBar.setVisibility(View.VISIBLE);
            sortListView.setVisibility(View.GONE);
            if (listViewHead != null) {
                // The history header is removed during a query and hasHeadView is cleared, so list
                // clicks are no longer shifted by one.
                sortListView.removeHeaderView(listViewHead);
                hasHeadView = false;
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            filterDateList = new ArrayList<>();
            String filterStr = params[0].toString();
            // An empty query reuses the full list object itself, so the sort in onPostExecute also
            // reorders SourceDateList.
            if (TextUtils.isEmpty(filterStr)) {
                filterDateList = SourceDateList;
            } else {
                filterDateList.clear();
                for (SortModel sortModel : SourceDateList) {
                    String name = sortModel.getName();
                    String namD = filterStr.toUpperCase();
                    String namX = filterStr.toLowerCase();
                    // A brand matches if its name contains the query, or its converted name starts
                    // with the query as typed, uppercased or lowercased. For query "Ab", a brand
                    // matches when its converted uppercase name starts with "AB" or its converted
                    // lowercase name starts with "ab".
                    if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())
                            || characterParser.getSelling(name.toUpperCase()).startsWith(namD)
                            || characterParser.getSelling(name.toLowerCase()).startsWith(namX)) {
                        filterDateList.add(sortModel);
                    }
                }
            }
            return filterStr;
        }

        @Override
        protected void onPostExecute(final String result) {
            vProgressBar.setVisibility(View.GONE);
            sortListView.setVisibility(View.VISIBLE);
            // 根据a-z进行排序
            Collections.sort(filterDateList, pinyinComparator);
            adapter.updateListView(filterDateList);
            // When nothing matches, a dialog offers to send the query as feedback. Confirming also
            // clears the box, which runs a new filter with an empty query and so restores the full
            // list and the header.
            if (filterDateList.size() == 0) {
                showNiftyDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        setBrandFeedBack(result);
                        dissmissdialogBuilder();
                        mClearEditText.setText("");
                    }
                }, "品牌暂未收录\n小编审核后马上呈现", "", "确定", "取消");

            }
            // An empty query ends search mode: the button goes back to 确定, and the history header
            // returns if stored picks exist.
            if (result.length() == 0) {
                crop_next.setText("确定");
                if (vArrayListHistory.size() != 0) {
                    sortListView.addHeaderView(listViewHead);
                    hasHeadView = true;
                }
            }
        }
    }

}
