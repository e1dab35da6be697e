/*
 * Fetches the home page recommendation channels for a type1/type2 pair and a page, and hands them
 * to the listener as a list of ModelRecommendChannel. runTask fills the URL parameters, records
 * the page and starts the request. parseJson decodes the "value" field through
 * BusinessUtil.decodeKeyForObject and deserializes it with Gson. On page 0 the decoded array is
 * first split: element 0 becomes the carousel list kept in mPaoMaDengs, and element 1 becomes an
 * audio channel appended to the result when its id is 6001. Callers read the carousel and the
 * audio channel back from the returned task through its getters.
 */
package com.lannezo.ytaonovel.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannezo.ytaonovel.audio.model.ModelAudioBook;
import com.lannezo.ytaonovel.model.ModelBook;
import com.lannezo.ytaonovel.model.ModelPaoMaDeng;
import com.lannezo.ytaonovel.model.ModelRecommendChannel;
import com.lannezo.ytaonovel.util.BusinessUtil;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取首页推荐的小说列表
 */
public class HttpGetHomeRecommendNovelList extends HttpRequestBaseTask<List<ModelRecommendChannel>>
{
    /**
     * Carousel entries taken from element 0 of the page 0 response; never assigned on other pages.
     */
    private List<ModelPaoMaDeng> mPaoMaDengs;
    /**
     * Copied from runTask so parseJson can tell whether the first-page splitting applies; the URL
     * also carries it as the page parameter.
     */
    private int page;
    /**
     * Built from element 1 of the page 0 array when that element's id is 6001; whenever it is
     * non-null, parseJson appends it to the channel list.
     */
    private ModelRecommendChannel mAudioChannel;

    public HttpGetHomeRecommendNovelList()
    {}

    /**
     * Puts type1, type2, page and a fixed xctype of 0 into the URL parameters, then starts the
     * task. setPage is called before executeMyExecutor so the page is known when parseJson runs.
     */
    public static HttpGetHomeRecommendNovelList runTask(int type1, int type2, int page,
            OnHttpRequestListener<List<ModelRecommendChannel>> l)
    {
        HttpGetHomeRecommendNovelList task = new HttpGetHomeRecommendNovelList();
        task.getUrlParameters().put("type1", type1 + "");
        task.getUrlParameters().put("type2", type2 + "");
        task.getUrlParameters().put("page", page + "");
        task.getUrlParameters().put("xctype", "0");
        task.setListener(l);
        task.setPage(page);
        task.executeMyExecutor();

        return task;
    }

    @Override
    public String getStringEntryPostData()
    {
        // No request body; every parameter travels in the URL.
        return null;
    }

    @Override
    protected String getUrl()
    {
        return ConstantsUtil.URL_BASE + "/YtaoNovel/getHomeRecommendNovelList.php";
    }

    @Override
    protected void parseJson(JSONObject json) throws JSONException
    {
        String value = "";
        // Only page 0 carries the carousel and the possible audio channel at the front of the
        // array; later pages are deserialized as received.
        if (getPage() == 0)
        {
            // 特殊处理第一页，把轮播图下面那个取下来
            String v = BusinessUtil.decodeKeyForObject(json.getString("value"));
            JSONArray array = new JSONArray(v);
            // Collects the elements that stay ordinary channels, in their original order; for
            // example, a five-element array yields four here if element 1 is kept, or three if it
            // becomes the audio channel.
            JSONArray array2 = new JSONArray();
            for (int i = 0; i < array.length(); i++)
            {
                if (i == 0)
                {
                    List<ModelPaoMaDeng> books = new Gson().fromJson(array.getJSONObject(i).getString("books"),
                            new TypeToken<List<ModelPaoMaDeng>>()
                            {
                            }.getType());
                    mPaoMaDengs = books;
                    for (ModelPaoMaDeng book : mPaoMaDengs)
                    {
                        // Each carousel book is flagged as not local, like the channel books
                        // below.
                        book.getBook().setLocalBook(false);
                    }
                }
                else if (i == 1)
                {
                    JSONObject object = array.getJSONObject(i);
                    // Element 1 stays an ordinary channel unless its id is 6001, in which case it
                    // is parsed as audio books instead.
                    if (object.getInt("id") != 6001)
                    {
                        array2.put(object);
                    }
                    else
                    {
                        mAudioChannel = new ModelRecommendChannel();
                        mAudioChannel.setTitle(object.getString("title"));
                        mAudioChannel.setHasMore(object.getBoolean("hasMore"));
                        mAudioChannel.setId(object.getInt("id"));
                        List<ModelAudioBook> abooks = new Gson().fromJson(object.getString("books"), new TypeToken<List<ModelAudioBook>>()
                        {
                        }.getType());
                        // Each audio book is wrapped in a ModelBook, so the audio channel holds
                        // the same book type as the other channels.
                        List<ModelBook> books = new ArrayList<ModelBook>();
                        for (ModelAudioBook book : abooks)
                        {
                            books.add(new ModelBook(book));
                        }
                        mAudioChannel.setBooks(books);
                    }
                }
                else
                {
                    array2.put(array.getJSONObject(i));
                }
            }

            // The filtered array is re-serialized so that both branches feed the same Gson call
            // below.
            value = array2.toString();
        }
        else
        {
            value = BusinessUtil.decodeKeyForObject(json.getString("value"));
        }
        Gson gson = new Gson();
        List<ModelRecommendChannel> channels = gson.fromJson(value, new TypeToken<List<ModelRecommendChannel>>()
        {
        }.getType());
        // Every parsed book is flagged as not local; channels with a null books list are skipped.
        for (ModelRecommendChannel channel : channels)
        {
            if (channel.getBooks() != null)
            {
                for (ModelBook book : channel.getBooks())
                {
                    book.setLocalBook(false);
                }
            }
        }
        // The audio channel, when present, always ends up last, after the channels parsed from the
        // array.
        if (mAudioChannel != null)
            channels.add(mAudioChannel);
        if (mListener != null)
            mListener.responseSuccess(channels, this);
    }

    public List<ModelPaoMaDeng> getPaoMaDengs()
    {
        return mPaoMaDengs;
    }

    public int getPage()
    {
        return page;
    }

    public void setPage(int page)
    {
        this.page = page;
    }

    @Override
    protected boolean retryRequest()
    {
        return true;
    }

    public ModelRecommendChannel getAudioChannel()
    {
        return mAudioChannel;
    }

    public void setAudioChannel(ModelRecommendChannel audioChannel)
    {
        this.mAudioChannel = audioChannel;
    }
}
