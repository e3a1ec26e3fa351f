/*
 * Sends voice commands through ServiceRouter and checks each response's status. A DISPATCH
 * carrying code A00000 and a data.command yields 200; the response then has an iqysProcessCallable
 * in its display id and the named command as its original payload. Other DISPATCH forms give -404,
 * and PLAY_VIDEO without tv ids gives -400.
 */
package com.velreren.video.qsrreceiver.executors.voice;

import com.galrivan.iv.ivcore.CoreApplication;
import com.velreren.video.qys.IQYSRequest;
import com.velreren.video.qys.IQYSResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import java.util.ArrayList;
import java.util.List;

import ipc.Callback2;
import router.ServiceRouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The voice assistant's answer from the AI service comes back as a DISPATCH command: only a
 * successful answer (A00000) with a data.command is routed on, as a new request, to the page it
 * names; anything else is refused as unsupported. A play command without a tv id is a parameter
 * error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class VoiceExecutorTest {

    /**
     * Every command below is appended to this prefix, so the command's own name follows
     * "command=".
     */
    private static final String VOICE = "iqiyi://com.velreren.video.iv/voice?command=";

    /**
     * Sends one payload and returns the single response the callback received.
     */
    private static IQYSResponse send(String payload) {
        List<IQYSResponse> answers = new ArrayList<>();
        ServiceRouter.getInstance().sendWithCallback(null, new IQYSRequest(payload),
                new Callback2.AbstractResponseListener() {
                    @Override
                    public void onResponse(IQYSResponse response) {
                        answers.add(response);
                    }
                });
        // The callback must already have run once when sendWithCallback returns; an answer
        // delivered later or twice fails here.
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    @Test
    public void aDispatchedAnswerIsRoutedToItsCommand() throws Exception {
        QyContext.bindContext(RuntimeEnvironment.getApplication());

        // The param is raw JSON, not URL-encoded; its data.command is a whole account URL.
        IQYSResponse routed = send(VOICE + "DISPATCH&param={\"code\":\"A00000\",\"data\":{\"command\":"
                + "\"iqiyi://com.velreren.video.iv/account?command=CHECK_METHOD&targetCommand=IS_VIP\"}}");
        // 200 comes from the routed account command, not from the voice page itself.
        assertEquals(200, routed.status);
        // displayId holds JSON text; its iqysProcessCallable key shows the answer passed through
        // the routed request.
        assertTrue(new JSONObject(routed.displayId.get()).has("iqysProcessCallable"));
        assertEquals("iqiyi://com.velreren.video.iv/account?command=CHECK_METHOD&targetCommand=IS_VIP",
                routed.originalRequest.payload.get());

        // The code differs from A00000, so the command is not routed even though one is present.
        assertEquals(-404, send(VOICE + "DISPATCH&param={\"code\":\"A00001\",\"data\":{\"command\":\"x\"}}").status);
        // A success code with no data.command still has nothing to route.
        assertEquals(-404, send(VOICE + "DISPATCH&param={\"code\":\"A00000\",\"data\":{}}").status);
        // A param that is not JSON, like no param at all on the next line, is refused with -404,
        // the same as the other unusable dispatches.
        assertEquals(-404, send(VOICE + "DISPATCH&param=not json").status);
        assertEquals(-404, send(VOICE + "DISPATCH").status);

        // An album id with an empty tvids array has no video to play, which is a parameter error
        // (-400) rather than -404.
        assertEquals(-400, send(VOICE + "PLAY_VIDEO&param={\"albumid\":\"1\",\"tvids\":[]}").status);
        assertEquals(-400, send(VOICE + "PLAY_VIDEO").status);
    }
}
