/*
 * Asks the server for the relationship between the current user and another player. The player is
 * given either by player id (runTask) or by book id (runTaskBookId). parseJson copies the
 * special-follow flag, remark name, topic counts, flower count and optional player into this
 * task's fields. It then calls the listener with the integer "value" and the task itself, so the
 * listener reads the extra data through the getters. The fields hold only defaults until parseJson
 * has run.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取关系（包括特殊关注有备注）
 */
public class HttpGetRelationShip extends HttpRequestBaseTask<Integer> {
    private int specialFollow;
    private String remarkName;
    private int wsTopicCount;
    private int wsTopicReplyCount;
    private int wsEssenceTopicCount;
    private int rsTopicCount;
    private int ymFlower;
    /**
     * Stays null when the response has no "player" key.
     */
    private ModelPlayer player;     // 玩家信息

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/v3/getRelationShipV3.php";
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    protected void parseJson(JSONObject response) throws JSONException {
        // Fields are filled only when a listener is set; with no listener the response is ignored
        // and the getters keep their defaults of 0 and null.
        if (mListener != null) {
            specialFollow = response.getInt("specialFollow");
            // Each of these keys is read with getInt or getString, so any missing one throws
            // JSONException before the listener is called.
            remarkName = response.getString("remarkName");
            rsTopicCount = response.getInt("rsTopicCount");
            wsTopicCount = response.getInt("wsTopicCount");
            wsEssenceTopicCount = response.getInt("wsEssenceTopicCount");
            wsTopicReplyCount = response.getInt("wsTopicReplyCount");
            ymFlower = response.getInt("ymFlower");
            if (response.has("player")) {
                player = new Gson().fromJson(response.getString("player"), ModelPlayer.class);
            }
            // The task itself is the second argument, which is how the listener reaches the fields
            // filled above.
            mListener.responseSuccess(response.getInt("value"), this);
        }
    }

    /**
     * 主方法
     *
     * @param hisId    查看的玩家id
     * @param listener 回调对象
     */
    public static void runTask(int hisId, OnHttpRequestListener<Integer> listener) {
        HttpGetRelationShip request = new HttpGetRelationShip();
        request.getUrlParameters().put("hisId", "" + hisId);
        // Unlike runTaskBookId, this method always adds openId, read from the current user info
        // without a binding check.
        request.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        request.setListener(listener);
        request.setBackgroundRequest(true);
        request.executeMyExecutor();
    }

    /**
     * Sends the same request as runTask but keyed by bookId instead of hisId. openId is added only
     * when BusinessUtil.isBindAccount returns true.
     */
    public static void runTaskBookId(int bookId, OnHttpRequestListener<Integer> listener) {
        HttpGetRelationShip request = new HttpGetRelationShip();
        request.getUrlParameters().put("bookId", "" + bookId);
        // 绑定后才传递openId
        if (BusinessUtil.isBindAccount()) {
            request.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
        }
        request.setListener(listener);
        request.setBackgroundRequest(true);
        request.executeMyExecutor();
    }

    public int getSpecialFollow() {
        return specialFollow;
    }

    public void setSpecialFollow(int specialFollow) {
        this.specialFollow = specialFollow;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public int getWsTopicCount() {
        return wsTopicCount;
    }

    public void setWsTopicCount(int wsTopicCount) {
        this.wsTopicCount = wsTopicCount;
    }

    public int getWsTopicReplyCount() {
        return wsTopicReplyCount;
    }

    public int getWsEssenceTopicCount() {
        return wsEssenceTopicCount;
    }

    public void setWsEssenceTopicCount(int wsEssenceTopicCount) {
        this.wsEssenceTopicCount = wsEssenceTopicCount;
    }

    public int getRsTopicCount() {
        return rsTopicCount;
    }

    public void setRsTopicCount(int rsTopicCount) {
        this.rsTopicCount = rsTopicCount;
    }

    public ModelPlayer getPlayer() {
        return player;
    }

    public void setPlayer(ModelPlayer player) {
        this.player = player;
    }

    public int getYmFlower() {
        return ymFlower;
    }

    public void setYmFlower(int ymFlower) {
        this.ymFlower = ymFlower;
    }
}
