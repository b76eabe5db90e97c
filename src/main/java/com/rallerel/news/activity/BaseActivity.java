/*
 * Base for activities that should display in the locale stored in LocaleUtils.
 */
package com.rallerel.news.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerel.news.LocaleUtils;

public abstract  class BaseActivity extends AppCompatActivity {

    /**
     * The override is applied in the constructor, before onCreate runs.
     */
    public BaseActivity() {
        LocaleUtils.updateConfig(this);
    }
}
