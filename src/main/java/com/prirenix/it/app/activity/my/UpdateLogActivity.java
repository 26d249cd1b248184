/*
 * Shows the app's version history as a list of cards built in code. On creation it reads every row
 * from the local update-log table; if there are any it draws them at once and refreshes from the
 * server quietly, otherwise it shows a loading screen while it fetches. A successful fetch
 * replaces the whole table with the server list and redraws through the handler. The logs field
 * holds the list drawn last, and loadLogs clears the container before each draw, so a redraw never
 * doubles the cards.
 */
package com.prirenix.it.app.activity.my;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirenix.it.app.activity.LoadingActivity;
import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.Updatelog;
import com.prirenix.it.app.dao.UpdatelogDao;
import com.prirenix.it.app.util.AppUtils;
import com.prirenix.it.app.util.AsyncHttpUtils;
import com.prirenix.it.app.util.DensityUtils;
import com.prirenix.it.app.view.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaPreferences;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class UpdateLogActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 配置类
     */
    private CordovaPreferences cordovaPreferences;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cordovaPreferences = ((OverallsituationApplication)getApplication()).getCordovaPreferences();
        // 捕获未处理异常
	   Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(cordovaPreferences));
        // activity管理
        AppManager.getAppManager().addActivity(this);

        findViewById(R.id.return_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { AppManager.getAppManager().finishActivity(); }
        });

        loglist = (LinearLayout) findViewById(R.id.loglist);
        // loadAll returns all stored rows; the null and size checks below choose between the two
        // loading paths.
        logs = updatelogDao.loadAll();
        if (logs != null && logs.size() > 0) {
            loadLogs(logs);
            //已有本地日志，后台刷新
            asyncLoad(true);
        } else
            asyncLoad(false);
    }
    /**
     * Created along with the activity object, so posts run on the main thread; asyncLoad uses it
     * for the redraw after a fetch.
     */
    Handler handler = new Handler();
    LinearLayout loglist;
    private List<Updatelog> logs;
    /**
     * Initialized when the activity is constructed, so it is ready before onCreate calls loadAll
     * on it.
     */
    private UpdatelogDao updatelogDao = OverallsituationApplication.getDosession().getUpdatelogDao();
    protected static final String TAG = "UpdateLogActivity";
    private void loadLogs(List<Updatelog> logs) {
        // Clearing first lets the method be called again after the server refresh without stacking
        // duplicate cards.
        loglist.removeAllViews();
        for (Updatelog item : logs) {
            LinearLayout itemView = new LinearLayout(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(lp);
            itemView.setOrientation(LinearLayout.VERTICAL);
            itemView.setBackgroundResource(R.drawable.white_border_box_bg);
            int padding = DensityUtils.dp2px(getApplicationContext(), 10);
            itemView.setPadding(padding, padding, padding, padding);
            // lp is the same object already set on itemView, so this margin still applies at
            // layout, giving 15dp of space above each card.
            lp.setMargins(0, DensityUtils.dp2px(getApplicationContext(), 15), 0, 0);

            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout top = new RelativeLayout(this);
            top.setLayoutParams(lp1);

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView title = new TextView(this);
            title.setLayoutParams(lp2);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            Resources resource = getBaseContext().getResources();
            ColorStateList csl = resource.getColorStateList(R.color.color_707070);
            title.setTextColor(csl);
            // Concatenating with an empty string yields a String even for a null version, and
            // removing every V avoids a doubled prefix: a stored V2.1 becomes 2.1 and is shown
            // after the app name as V2.1.
            String version = item.getVersion() + "";
            version = version.replace("V", "");
            title.setText(AppUtils.getAppName(getApplicationContext()) + " V" + version);
            top.addView(title);

            RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Pins the date to the bottom-right of the header, across from the title.
            lp0.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            TextView date = new TextView(this);
            date.setLayoutParams(lp0);
            date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            csl = resource.getColorStateList(R.color.menu_item_text_light);
            date.setTextColor(csl);
            // Keeps the first 16 characters, for instance trimming a yyyy-MM-dd HH:mm:ss timestamp
            // to the minute; a time string shorter than 16 characters makes subSequence throw.
            date.setText(item.getTime().subSequence(0, 16));
            top.addView(date);

            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp3.setMargins(0, DensityUtils.dp2px(getApplicationContext(), 5), 0, 0);
            TextView content = new TextView(this);
            content.setLayoutParams(lp3);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // csl was reassigned for the date, so the body text shares that light color rather
            // than the title color.
            content.setTextColor(csl);
            content.setLineSpacing(0, 1.3F);
            // The description is parsed as HTML, so markup sent by the server is rendered rather
            // than shown literally.
            content.setText(Html.fromHtml(item.getDescription()));

            itemView.addView(top);
            itemView.addView(content);
            loglist.addView(itemView);
        }
    }

    /**
     * 异步加载更新日志
     */
    private void asyncLoad(final boolean hasLocalLog) {
        // The loading screen appears only when there was nothing cached to show; onFinish checks
        // the same flag so it closes only a screen this call opened.
        if (!hasLocalLog)
            LoadingActivity.show(getApplicationContext(), "正在加载……");

        String versionCheckUrl = BaofengConfig.getInstance(this).getURL("app_url_version_get_all");
        AsyncHttpUtils.get(versionCheckUrl, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONArray array = new JSONArray(content);
                    // An empty array leaves both the table and the drawn list untouched, keeping
                    // the cached logs.
                    if (array != null && array.length() > 0) {
                        logs = new ArrayList<Updatelog>();
                        // All old rows are deleted before any insert, so a complete loop leaves
                        // the table holding exactly the server's list. If an entry lacks a field,
                        // getString throws partway, the error is logged, the rows inserted so far
                        // stay and nothing is redrawn.
                        updatelogDao.deleteAll();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsobj = array.getJSONObject(i);
                            Updatelog log = new Updatelog();
                            log.setVersion(jsobj.getString("version"));
                            log.setDescription(jsobj.getString("description"));
                            log.setTime(jsobj.getString("time"));
                            log.setUrl(jsobj.getString("url"));
                            log.setSize(jsobj.getString("size"));
                            logs.add(log);
                            updatelogDao.insert(log);
                        }

                        // loadLogs rebuilds views, so it is posted through the handler to run on
                        // the main thread after the new list is complete.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadLogs(logs);
                            }
                        });
                    }
                } catch (Exception e) {
                    LogManager.e(TAG, BaseUtils.getStackTrace(e));
                }
            }

            @Override
            public void onFinish() {
                // Runs after success or failure alike, so the loading screen is closed whatever
                // the response was.
                if (!hasLocalLog)
                    LoadingActivity.close();
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initRecourse() {
        ((TextView) findViewById(R.id.title_tv)).setText("更新日志");
        ImageView memo = ((ImageView) findViewById(R.id.memo));
        BaofengConfig.getInstance(this).initPopupMenu(new int[]{R.drawable.menu_share}, memo);
    }

    @Override
    protected View initView() {
        View root = getLayoutInflater().inflate(R.layout.my_about_baofeng_update_log, null);
        return root;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
