/*
 * Checks the unwrapResponse transformer on one-item streams of response envelopes: an envelope
 * with code 0 emits its data and completes, while any other code emits nothing and fails with a
 * ServerException carrying the envelope's code and message.
 */
package cc.elnoria.app.util.rx;

import cc.elnoria.app.logic.json.ResponseJE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import rx.Observable;
import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ResponseUnwrapperTest {

    /**
     * Builds a response envelope with the given code, data and message, the three fields the
     * transformer reads.
     */
    private static ResponseJE<String> envelope(int code, String data, String message) {
        ResponseJE<String> response = new ResponseJE<>();
        response.setCode(code);
        response.setData(data);
        response.setMessage(message);
        return response;
    }

    @Test
    public void codeZeroHandsOnTheDataAndAnyOtherCodeFailsWithIt() {
        TestSubscriber<String> ok = new TestSubscriber<>();
        Observable.just(envelope(0, "payload", "")).compose(ResponseUnwrapper.<String>unwrapResponse()).subscribe(ok);
        ok.assertValue("payload");
        ok.assertCompleted();

        TestSubscriber<String> refused = new TestSubscriber<>();
        // Code 1002 with null data shows a failing envelope needs no data; its message becomes the
        // exception's message.
        Observable.just(envelope(1002, null, "验证码错误")).compose(ResponseUnwrapper.<String>unwrapResponse()).subscribe(refused);
        refused.assertNoValues();
        List<Throwable> errors = refused.getOnErrorEvents();
        // Exactly one error is delivered, and no value before it.
        assertEquals(1, errors.size());
        ServerException error = (ServerException) errors.get(0);
        assertEquals(1002, error.getCode());
        assertEquals("验证码错误", error.getMessage());
    }
}
