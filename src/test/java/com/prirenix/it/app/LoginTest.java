/*
 * Tests phone-and-password login against the in-process backend. The tests read and edit the
 * backend's JSON data only while holding `server`'s lock. Package-level helpers are shared with
 * other tests: they check for a registered push device, find an account by phone, make an unused
 * phone number, and add a verified agent copied from seed user 1002. typeAndSubmit builds a fresh
 * login screen, fills both fields and taps submit. The tests then check the stored user, config
 * values, toasts and the screens that follow.
 */
package com.prirenix.it.app;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prirenix.it.app.activity.LoginActivity;
import com.prirenix.it.app.activity.MainActivity;
import com.prirenix.it.app.activity.NoLoginActivity;
import com.prirenix.it.app.activity.ThemeActivity;
import com.prirenix.it.app.activity.my.InfoIdentificationActivity;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.User;
import com.prirenix.it.app.dao.UserDao;
import com.prirenix.it.app.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with phone and password; the push device id registered for the user. */
public class LoginTest extends AppTest {

    private static UserDao users() {
        return OverallsituationApplication.getDosession().getUserDao();
    }

    /** True once the backend holds a device of this user under this channel id. */
    static boolean deviceRegistered(String userId, String channelId) {
        // The lock is the same one tests take while editing the data, so these arrays are not
        // walked during a change.
        synchronized (server) {
            for (JsonElement e : server.data().getAsJsonArray("devices")) {
                JsonObject d = e.getAsJsonObject();
                // A device matches only if both userId and channelId match. An entry missing
                // either field throws from get(...).getAsString().
                if (d.get("userId").getAsString().equals(userId) && d.get("channelId").getAsString().equals(channelId)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** The backend's account with this phone, or null. */
    static JsonObject account(String mobile) {
        synchronized (server) {
            for (JsonElement e : server.data().getAsJsonArray("users")) {
                // The first account with that phone is returned, and any later duplicates are
                // ignored.
                if (e.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }
    }

    /** A phone number no account has yet. */
    static String freshPhone() {
        // Nanoseconds / 1000 gives microseconds, and % 10000000 keeps the last seven digits,
        // zero-padded. For example, 123456789012345 ns → 123456789012 → 6789012 → "13776789012",
        // which is eleven digits.
        return String.format("1377%07d", System.nanoTime() / 1000 % 10000000);
    }

    /** A new verified agent on the backend, like seed user 1002 (password 654321); returns its phone. */
    static String newAgent() {
        String mobile = freshPhone();
        synchronized (server) {
            JsonObject agent = null;
            // The loop leaves id at the highest existing id and agent at a deep copy of user 1002,
            // so editing the copy leaves the seed record unchanged. Without a 1002, agent stays
            // null and addProperty throws.
            long id = 0;
            for (JsonElement e : server.data().getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                id = Math.max(id, u.get("id").getAsLong());
                agent = u.get("id").getAsLong() == 1002 ? u.deepCopy() : agent;
            }
            agent.addProperty("id", id + 1);
            agent.addProperty("mobile", mobile);
            // The shop uuid follows the seed pattern, "S" plus the id, as in S1001 for user 1001.
            agent.addProperty("shopUuid", "S" + (id + 1));
            server.data().getAsJsonArray("users").add(agent);
        }
        return mobile;
    }

    /**
     * Each call builds its own screen, so several submits in one test don't share form state.
     */
    private static LoginActivity typeAndSubmit(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.mobile)).setText(mobile);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sub_btn).performClick();
        return login;
    }

    @Test
    public void loginStoresTheUserSendsThePushDeviceIdAndRefreshesTheMainScreen() {
        ThemeActivity theme = StartTest.launch();
        // The launcher stores the push device id before any login, and the test later expects that
        // id to be registered for the user.
        String deviceId = BaofengConfig.getInstance(theme).getValue("deviceid");
        assertFalse(deviceId == null || deviceId.isEmpty());
        NoLoginActivity guide = next(theme);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        // The start button is tapped only once the pager sits on its last guide page, without
        // animation.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        guide.findViewById(R.id.start_btn).performClick();
        MainActivity main = next(guide);
        assertFalse(screen(main).contains("张伟"));

        LoginActivity login = login("13800000001", "123456");
        User user = users().getLoginedUser();
        assertEquals("1001", user.getUserId());
        assertEquals("张伟", user.getName());
        assertEquals("true", user.getInfoState());
        assertEquals("S1001", BaofengConfig.getInstance(login).getValue("shop_uuid"));
        assertEquals("13800000001", BaofengConfig.getInstance(login).getValue("userMobile"));
        // A successful login finishes the login screen itself.
        assertTrue(login.isFinishing());
        // Device registration reaches the backend asynchronously after login, so the test polls
        // the backend's devices.
        waitUntil(() -> deviceRegistered("1001", deviceId));
        // The same main screen instance now shows the name, so it refreshes after login without
        // being rebuilt.
        assertTrue(screen(main).contains("张伟"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStoresNothing() {
        typeAndSubmit("13800000001", "999999");
        // The toast carries the server's error text and only appears after the request returns,
        // hence the wait.
        waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(users().getLoginedUser());
    }

    @Test
    public void theFormRejectsAnEmptyOrMalformedPhoneAndAnEmptyPassword() {
        // These toasts are asserted without waiting, so the form's checks run before any request
        // is made.
        typeAndSubmit("", "123456");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits is judged malformed, while the eleven-digit number passes on to the password
        // check.
        typeAndSubmit("1380000000", "123456");
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        LoginActivity login = typeAndSubmit("13800000001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // A submit stopped by the form stores no latest-login phone.
        assertNull(BaofengConfig.getInstance(login).getValue("key_latest_login_mobile"));
    }

    @Test
    public void anUnverifiedAgentIsStoredAndSentToVerification() {
        LoginActivity login = typeAndSubmit("13800000003", "123456");
        // The redirect follows the server's answer, so the test waits until a started activity is
        // queued.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        InfoIdentificationActivity verify = next(login);
        assertEquals("1003", verify.getIntent().getStringExtra("userid"));
        assertEquals("1003", users().getLoginedUser().getUserId());
        assertEquals("账号尚未实名认证，请先认证", ShadowToast.getTextOfLatestToast());
        // An unverified agent gets no shop uuid stored.
        assertNull(BaofengConfig.getInstance(login).getValue("shop_uuid"));
    }
}
