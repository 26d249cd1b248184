/*
 * Drives the agent's personal info screen under Robolectric, with each test creating its own
 * verified agent and logging in through openInfo before following one flow. The avatar tests pass
 * a picked file from the picker through SelectAndCutImageActivity and hand its result back to
 * InfoActivity. They then compare the stored face URL with the logged-in user record and check the
 * size of the image the server holds. The signature tests type into PersonalizedSignatureAct and
 * check its counter and length cap. After a save they compare the local config, the shortened
 * label on the info screen and the server's user record.
 */
package com.prirenix.it.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.prirenix.it.app.activity.PersonalizedSignatureAct;
import com.prirenix.it.app.activity.my.InfoActivity;
import com.prirenix.it.app.activity.my.SelectAndCutImageActivity;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.view.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal info with a new avatar, and the personal signature. */
public class PersonalInfoTest extends AppTest {

    /**
     * Creates a new agent through VerificationTest and logs in with its mobile and "123456" before
     * building InfoActivity with setup(). The screen built next therefore already shows that
     * agent's details, which the first test reads straight after opening.
     */
    private static InfoActivity openInfo() throws Exception {
        JSONObject agent = VerificationTest.newVerifiedAgent();
        login(agent.getString("mobile"), "123456");
        return Robolectric.buildActivity(InfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class)).setup().get();
    }

    @Test
    public void aNewAvatarIsCutToASquareUploadedAndShown() throws Exception {
        InfoActivity info = openInfo();
        String shown = screen(info);
        // The name, masked ID number and verified label belong to the agent VerificationTest
        // creates; the message argument prints the whole screen text if any of the three is
        // missing.
        assertTrue(shown, shown.contains("王芳") && shown.contains("110**********") && shown.contains("通过认证"));
        info.findViewById(R.id.update_face).performClick();
        // The click opens SelectAndCutImageActivity, whose first started-for-result intent must be
        // a GET_CONTENT pick.
        SelectAndCutImageActivity select = next(info);
        ShadowActivity.IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // A 900 by 600 PNG is written into the app's files directory so its file URI can be
        // returned as the picked image; because it is not square, the 400 by 400 check below shows
        // it was cut and scaled.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        ImageIO.write(new BufferedImage(900, 600, BufferedImage.TYPE_INT_RGB), "png", photo);
        // Returning RESULT_OK with the file URI makes the picker finish and set its own result,
        // which the test then forwards by hand to InfoActivity with the picker's result code and
        // intent.
        shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(select.isFinishing());
        shadowOf(info).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        // The upload completes asynchronously, so the test polls for the success toast before
        // reading any stored value.
        waitUntil(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The face URL saved under "userface" must match the logged-in user's face in the local
        // DAO, and reading that URL over HTTP fetches the image the server keeps.
        String face = BaofengConfig.getInstance(info).getValue("userface");
        assertEquals(face, OverallsituationApplication.getDosession().getUserDao().getLoginedUser().getFace());
        BufferedImage uploaded = ImageIO.read(new URL(face));
        // 400 by 400 shows the 900 by 600 picture was both cropped square and scaled down before
        // upload.
        assertEquals(400, uploaded.getWidth());
        assertEquals(400, uploaded.getHeight());
    }

    @Test
    public void aCancelledPickLeavesTheAvatarAlone() throws Exception {
        InfoActivity info = openInfo();
        info.findViewById(R.id.update_face).performClick();
        SelectAndCutImageActivity select = next(info);
        // Cancelling the pick returns RESULT_CANCELED with no data; the picker must still finish
        // and pass the cancel code on.
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
        shadowOf(info).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // An empty "userface" shows that no upload ran and no face was stored for this new agent.
        assertEquals("", BaofengConfig.getInstance(info).getValue("userface"));
    }

    @Test
    public void aNewSignatureIsSavedAndShown() throws Exception {
        InfoActivity info = openInfo();
        TextView sign = (TextView) info.findViewById(R.id.tv_sign);
        // A new agent has no signature, so the label shows the placeholder.
        assertEquals("未设置", sign.getText().toString());
        info.findViewById(R.id.rl_qianming).performClick();
        PersonalizedSignatureAct edit = next(info);
        ((TextView) edit.findViewById(R.id.edit_text)).setText("专注健康保障十年，欢迎咨询");
        // The counter shows typed characters against the limit of 100; the signature is 13
        // characters, eight before the full-width comma, the comma and four after it, giving
        // 13/100.
        assertEquals("13/100", ((TextView) edit.findViewById(R.id.right_text)).getText().toString());
        // tv_right saves the signature; the save goes to the server, so the test waits for the
        // edit screen to finish.
        edit.findViewById(R.id.tv_right).performClick();

        waitUntil(() -> edit.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("专注健康保障十年，欢迎咨询", BaofengConfig.getInstance(info).getValue("slogan"));
        // The info label keeps the first ten characters, shows the full-width comma as an ASCII
        // comma and appends "...", while the config and the server keep the text unchanged.
        assertEquals("专注健康保障十年,欢...", sign.getText().toString());
        // The server copy is looked up by the mobile number stored in config under "userMobile".
        assertEquals("专注健康保障十年，欢迎咨询",
                VerificationTest.serverUser(BaofengConfig.getInstance(info).getValue("userMobile")).get("slogan").getAsString());
    }

    @Test
    public void aSignatureStopsAtOneHundredCharacters() throws Exception {
        InfoActivity info = openInfo();
        info.findViewById(R.id.rl_qianming).performClick();
        PersonalizedSignatureAct edit = next(info);
        TextView text = (TextView) edit.findViewById(R.id.edit_text);
        // Replacing each NUL in a new 120-char array yields 120 identical characters; the field
        // keeps only 100 of them, and the counter reads 100/100.
        text.setText(new String(new char[120]).replace('\0', '保'));
        assertEquals(100, text.getText().length());
        assertEquals("100/100", ((TextView) edit.findViewById(R.id.right_text)).getText().toString());
        // Typing alone does not save, so the edit screen is still open.
        assertFalse(edit.isFinishing());
    }
}
