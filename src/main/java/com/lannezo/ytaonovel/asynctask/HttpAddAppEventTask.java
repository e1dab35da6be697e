/*
 * Reports a visited URL to the server as a fire-and-forget background request. runTaskAlways puts
 * the URL in the query parameters and sends it with no body and no listener, and parseJson ignores
 * the reply.
 */
package com.lannezo.ytaonovel.asynctask;

import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAddAppEventTask extends HttpRequestBaseTask<String>
{

    @Override
    public String getStringEntryPostData()
    {
        return null;
    }

    @Override
    protected String getUrl()
    {
        return ConstantsUtil.URL_BASE + "/TxtBook/addAppEvent.php";
    }

    @Override
    protected void parseJson(JSONObject jo) throws JSONException
    {

    }

    public static void runTaskAlways(String visitUrl)
    {
        HttpAddAppEventTask task = new HttpAddAppEventTask();
        task.getUrlParameters().put("visitUrl", visitUrl);
        task.setBackgroundRequest(true);
        task.executeMyExecutor();
    }
}
