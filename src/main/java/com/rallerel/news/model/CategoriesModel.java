/*
 * Holds the list of categories read from the result field.
 */
package com.rallerel.news.model;

import java.util.List;

public class CategoriesModel {
    private List<Category> result;

    public List<Category> getResult() {
        return result;
    }
}
