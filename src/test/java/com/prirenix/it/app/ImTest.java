/*
 * Runs the app's instant-messaging flows under Robolectric: an agent logs in, the agent's IM kit
 * receives or sends messages, and the screens and stored state are checked against what the kit
 * holds. Before each test, the static IM manager singleton and the YWAPI kit map are reset, and
 * the image loader is set up again, so every test starts with no logged-in kit. The kit helper
 * looks up an agent's kit by user id and app key. The reply helper finds the send button by its
 * label and types into the first child of that button's parent, so it depends on the edit box
 * coming first in the reply bar. The tests assert on the kit's conversations, config values,
 * stored records and the intents the application started.
 */
package com.prirenix.it.app;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.login.YWLoginState;
import com.prirenix.it.app.activity.ChattingActivity;
import com.prirenix.it.app.activity.LoginActivity;
import com.prirenix.it.app.activity.MainActivity;
import com.prirenix.it.app.activity.MainMessageActivity;
import com.prirenix.it.app.activity.my.InfoIdentificationActivity;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.ImageLoaderManager;
import com.prirenix.it.app.base.OpenIMManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.dao.CustomerDao;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.view.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** IM login, the unread dot, and chats with a customer and with customer service. */
public class ImTest extends AppTest {

    /** A fresh process started by the launcher: no IM manager (it keeps the context it was made with), no IM kits. */
    @Before
    public void freshProcess() {
        // Nulling the singleton makes the next OpenIMManager access build a new manager against
        // this test's application, instead of keeping a context from an earlier test.
        ReflectionHelpers.setStaticField(OpenIMManager.class, "openIMManager", null);
        // The map is cleared in place. Otherwise a kit that an earlier test logged in would be
        // returned, and the login-state checks would pass without any new login.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(YWAPI.class, "kits").clear();
        // Screens built below load images and need the loader the launcher normally initialises.
        ImageLoaderManager.getInstance(RuntimeEnvironment.getApplication()).initImageLoader();
    }

    /**
     * The tests rely on this lookup returning the same kit the app logged in, keyed by the user id
     * together with the app key.
     */
    private static YWIMKit kit(String userId) {
        return YWAPI.getIMKitInstance(userId, YWAPI.getAppKey());
    }

    /** Types into the chat screen's reply bar and sends. */
    private static void reply(Activity chat, String text) {
        ArrayList<View> found = new ArrayList<>();
        // The button is found by its visible label rather than an id. get(0) throws if no view
        // shows that label, and takes the first one if several do.
        chat.getWindow().getDecorView().findViewsWithText(found, "发送", View.FIND_VIEWS_WITH_TEXT);
        View send = found.get(0);
        ((EditText) ((ViewGroup) send.getParent()).getChildAt(0)).setText(text);
        send.performClick();
    }

    @Test
    public void aCustomersMessageLightsTheDotAndTheChatReadsAndAnswersIt() {
        // The main screen logs into IM once the login is done.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Phone 13800000001 belongs to seed user 1001, so kit "1001" is the agent's own kit.
        login("13800000001", "123456");
        assertEquals(YWLoginState.success, kit("1001").getIMCore().getLoginState());

        // Injecting a message from customer 5001 into agent 1001's conversation service mimics
        // delivery from the IM server.
        kit("1001").getConversationService().receiveMessage("5001", YWAPI.getAppKey(), "这款重疾险怎么买？");
        // A second main screen is built so that its setup reads the new unread state. The first
        // instance's dot is never checked.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.msg_tip).getVisibility());
        // the list names the customer from the customers the main screen stores in the background
        waitUntil(() -> OverallsituationApplication.getDosession().getCustomerDao().queryBuilder()
                .where(CustomerDao.Properties.UserId.eq("5001")).count() > 0);
        // menu_icon opens the message hub, which next() then returns as MainMessageActivity.
        again.findViewById(R.id.menu_icon).performClick();
        MainMessageActivity messages = next(again);
        // The row joins the customer's name, the unread count in parentheses and the latest text.
        // The count is 1 because exactly one message was injected.
        assertTrue(screen(messages).contains("陈静 (1)\n这款重疾险怎么买？"));

        // The customer's details screen opens the chat with the customer's id.
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class,
                new Intent(main, ChattingActivity.class).putExtra("userid", "5001")).setup().get();
        // The chat shows the earlier message as "name: text" and records in the config, under
        // YWMessageIsRead, that it was read.
        assertTrue(screen(chat).contains("陈静: 这款重疾险怎么买？"));
        assertEquals("true", BaofengConfig.getInstance(chat).getValue("YWMessageIsRead"));
        reply(chat, "您好，我把投保链接发给您");
        // The conversation is keyed by the customer's id and the app key. An author of 1001 proves
        // the reply left through the agent's own kit.
        YWConversation conversation = kit("1001").getConversationService().getConversation("5001", YWAPI.getAppKey());
        assertEquals("1001", conversation.getLatestMessageAuthorId());
        assertEquals("您好，我把投保链接发给您", conversation.getLatestContent());
        // A volume key leaves the chat open; Back closes it.
        chat.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // isFinishing is checked right after onKeyDown, so only Back ends the screen and the
        // volume key must not.
        assertFalse(chat.isFinishing());
        chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(chat.isFinishing());
    }

    @Test
    public void anUnverifiedAgentAsksCustomerServiceFromTheVerificationScreen() {
        // The form is used instead of login() so that an unverified account's path to the
        // verification screen is followed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.mobile)).setText("13800000003");
        ((TextView) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.sub_btn).performClick();
        // The IM login finishes asynchronously after submit, so the test waits on the kit's state
        // before taking the next screen.
        waitUntil(() -> kit("1003").getIMCore().getLoginState() == YWLoginState.success);
        InfoIdentificationActivity verify = next(login);

        verify.findViewById(R.id.custom_help).performClick();
        // The help button starts the kit's own chat screen. Its intent is taken from the
        // application's queue and reused, so the chat is built with whatever extras the app set.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity chat = Robolectric.buildActivity(com.alibaba.mobileim.kit.YWChattingActivity.class, service).setup().get();
        reply(chat, "认证一直不通过怎么办？");
        // Customer-service messages go to the conversation with id "service" in the agent's kit.
        YWConversation conversation = kit("1003").getConversationService().getConversation("service", YWAPI.getAppKey());
        assertEquals("认证一直不通过怎么办？", conversation.getLatestContent());
    }

    @Test
    public void aLoginOnAnotherDeviceEndsTheSessionAndSaysSo() {
        Robolectric.buildActivity(MainActivity.class).setup();
        login("13800000001", "123456");
        // The device id is set after login so the test can check that it outlives the forced
        // logout.
        BaofengConfig.getInstance(RuntimeEnvironment.getApplication()).put("deviceid", "dev-im-1");
        // Clearing the queue makes getNextStartedActivity below return the screen the disconnect
        // starts, not ones left over from setup and login.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // After this disconnect, the assertions expect the logged-in user and shop uuid to be
        // gone, while the device id and the last login phone are kept.
        kit("1001").getIMCore().disconnect(-3, "kicked");
        assertNull(OverallsituationApplication.getDosession().getUserDao().getLoginedUser());
        BaofengConfig config = BaofengConfig.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(EmptyUtils.checkEmpty(config.getValue("shop_uuid")));
        assertEquals("dev-im-1", config.getValue("deviceid"));
        assertEquals("13800000001", config.getValue("key_latest_login_mobile"));
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The default of 1 makes the check fail when the extra is absent, so it proves "pushed"
        // was set to 0.
        assertEquals(0, home.getIntExtra("pushed", 1));
        // Building the main screen from that intent is what shows the dialog whose message is read
        // next.
        Robolectric.buildActivity(MainActivity.class, home).setup();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertTrue(message.getText().toString().startsWith("您的账号已经在其他设备上登录"));
    }
}
