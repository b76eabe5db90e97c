/*
 * Converts a list of RssFeed items to and from a JSON string with Gson, so Room can keep the whole
 * list in one text column.
 */
package com.rallerel.news.room;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallerel.news.model.CategoryNewsModel;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class RssConverter {

    @TypeConverter
    public static List<CategoryNewsModel.RssFeed> storedStringToMyObjects(String data) {
        Gson gson = new Gson();
        // A null column yields an immutable empty list rather than null.
        if (data == null) {
            return Collections.emptyList();
        }
        Type listType = new TypeToken<List<CategoryNewsModel.RssFeed>>() {
        }.getType();

        return gson.fromJson(data, listType);
    }

    @TypeConverter
    public static String myObjectsToStoredString(List<CategoryNewsModel.RssFeed> myObjects) {
        Gson gson = new Gson();
        return gson.toJson(myObjects);
    }
}
