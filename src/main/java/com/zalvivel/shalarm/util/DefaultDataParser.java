/*
 * A singleton parser used by BaseActivity.doRequest that turns a reply text into a ResultObject
 * holding the code, the desc and a map of the data members.
 */
package com.zalvivel.shalarm.util;

import cn.com.do1.component.parse.DataParser;
import cn.com.do1.component.parse.ResultObject;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 解析服务器返回的 {"code":N,"desc":"...","data":{...}}
 */
public class DefaultDataParser implements DataParser<String> {
    private static final DefaultDataParser instance = new DefaultDataParser();

    public static DefaultDataParser getInstance() {
        return instance;
    }

    /**
     * data中嵌套的对象保留为JSONObject，toString()即其JSON文本；不是JSON时返回null
     */
    @Override
    public ResultObject parseData(String source) {
        try {
            JSONObject json = new JSONObject(source);
            Map<String, Object> dataMap = null;
            // dataMap stays null, not empty, when data is absent, JSON null or not an object, such
            // as an array.
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                dataMap = new HashMap<String, Object>();
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Values are stored as parsed: nested objects as JSONObject, arrays as
                    // JSONArray and JSON null as JSONObject.NULL.
                    dataMap.put(key, data.get(key));
                }
            }
            // code is required, and a missing or non-numeric code throws and gives null; desc
            // falls back to "". For example, {"code":0} gives code 0, desc "" and null data.
            return new ResultObject(json.getInt("code"), json.optString("desc"), dataMap);
        } catch (Exception e) {
            // Any text that is not a JSON object also ends here, so callers of parseData must
            // handle a null result.
            return null;
        }
    }
}
