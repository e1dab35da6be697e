/*
 * Reads an update-check JSON reply into public fields inside the constructor. The fields keep
 * their defaults unless "update" equals Yes in any letter case. After that, log, version and path
 * are read as required, and the other values as optional. Patch details are read only when delta
 * is true.
 */
package com.lannezo.ytaonovel.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ModelUpdateResponse implements Serializable {
	private static final long serialVersionUID = 5776533787766170773L;
	/**
	 * 更新信息
	 */
	public boolean hasUpdate = false;
	public String updateLog = null;
	public String version = null;
	public String path;

	public boolean delta = false;
	public String patch_md5;
	public String new_md5;
	public String size;
	public String origin;
	public String target_size;// 新下载的新包大小

	public ModelUpdateResponse(JSONObject objJson) {
		parseUpdate(objJson);
	}

	private void parseUpdate(JSONObject objJson) {
		try {
			// optString gives an empty string for a missing key, so a reply without "update" means
			// no update. A null objJson throws here and is caught below, which leaves every field
			// at its default.
			String up = objJson.optString("update");
			if ("Yes".equalsIgnoreCase(up)) {
				hasUpdate = true;
				// getString throws if its key is missing. By then hasUpdate is already true, so a
				// reply with update Yes but no version ends with hasUpdate true and version, path
				// and all later fields unset.
				updateLog = objJson.getString("update_log");
				version = objJson.getString("version");
				path = objJson.getString("path");
				target_size = objJson.optString("target_size");
				new_md5 = objJson.optString("new_md5");
				delta = objJson.optBoolean("delta");
				if (delta) {
					patch_md5 = objJson.optString("patch_md5");
					size = objJson.optString("size");
					origin = objJson.optString("origin");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
