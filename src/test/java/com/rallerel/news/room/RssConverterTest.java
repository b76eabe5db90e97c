/*
 * Checks the Room converter that stores a list of RSS feeds as a JSON string. A two-feed list must
 * survive a write and a read in order, and a null column must read as an empty list.
 */
package com.rallerel.news.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rallerel.news.model.CategoryNewsModel;

import org.junit.Test;

import java.util.List;

public class RssConverterTest {

    @Test
    public void feedsRoundTripThroughTheirJsonString() {
        List<CategoryNewsModel.RssFeed> feeds = RssConverter.storedStringToMyObjects("[{\"description\":\"a\"},{\"description\":\"b\"}]");
        List<CategoryNewsModel.RssFeed> back = RssConverter.storedStringToMyObjects(RssConverter.myObjectsToStoredString(feeds));
        assertEquals(2, back.size());
        assertEquals("b", back.get(1).getDescription());
    }

    @Test
    public void nullColumnReadsBackAsEmptyList() {
        assertTrue(RssConverter.storedStringToMyObjects(null).isEmpty());
    }
}
