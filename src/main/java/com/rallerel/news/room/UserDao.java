/*
 * Lists the storage operations on news items and categories: bulk inserts, deletes for one
 * category, for all rows or for very important news, and lookups by id, offset or category.
 */
package com.rallerel.news.room;

import com.rallerel.news.model.Category;
import com.rallerel.news.model.NewsData;

import java.util.List;

public interface UserDao {

    public void insertNews(List<NewsData> news);

    public void insertCategories(List<Category> categories);

    public void deleteNews(String categoryId);


    public void deleteNews();

    public void deleteVeryImportantNews();

    public void deleteCategories();

    public List<Category> getCategories();

    public Category getCategory(int id);

    public List<NewsData> getTop(int offset);



    List<NewsData> getNews(String categoryId);




}
