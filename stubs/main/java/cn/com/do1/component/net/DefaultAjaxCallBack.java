/*
 * Stand-in for the do1 component library's DefaultAjaxCallBack (not served by any registry):
 * an AQuery callback that parses the reply with a DataParser and routes it to a listener.
 */
package cn.com.do1.component.net;

import cn.com.do1.component.parse.DataParser;
import cn.com.do1.component.parse.ResultObject;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

public class DefaultAjaxCallBack<T> extends AjaxCallback<T> {
    private final DataParser<T> parser;
    private final OnRequestListener listener;

    public DefaultAjaxCallBack(DataParser<T> parser, OnRequestListener listener) {
        this.parser = parser;
        this.listener = listener;
    }

    @Override
    public void callback(String url, T object, AjaxStatus status) {
        // 无应答或无法解析的应答都按网络错误处理
        ResultObject result = object == null ? null : parser.parseData(object);
        if (result == null) {
            listener.onNetworkError();
        } else if (result.getCode() == 0) {
            listener.onExecuteSuccess(result);
        } else {
            listener.onExecuteFail(result);
        }
    }
}
