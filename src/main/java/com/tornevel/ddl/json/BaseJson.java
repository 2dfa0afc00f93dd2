/*
 * Base class holding parse state shared by the JSON parser subclasses. Parsers write errorMsg only
 * when success is false, so after a successful parse it can hold an older message.
 */
package com.tornevel.ddl.json;

import org.json.JSONObject;

public class BaseJson {

    //解析是否成功
    protected boolean success = false;
    //解析错误返回信息
    public String errorMsg = "暂无数据";
    public boolean hasDone = false;
    //当前加载到的页
    public int page = 0;
    //共有多少页
    public int pageNum = 0;

    /**
     * Returns true only when the reply's success flag is true; empty input, parse errors and false
     * flags all give false.
     */
    public boolean jsonVoidMethod(String result) {
        if (!"".equals(result)) {
            try {
                JSONObject resultJSON = new JSONObject(result);
                success = resultJSON.optBoolean("success", false);
                if (success) {
                    return true;
                } else {
                    errorMsg = resultJSON.optString("msg");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
