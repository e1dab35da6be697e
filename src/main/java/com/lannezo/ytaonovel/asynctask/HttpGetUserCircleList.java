/*
 * Loads a user's circle lists: the main list goes to the listener, while the attended and managed
 * lists and the hideCircle flag stay on the task for the callback to read. parseJson checks
 * hideCircle first; when it is 1 the listener receives null and no list is parsed, so the two list
 * getters return whatever they held before (null on a new task).
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.model.ModelCircle;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetUserCircleList extends HttpRequestBaseTask<List<ModelCircle>> {
    private List<ModelCircle> manageArray;
    private List<ModelCircle> attendArray;
    private int hideCircle;

    @Override
    protected String getUrl() {
        return ConstantsUtil.URL_BASE + "/BestNovel/circle/getUserCircleList.php";
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected boolean retryRequest() {
        return true;
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException {
        // A missing or non-integer hideCircle is treated as 0, meaning the lists are parsed.
        try {
            hideCircle = json.getInt("hideCircle");
        } catch (Exception e) {
            hideCircle = 0;
        }
        if (hideCircle == 1) {
            mListener.responseSuccess(null, this);
            return;
        }
        // One list type serves all three keys, and each key is parsed in its own try block, so one
        // missing or malformed array leaves only that list at its empty default instead of
        // stopping the others.
        Type listType = new TypeToken<List<ModelCircle>>() {
        }.getType();
        List<ModelCircle> valueList = new ArrayList<>();
        Gson gson = new Gson();
        try {
            String encodeValue = json.getString("value");
            valueList = gson.fromJson(encodeValue, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reset before parsing so that a failed read leaves an empty list rather than data from an
        // earlier response.
        attendArray = new ArrayList<>();
        try {
            String encodeAttend = json.getString("attend");
            attendArray = gson.fromJson(encodeAttend, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        manageArray = new ArrayList<>();
        try {
            String encodeManage = json.getString("manage");
            manageArray = gson.fromJson(encodeManage, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mListener != null) {
            mListener.responseSuccess(valueList, this);
        }
    }

    /**
     * userId is the only query parameter and is sent as its decimal text.
     */
    public static void runTask(int userId, OnHttpRequestListener<List<ModelCircle>> listener) {
        HttpGetUserCircleList task = new HttpGetUserCircleList();
        task.getUrlParameters().put("userId", userId + "");
        task.setListener(listener);
        task.executeMyExecutor();
    }

    public List<ModelCircle> getManageArray() {
        return manageArray;
    }

    public void setManageArray(List<ModelCircle> manageArray) {
        this.manageArray = manageArray;
    }

    public List<ModelCircle> getAttendArray() {
        return attendArray;
    }

    public void setAttendArray(List<ModelCircle> attendArray) {
        this.attendArray = attendArray;
    }

    public int getHideCircle() {
        return hideCircle;
    }

    public void setHideCircle(int hideCircle) {
        this.hideCircle = hideCircle;
    }
}
