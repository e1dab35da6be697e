/*
 * Fetches a page of VIP purchase history for the signed-in user and hands the Gson-parsed
 * ModelBuyVipHistory list to a listener. The type argument picks one of three endpoints. runTask
 * must call setType before executeMyExecutor, because getUrl reads the field to choose the path.
 * The openId is added only when AccountManager has user info.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelBuyVipHistory;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetBuyVipHistory extends HttpRequestBaseTask<List<ModelBuyVipHistory>> {
    /**
     * Read by getUrl to choose the endpoint: 1, 2 and 3 each map to their own history script.
     */
    private int type;

    public static void runTask(int page, int size, int type,
                               OnHttpRequestListener<List<ModelBuyVipHistory>> listener) {
        HttpGetBuyVipHistory mTask = new HttpGetBuyVipHistory();
        mTask.getUrlParameters().put("page", page + "");
        mTask.getUrlParameters().put("size", size + "");
        mTask.setType(type);
        if (AccountManager.getInstance().getUserInfo() != null) {
            mTask.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        mTask.setListener(listener);
        mTask.executeMyExecutor();
    }

    @Override
    protected String getUrl() {
        if (type == 1) {
            return ConstantsUtil.URL_BASE + "/BestNovel/v3/getBuyVipHistory.php";
        } else if (type == 2) {
            return ConstantsUtil.URL_BASE + "/BestNovel/vv/getBuyYVipHistory.php";
        } else if (type == 3) {
            return ConstantsUtil.URL_BASE + "/BestNovel/vv/getBuyTVipHistory.php";
        }
        // Any other type, such as the default 0, produces an empty URL string.
        return "";
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    protected void parseJson(JSONObject jsonObject) throws JSONException {
        Type bookListType = new TypeToken<List<ModelBuyVipHistory>>() {
        }.getType();
        List<ModelBuyVipHistory> mBookInfoList = new ArrayList<>();
        Gson gson = new Gson();
        try {
            // Parse failures are printed and leave the empty list in place, so the listener gets a
            // success call with no records. A JSON null value yields null.
            mBookInfoList = gson.fromJson(jsonObject.getString("value"), bookListType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mListener != null) {
            mListener.responseSuccess(mBookInfoList, this);
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }
}
