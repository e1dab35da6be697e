/*
 * Keeps the signed-in user's profile in one shared instance. The first getInstance call rebuilds
 * the profile from saved preferences when an openId was stored there. setUserInfo replaces the
 * profile and calls every bind listener when a different non-empty openId arrives. promptLogin
 * opens the code-login screen from the given activity.
 */
package com.lannezo.ytaonovel.manager;

import android.content.Intent;

import com.lannezo.ytaonovel.activity.ActivityFrame;
import com.lannezo.ytaonovel.activity.ActivityLoginByCode;
import com.lannezo.ytaonovel.app.MyApp;
import com.lannezo.ytaonovel.model.ModelUserInfo;
import com.lannezo.ytaonovel.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * 账户管理
 */
public class AccountManager {
	private static AccountManager mInstance;

	//用户登录信息
	private ModelUserInfo mUserInfo;

	/**
	 * Live list handed out by getBindListeners; callers add or remove listeners on it directly,
	 * and setUserInfo walks it on each new binding.
	 */
	private List<OnBindListener> mBindListeners = new ArrayList<OnBindListener>();

	public static AccountManager getInstance() {
		if (mInstance == null) {
			synchronized (AccountManager.class) {
				mInstance = new AccountManager();
			}
		}
		return mInstance;
	}

	private AccountManager()
	{
		// Restoring here means getUserInfo can return a profile right after the process restarts,
		// without a new login.
		loadMyUserInfo();
	}

	public static void promptLogin(ActivityFrame activity)
	{
		activity.startActivity(new Intent(activity, ActivityLoginByCode.class));
	}

	//获取用户信息
	public ModelUserInfo getUserInfo() {
		return mUserInfo;
	}

	//设置用户信息
	public void setUserInfo(ModelUserInfo mUserInfo) {
		//如果openId为空白，则不绑定用户信息
		if (mUserInfo != null)
		{
			String openId = mUserInfo.getOpenId();
			// A profile with a null or empty openId is ignored and the current one is kept.
			// Passing null itself clears the session.
			if (openId == null || openId.isEmpty())
			{
				return;
			}
		}

		// A user who was not signed in before (or another account) has just been bound.
		boolean bind = mUserInfo != null && (this.mUserInfo == null || !mUserInfo.getOpenId().equals(this.mUserInfo.getOpenId()));
		// The field is assigned before listeners run, so a bindSuccess handler that calls
		// getUserInfo sees the new profile. Setting null, or the same openId again, fires nothing.
		this.mUserInfo = mUserInfo;
		if (bind) {
			for (OnBindListener listener : mBindListeners) {
				listener.bindSuccess();
			}
		}
	}

	/**
	 * 加载个人帐号信息
	 * */
	private void loadMyUserInfo(){
		String openId = PreferencesUtil.getInstance(MyApp.mInstance).getString("openId", "");
		// Without a stored openId no profile is built, and mUserInfo stays null, which is the
		// signed-out state.
		if (openId.isEmpty())
		{
			return;
		}
		mUserInfo = new ModelUserInfo();

		String nickName = PreferencesUtil.getInstance(MyApp.mInstance).getString("nickName", "");
		mUserInfo.setNickName(nickName);

		String ytNumber = PreferencesUtil.getInstance(MyApp.mInstance).getString("ytNumber", "");
		mUserInfo.setYtNumber(ytNumber);

		String email = PreferencesUtil.getInstance(MyApp.mInstance).getString("EMail", "");
		mUserInfo.setEmail(email);

		// A missing id is read as 0.
		int userId = PreferencesUtil.getInstance(MyApp.mInstance).getInt("userId", 0);
		mUserInfo.setId(userId);

		mUserInfo.setOpenId(openId);
    }

	public List<OnBindListener> getBindListeners() {
	    return mBindListeners;
    }

	public interface OnBindListener{
		public void bindSuccess();
	}
}
