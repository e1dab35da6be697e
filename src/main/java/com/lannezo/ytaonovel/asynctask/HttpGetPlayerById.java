/*
 * Loads one player's profile together with relationship and count values. runTask adds playerId
 * and bookId only when they are positive, adds the current user's openId when AccountManager has
 * user info, then starts the task and returns it. parseJson maps "value" to a ModelPlayer, copies
 * several top-level integers and remarkName into fields, and stores the remark name through
 * BusinessUtil.setUserRemarkName. It then passes the player and the task to the listener, which
 * can read the extra values through the getters.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.lannezo.ytaonovel.manager.AccountManager;
import com.lannezo.ytaonovel.model.ModelPlayer;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetPlayerById extends HttpRequestBaseTask<ModelPlayer>{
	/**
	 * This field and the ones below are filled only by parseJson; before a successful parse they
	 * hold 0 or null.
	 */
	private int relationship;
	
	private int specialFollow;
	
	private int playerId;
	
	private String remarkName;
	
	private int wsTopicCount;
	
    private int wsTopicReplyCount;
    
    private int wsEssenceTopicCount;
    
    private int rsTopicCount;
    
    private int ymFlower;
	
	@Override
	protected String getUrl() {
		return ConstantsUtil.URL_BASE+"/BestNovel/v3/getPlayerByIdV3.php";
	}

	@Override
	protected void parseJson(JSONObject jo) throws JSONException {
		// Unlike the subject and channel tasks, "value" is mapped directly and is not passed
		// through BusinessUtil.decodeKeyForObject.
		String json = jo.getString("value");
		Gson gson = new Gson();
		ModelPlayer player = gson.fromJson(json, ModelPlayer.class);
		// Each getInt or getString throws JSONException if its key is missing. That stops the
		// parse before the remark name is stored or the listener runs, while fields assigned
		// earlier keep their new values.
		relationship = jo.getInt("relationship");
		specialFollow = jo.getInt("specialFollow");
		playerId = jo.getInt("playerId");
		remarkName = jo.getString("remarkName");
		// The remark name is stored before the listener is called, so code run from the callback
		// already sees it.
		BusinessUtil.setUserRemarkName(playerId, remarkName);
		rsTopicCount = jo.getInt("rsTopicCount");
		wsTopicCount = jo.getInt("wsTopicCount");
		wsTopicReplyCount = jo.getInt("wsTopicReplyCount");
		wsEssenceTopicCount = jo.getInt("wsEssenceTopicCount");
		ymFlower = jo.getInt("ymFlower");
		if (mListener != null) {
			mListener.responseSuccess(player,this);
		}
	}
	
	public static HttpGetPlayerById runTask(int playerId,int bookId,boolean isBackgroundRequest,OnHttpRequestListener<ModelPlayer> listener){
		HttpGetPlayerById task = new HttpGetPlayerById();
		// Non-positive ids such as 0 are left out of the request rather than sent.
		if (playerId > 0) {
			task.getUrlParameters().put("playerId", playerId+"");
		}
		if (bookId>0) {
			task.getUrlParameters().put("bookId", bookId+"");
		}
		if (AccountManager.getInstance().getUserInfo() != null) {
			task.getUrlParameters().put("openId", AccountManager.getInstance().getUserInfo().getOpenId());
		}
		task.setListener(listener);
		task.setBackgroundRequest(isBackgroundRequest);
		task.executeMyExecutor();
		return task;
	}

	public int getRelationship() {
		return relationship;
	}

	public void setRelationship(int relationship) {
		this.relationship = relationship;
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
	
	public int getYmFlower() {
		return ymFlower;
	}
	
	public void setYmFlower(int ymFlower) {
		this.ymFlower = ymFlower;
	}
	
	@Override
	public String getStringEntryPostData() {
		return null;
	}
	
}
