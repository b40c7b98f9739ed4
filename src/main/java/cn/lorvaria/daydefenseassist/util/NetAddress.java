package cn.lorvaria.daydefenseassist.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.lorvaria.daydefenseassist.data.NewsRaiders;

/**
 * Reads the article API's answers.
 */
public class NetAddress {

    /**
     * The articles of a list answer ({"next": ..., "data": [{"aid", "title"}, ...]}); an absent
     * list gives an empty one.
     */
    public static List<NewsRaiders> getTujianData(JSONObject response) {
        List<NewsRaiders> list = new ArrayList<NewsRaiders>();
        JSONArray data = response.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            list.add(new NewsRaiders(item.optString("aid"), item.optString("title")));
        }
        return list;
    }
}
