/*
 * Stand-in for the do1 component library's ResultObject (not served by any registry):
 * a parsed server reply, {"code":N,"desc":"...","data":{...}}.
 */
package cn.com.do1.component.parse;

import java.util.Map;

public class ResultObject {
    private final int code;
    private final String desc;
    private final Map<String, Object> dataMap;

    public ResultObject(int code, String desc, Map<String, Object> dataMap) {
        this.code = code;
        this.desc = desc;
        this.dataMap = dataMap;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    @Override
    public String toString() {
        return "ResultObject [code=" + code + ", desc=" + desc + ", data=" + dataMap + "]";
    }
}
