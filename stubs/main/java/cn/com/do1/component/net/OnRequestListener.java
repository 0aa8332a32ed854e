/*
 * Stand-in for the do1 component library's OnRequestListener (not served by any registry).
 */
package cn.com.do1.component.net;

import cn.com.do1.component.parse.ResultObject;

public interface OnRequestListener {
    void onExecuteSuccess(ResultObject resultObj);

    void onExecuteFail(ResultObject resultObj);

    void onNetworkError();
}
