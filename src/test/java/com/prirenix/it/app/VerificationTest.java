/*
 * Covers real-name verification of an agent: the form's own checks, the backend refusing a card
 * already in use, the details screen and verifying again. Each test registers a fresh agent
 * through the test server's HTTP API, so the seed accounts keep their state. newVerifiedAgent goes
 * one step further and verifies the new agent on the backend directly. idCard builds a number with
 * a valid check character, so the form's format check passes and the backend decides. serverUser
 * hands back the server's live record, which a test edits under the server's lock before logging
 * in.
 */
package com.prirenix.it.app;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prirenix.it.app.activity.LoginActivity;
import com.prirenix.it.app.activity.my.InfoActivity;
import com.prirenix.it.app.activity.my.InfoCheckedActivity;
import com.prirenix.it.app.activity.my.InfoIdentificationActivity;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.User;
import com.prirenix.it.app.view.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-name / agent verification, its details and verifying again. */
public class VerificationTest extends AppTest {

    @Test
    public void verifyingAnAgentMarksTheUserVerifiedAndStoresTheShop() throws Exception {
        JSONObject agent = newAgent();
        // The login screen sends an unverified agent straight to the form.
        InfoIdentificationActivity form = loginUnverified(agent.getString("mobile"));
        String card = idCard(agent.getLong("id"));
        // A Chinese name and the agent's own valid card pass both the form's checks and the
        // backend.
        fill(form, "王芳", card);
        waitUntil(() -> form.isFinishing());
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        // The stored shop id is "S" followed by the agent's id, for example S1001 for id 1001.
        assertEquals("S" + agent.getLong("id"), BaofengConfig.getInstance(form).getValue("shop_uuid"));
        User user = OverallsituationApplication.getDosession().getUserDao().getLoginedUser();
        // The local record of the logged-in user is updated with the state, the name and the card.
        assertEquals("true", user.getInfoState());
        assertEquals("王芳", user.getName());
        assertEquals(card, user.getIdCard());
        // On success the form hands on to the details screen, which offers the way home.
        InfoCheckedActivity done = next(form);
        assertEquals("认证成功", ((TextView) done.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(View.VISIBLE, done.findViewById(R.id.goHome).getVisibility());
    }

    @Test
    public void theFormCatchesAForeignNameAndAWrongIdCard() throws Exception {
        JSONObject agent = newAgent();
        InfoIdentificationActivity form = loginUnverified(agent.getString("mobile"));
        // Each fill clicks the button, and the toast names the first check that fails, the name
        // before the card.
        fill(form, "Wang Fang", idCard(agent.getLong("id")));
        assertEquals("请输入您的真实姓名", ShadowToast.getTextOfLatestToast());
        fill(form, "王芳", "");
        assertEquals("请输入您的身份证号", ShadowToast.getTextOfLatestToast());
        fill(form, "王芳", "110101198001011234");      // the check digit is wrong
        assertEquals("您输入的身份证号不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void aRefusedAttemptIsFilledInOnTheNextVisit() throws Exception {
        JSONObject agent = newAgent();
        InfoIdentificationActivity form = loginUnverified(agent.getString("mobile"));
        fill(form, "王芳", "110101198001011232");      // the seed agent 13800000001's card
        // The backend refuses the card, so the test waits for its toast; the user's state stays
        // unset.
        waitUntil(() -> "该身份证已被其他账号认证".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertNull(OverallsituationApplication.getDosession().getUserDao().getLoginedUser().getInfoState());

        // Reopening the form with its own intent shows the refused attempt filled in.
        InfoIdentificationActivity again = Robolectric.buildActivity(InfoIdentificationActivity.class, form.getIntent()).setup().get();
        TextView name = (TextView) again.findViewById(R.id.trueName);
        TextView card = (TextView) again.findViewById(R.id.idCard);
        assertEquals("王芳", name.getText().toString());
        assertEquals("110101198001011232", card.getText().toString());
        assertNull("the refused card cannot be edited", card.getKeyListener());
    }

    @Test
    public void theDetailsShowTheCredentialsAndTheAgentCanVerifyAgain() throws Exception {
        JSONObject agent = newVerifiedAgent();
        String mobile = agent.getString("mobile");
        synchronized (server) {
            // Credentials are added to the server's record under its lock, before login, so the
            // details screen fetches them.
            JsonObject u = serverUser(mobile);
            u.addProperty("credential", "00201801110000009");
            u.addProperty("credentialStatus", "true");
            u.addProperty("practisingCertificate", "02000111000080009");
            u.addProperty("practisingCertificateStatus", "true");
            u.addProperty("indate", "2027-12-31 00:00:00");
            u.addProperty("practisingCategory", "寿险");
            u.addProperty("practisingAreas", "北京市");
        }
        login(mobile, "123456");
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class)).setup().get();
        info.findViewById(R.id.authentification).performClick();
        InfoCheckedActivity details = next(info);
        String shown = screen(details);
        // The expiry shows as the date alone, hence the line break right after 2027-12-31.
        for (String text : new String[]{"王芳", "示例人寿", "00201801110000009", "有效", "02000111000080009", "2027-12-31\n",
                "寿险", "北京市", "示例人寿保险股份有限公司", "示例人寿北京分公司"}) {
            assertTrue(text + " in\n" + shown, shown.contains(text));
        }

        // Verifying again reopens the form with the name and card filled in; only the name can
        // change.
        details.findViewById(R.id.reValidate).performClick();
        InfoIdentificationActivity form = next(details);
        TextView card = (TextView) form.findViewById(R.id.idCard);
        assertEquals("王芳", ((TextView) form.findViewById(R.id.trueName)).getText().toString());
        assertEquals(idCard(agent.getLong("id")), card.getText().toString());
        assertNull(card.getKeyListener());
        ((TextView) form.findViewById(R.id.trueName)).setText("王芳芳");
        form.findViewById(R.id.check_btn).performClick();
        waitUntil(() -> form.isFinishing());
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        // The new name reaches both the local user record and the stored username.
        assertEquals("王芳芳", OverallsituationApplication.getDosession().getUserDao().getLoginedUser().getName());
        assertEquals("王芳芳", BaofengConfig.getInstance(form).getValue("username"));
    }

    @Test
    public void withoutCredentialsTheDetailsShowOnlyTheRealNameResult() throws Exception {
        JSONObject agent = newVerifiedAgent();
        login(agent.getString("mobile"), "123456");
        InfoCheckedActivity details = Robolectric.buildActivity(InfoCheckedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InfoCheckedActivity.class)).setup().get();
        String shown = screen(details);
        assertTrue(shown, shown.contains("实名认证") && shown.contains("认  证  时 间  ："));
        assertFalse(shown, shown.contains("示例人寿北京分公司"));
        // The time shown comes from the record's lastUpdateTime: its first four characters, the
        // year, followed by 年.
        assertTrue(shown, shown.contains(serverUser(agent.getString("mobile")).get("lastUpdateTime").getAsString().substring(0, 4) + "年"));
    }

    // ---- fixtures: fresh agents, so that the seed users stay as they are

    /** Logs an agent who is not verified in; the login screen hands on to the verification form. */
    static InfoIdentificationActivity loginUnverified(String mobile) {
        // The login completes on a background answer, so the helper waits for the started activity
        // before taking it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.mobile)).setText(mobile);
        ((TextView) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.sub_btn).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login);
    }

    private static void fill(InfoIdentificationActivity form, String name, String card) {
        ((TextView) form.findViewById(R.id.trueName)).setText(name);
        ((TextView) form.findViewById(R.id.idCard)).setText(card);
        // Clicking check runs the form's checks at once; a valid entry then goes on to the
        // backend.
        form.findViewById(R.id.check_btn).performClick();
    }

    /** A new account (password 123456) registered with the backend as the register screen does: {id, mobile, ...}. */
    static JSONObject newAgent() throws Exception {
        // Tries 13900000000, 13900000001 and so on, four digits after 1390000, until the server
        // reports a number as free.
        for (int n = 0; ; n++) {
            String mobile = String.format("1390000%04d", n);
            // state true means the mobile can still be registered; server.smsCode supplies the
            // code the registration call requires.
            if (new JSONObject(post("platform/user/checkMobileAndGetCode", "tag=false&mobile=" + mobile)).getBoolean("state")) {
                // The registration answer wraps the new account in data, which is returned.
                return new JSONObject(post("platform/v2/user/regiterUser", "mobile=" + mobile
                        + "&password=e14fcd72fc01736928c70c08a0328de5&code=" + server.smsCode(mobile))).getJSONObject("data");
            }
        }
    }

    /** A new account already verified with the backend (a real name and its own ID card, no credentials). */
    static JSONObject newVerifiedAgent() throws Exception {
        JSONObject agent = newAgent();
        // Calls the backend's verification endpoint directly with a fixed name and the account's
        // own card, skipping the form.
        post("shop/angent/validate/cardId", "userName=%E7%8E%8B%E8%8A%B3&inviteCode=&userCenterId=" + agent.getLong("id")
                + "&cardId=" + idCard(agent.getLong("id")));
        return agent;
    }

    /** A well-formed ID card number of its own for each account. */
    static String idCard(long id) {
        // Only the last three digits of the id go into the number, after a fixed region and birth
        // date.
        String base = String.format("11010519900101%03d", id % 1000);
        // Each of the 17 digits is multiplied by its weight, and the sum mod 11 picks the check
        // character. For id 1001 the base is 11010519900101001 and the weighted sum is 122; 122 %
        // 11 = 1, and position 1 of the table gives 0, so the number is 110105199001010010.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (base.charAt(i) - '0') * weights[i];
        }
        return base + "10X98765432".charAt(sum % 11);
    }

    /** The backend's live record of an account (lock on the server to change it). */
    static JsonObject serverUser(String mobile) {
        synchronized (server) {
            for (JsonElement u : server.data().getAsJsonArray("users")) {
                if (u.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                    return u.getAsJsonObject();
                }
            }
        }
        // Null when no account has that mobile.
        return null;
    }

    private static String post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:18080/" + path).openConnection();
        // With setDoOutput set, HttpURLConnection sends a POST with the form as its body.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // Reading the input stream sends the request; the \A delimiter returns the whole
            // answer as one string.
            return in.useDelimiter("\\A").next();
        }
    }
}
