/*
 * Sends push broadcasts to the app's receivers and checks what each leaves behind. That covers
 * notices stored in MessagerecordDao, the unread dot on the main screen, started activities and
 * notifications. send() broadcasts within the app's own package and idles the main looper before
 * returning, so assertions run after the receivers. started() takes the application's next
 * recorded activity start. Login state and whether a main screen exists decide where a click
 * lands: ThemeActivity, LoginActivity, or RemoteActivity with the agent's number and shop
 * appended.
 */
package com.prirenix.it.app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.prirenix.it.app.activity.CommentManagementActivity;
import com.prirenix.it.app.activity.LoginActivity;
import com.prirenix.it.app.activity.MainActivity;
import com.prirenix.it.app.activity.RemoteActivity;
import com.prirenix.it.app.activity.ThemeActivity;
import com.prirenix.it.app.activity.my.SysMessageInfo;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.ImageLoaderManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.dao.MessagerecordDao;
import com.prirenix.it.app.reciever.LocalPushService;
import com.prirenix.it.app.view.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A pushed message through each push receiver, and the device id each registration yields. */
public class PushTest extends AppTest {
    /**
     * Broadcast actions sent to the app's receivers; LINK is a news page on the local test server,
     * used as the pushed link.
     */
    private static final String ALI_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    private static final String ALI_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    private static final String LINK = "http://127.0.0.1:18080/news/detail.html?id=3001";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Notices are read directly from the database session's DAO to see what a receiver stored.
     */
    private final MessagerecordDao notices = OverallsituationApplication.getDosession().getMessagerecordDao();

    /** A freshly started process, no main screen alive yet. */
    @Before
    public void freshProcess() {
        MainActivity.context = null;
        ImageLoaderManager.getInstance(app).initImageLoader();
    }

    private void send(Intent intent) {
        // setPackage limits delivery to this app, and idling the main looper runs the receivers
        // and anything they post before the caller asserts.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void aliNotice(String id, String type, String title, String coverbook) {
        // The extraMap JSON is built by concatenation, so title and coverbook go in raw; a
        // coverbook containing quotes must arrive escaped, as the <img> case does.
        send(new Intent(ALI_RECEIVE).putExtra("title", title).putExtra("extraMap", "{\"id\":\"" + id + "\",\"type\":\""
                + type + "\",\"content\":\"<p>" + title + "详情</p>\",\"sendTime\":\"2018-05-12 10:00\",\"coverbook\":\"" + coverbook + "\"}"));
    }

    private Intent started() {
        // Each call takes one started intent off the application's record and returns null once
        // none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void anAliNoticeIsStoredLightsTheDotAndOpensInTheNoticeScreen() {
        login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View dot = main.findViewById(R.id.msg_tip);
        // With no unread notices, the dot starts hidden.
        assertEquals(View.GONE, dot.getVisibility());

        aliNotice("7001", "1", "提现到账通知", "");
        // A type 1 notice is stored unread, with isread 0, and lights the dot on the live main
        // screen.
        assertEquals(0, (int) notices.load(7001L).getIsread());
        assertEquals(View.VISIBLE, dot.getVisibility());

        send(new Intent(ALI_OPENED).putExtra("extraMap", "{\"id\":\"7001\",\"type\":1}"));
        // SysMessageInfo is built from the intent the open click started.
        SysMessageInfo info = Robolectric.buildActivity(SysMessageInfo.class, started()).setup().get();
        assertTrue(screen(info).contains("提现到账通知"));
        WebView content = (WebView) info.findViewById(R.id.msg_info_content);
        // The body comes from the extraMap content field and is loaded into the WebView as data;
        // viewing the notice marks it read.
        assertEquals("<p>提现到账通知详情</p>", shadowOf(content).getLastLoadDataWithBaseURL().data);
        assertEquals(1, (int) notices.load(7001L).getIsread());
    }

    @Test
    public void aliNoticeKindsGoToTheirOwnScreens() {
        // An activity notice with an <img> cover: its picture and link are taken from the tag.
        aliNotice("7002", "0", "五一活动", "<img src=\\\"http://127.0.0.1:18080/img/a.png\\\" alt=\\\"" + LINK + "\\\">");
        // The escaped quotes survive the JSON, so the cover comes from the tag's src and the link
        // from its alt.
        assertEquals("http://127.0.0.1:18080/img/a.png", notices.load(7002L).getCover());
        assertEquals(LINK, notices.load(7002L).getTopath());
        // Comment (2) and visitor (3) pushes are not stored as notices.
        aliNotice("7003", "2", "新评论", "");
        assertNull(notices.load(7003L));

        // Opened while logged out: the login screen opens too (the latest started comes first here).
        send(new Intent(ALI_OPENED).putExtra("extraMap", "{\"id\":\"7002\",\"type\":0}"));
        Intent page = started();
        // Logged out, the activity notice opens RemoteActivity with the stored link and also
        // starts LoginActivity.
        assertEquals(RemoteActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(LINK, page.getStringExtra("url"));
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        send(new Intent(ALI_OPENED).putExtra("extraMap", "{\"id\":\"7003\",\"type\":2}"));
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        // A comment notice opened while logged out starts only LoginActivity and shows a toast.
        assertNull(started());
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());

        // A notice that is not stored on the device.
        Robolectric.buildActivity(SysMessageInfo.class, new Intent().putExtra("msgId", 9999L)).setup();
        assertEquals("消息不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void xiaomiAndMeizuClicksOpenTheLinkThroughTheSplashTheLoginOrDirectly() {
        String xiaomiClick = "com.xiaomi.mipush.RECEIVE_MESSAGE";
        // The click carries the link under "Info"; with no main screen alive it goes to
        // ThemeActivity, tagged as coming from PushReceiver.
        send(new Intent(xiaomiClick).putExtra("clicked", true).putExtra("extraMap", "{\"Info\":\"" + LINK + "\"}"));
        Intent splash = started();
        assertEquals(ThemeActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("PushReceiver", splash.getStringExtra("from"));
        assertEquals(LINK, splash.getStringExtra("url"));

        // A built but logged-out MainActivity counts as a live main screen; clearing the record
        // keeps the intents it started out of the next check.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();
        send(new Intent("com.meizu.flyme.push.intent.MESSAGE").putExtra("method", "notification_clicked")
                .putExtra("extraMap", "{\"Info\":\"" + LINK + "\"}"));
        // With a main screen alive but no login, the click goes to LoginActivity, which still
        // carries the link.
        Intent toLogin = started();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals(LINK, toLogin.getStringExtra("url"));

        login("13800000001", "123456");
        shadowOf(app).clearNextStartedActivities();
        send(new Intent(xiaomiClick).putExtra("clicked", true).putExtra("extraMap", "{\"Info\":\"" + LINK + "\"}"));
        Intent page = started();
        assertEquals(RemoteActivity.class.getName(), page.getComponent().getClassName());
        // Once logged in, the link opens directly with the mobile and shop appended, joined by &
        // because LINK already has a query.
        assertEquals(LINK + "&mobile=13800000001&shopUuid=S1001", page.getStringExtra("url"));
    }

    @Test
    public void theMainScreenOpensAPushedLinkWithTheAgentsNumberOnlyOnTheAppsServers() {
        login("13800000001", "123456");
        // One link is on an outside host and one is on the app's server, and the agent's
        // parameters must be added only for the latter.
        for (String link : new String[]{"http://outside.example/page.html", "http://localhost:18080/news/detail.html"}) {
            shadowOf(app).clearNextStartedActivities();
            Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                    .putExtra("from", "PushReceiver").putExtra("url", link)).setup();
            Intent page = started();
            // MainActivity may start other screens first, so intents are skipped until
            // RemoteActivity appears or none are left.
            while (page != null && !RemoteActivity.class.getName().equals(page.getComponent().getClassName())) {
                page = started();
            }
            // The outside link starts no RemoteActivity, hence null; the local link has no query,
            // so "?" comes before the parameters.
            assertEquals(link.startsWith("http://localhost") ? link + "?mobile=13800000001&shopUuid=S1001" : null,
                    page == null ? null : page.getStringExtra("url"));
        }
    }

    @Test
    public void aHuaweiClickClearsItsNotificationAndTheDailyReminderOpensTheComments() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting notification 5 lets the test see that a click with pushNotifyId 5 cancels it.
        manager.notify(5, new Notification());
        send(new Intent("com.huawei.android.push.intent.CLICK").putExtra("pushNotifyId", 5).putExtra("pushMsg", "hi"));
        assertNull(shadowOf(manager).getNotification(5));

        Robolectric.buildService(LocalPushService.class).create();
        // Creating the service schedules an alarm; sending its PendingIntent and idling the looper
        // fires the reminder without waiting for its time.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification reminder = shadowOf(manager).getNotification(1);
        assertEquals("报告老板，今天就快过去了，快来看看店内生意如何吧", shadowOf(reminder).getContentText());
        // Only reminder 1 remains because notification 5 was cleared, and tapping the reminder
        // opens CommentManagementActivity.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals(CommentManagementActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Every maker's push registration stores the id it hands out under "deviceid". */
    @Test
    public void eachPushRegistrationStoresItsDeviceId() {
        // Each row gives a manufacturer, the SharedPreferences file its registration writes and
        // the key that holds the id there.
        String[][] makers = {{"HUAWEI", "hms_push", "token"}, {"Xiaomi", "mipush", "regId"},
                {"Meizu", "meizu_push", "pushId"}, {"samsung", "alicloud_push", "deviceId"}};
        for (String[] maker : makers) {
            ShadowBuild.setManufacturer(maker[0]);
            // deviceid is emptied before each launch, so the value checked afterwards comes from
            // this maker's registration and not the previous one.
            BaofengConfig.getInstance(app).put("deviceid", "");
            StartTest.launch();
            shadowOf(Looper.getMainLooper()).idle();
            String id = app.getSharedPreferences(maker[1], Context.MODE_PRIVATE).getString(maker[2], null);
            assertFalse(maker[0], id == null || id.isEmpty());
            // The id in the maker's preferences must be non-empty and equal to the config's
            // deviceid.
            assertEquals(maker[0], id, BaofengConfig.getInstance(app).getValue("deviceid"));
        }
    }
}
