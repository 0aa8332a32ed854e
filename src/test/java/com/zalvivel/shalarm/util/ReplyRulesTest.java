/*
 * Calls the app's parser, password helper and reply callback directly with literal reply strings,
 * without a network. The callback test feeds DefaultAjaxCallBack four replies and compares the
 * listener calls it collected, in order.
 */
package com.zalvivel.shalarm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import cn.com.do1.component.net.DefaultAjaxCallBack;
import cn.com.do1.component.net.OnRequestListener;
import cn.com.do1.component.parse.ResultObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The rules the login rests on: reply parsing, the stored password, and reply routing. */
@RunWith(RobolectricTestRunner.class)
public class ReplyRulesTest {

    @Test
    public void parserReadsCodeDescAndDataKeepingNestedObjectsAsJson() throws Exception {
        ResultObject result = DefaultDataParser.getInstance().parseData(
                "{\"code\":1003,\"desc\":\"忙\",\"data\":{\"token\":\"t1\",\"alarmInfo\":{\"id\":\"a1\",\"n\":2}}}");
        assertEquals(1003, result.getCode());
        assertEquals("忙", result.getDesc());
        Map<String, Object> data = result.getDataMap();
        assertEquals("t1", data.get("token"));
        // The nested object is re-parsed from its toString(), which checks that it stays valid
        // JSON instead of being flattened into the map.
        JSONObject nested = new JSONObject(data.get("alarmInfo").toString());
        assertEquals("a1", nested.getString("id"));
        assertEquals(2, nested.getInt("n"));
    }

    @Test
    public void parserGivesNullForTextThatIsNotAReply() {
        assertNull(DefaultDataParser.getInstance().parseData("<html>502</html>"));
        // Valid JSON without a code also gives null, so a code field is required before anything
        // counts as a reply.
        assertNull(DefaultDataParser.getInstance().parseData("{\"desc\":\"no code\"}"));
        // Null input gives null instead of throwing.
        assertNull(DefaultDataParser.getInstance().parseData(null));
    }

    @Test
    public void passwordIsStoredEncryptedAndDecodesBack() throws Exception {
        // The Chinese characters in the text also check that encode and decode handle non-ASCII
        // text in the same charset.
        String stored = SecurityDes3Util.encode("密码pass123");
        assertNotEquals("密码pass123", stored);
        assertEquals("密码pass123", SecurityDes3Util.decode(stored));
    }

    @Test
    public void callbackRoutesCodeZeroOtherCodesAndNoAnswer() {
        final List<String> calls = new ArrayList<String>();
        DefaultAjaxCallBack<String> callBack = new DefaultAjaxCallBack<String>(
                DefaultDataParser.getInstance(), new OnRequestListener() {
            @Override
            public void onExecuteSuccess(ResultObject resultObj) {
                calls.add("success " + resultObj.getCode());
            }

            @Override
            public void onExecuteFail(ResultObject resultObj) {
                calls.add("fail " + resultObj.getCode());
            }

            @Override
            public void onNetworkError() {
                calls.add("network");
            }
        });
        // Traced through the callback: code 0 goes to onExecuteSuccess, code 1 to onExecuteFail, a
        // null reply skips the parser, and "not json" parses to null; both of the last two end in
        // onNetworkError.
        callBack.callback("u", "{\"code\":0,\"data\":{}}", null);
        callBack.callback("u", "{\"code\":1,\"desc\":\"x\"}", null);
        callBack.callback("u", null, null);
        callBack.callback("u", "not json", null);
        assertEquals(List.of("success 0", "fail 1", "network", "network"), calls);
    }
}
