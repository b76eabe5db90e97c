/*
 * Stores news categories and news items in the app's SQLite database through Room, and reads them
 * back as Category and NewsData objects. Writes go through two insertion adapters that replace
 * rows on a key conflict, and through four reusable delete statements. Each write runs in its own
 * transaction, which rolls back if the statement throws. Reads build a RoomSQLiteQuery, run it on
 * the shared RoomDatabase and copy each cursor row into a new model object through its setters.
 * Both news queries join NewsData to Category and compute an age in minutes on the fly, so stored
 * news whose category row is absent is never returned.
 */
package com.rallerel.news.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rallerel.news.model.Category;
import com.rallerel.news.model.NewsData;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements UserDao against one RoomDatabase. The adapters and statements built in the
 * constructor are bound to that database and reused for the life of the instance.
 */
@SuppressWarnings("unchecked")
public final class UserDao_Impl implements UserDao {
    /**
     * Every method here runs its transactions and queries on this database, and the adapters and
     * shared statements below are created against it too.
     */
    private final RoomDatabase __db;
    /**
     * Supplies the Category insert SQL and its bindings. Its insert(List) call runs the statement
     * once per element.
     */
    private final EntityInsertionAdapter __insertionAdapterOfCategory;
    /**
     * Same role for NewsData rows, with 22 bound columns.
     */
    private final EntityInsertionAdapter __insertionAdapterOfNewsData;
    /**
     * Each shared statement holds one compiled DELETE, so repeated calls reuse it. Callers must
     * acquire a statement and hand it back with release.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteCategories;
    private final SharedSQLiteStatement __preparedStmtOfDeleteVeryImportantNews;
    private final SharedSQLiteStatement __preparedStmtOfDeleteNews;
    /**
     * Kept apart from the unfiltered DELETE above because this one carries a categoryId parameter.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteNews_1;

    public UserDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The anonymous adapter supplies the SQL and maps each Category getter to a statement
        // position. insertCategories drives it.
        this.__insertionAdapterOfCategory = new EntityInsertionAdapter<Category>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a Category whose key already exists overwrites the stored row
                // instead of failing, so reinserting a fetched list refreshes it. The six
                // placeholders are filled by bind in the same order as the column list.
                return "INSERT OR REPLACE INTO `Category`(`id`,`arName`,`enName`,`image`,`countryId`,`isInterest`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Category value) {
                // Positions are 1-based and must match the column order in createQuery. Each
                // nullable String goes through bindNull, so a null field is stored as SQL NULL
                // rather than handed to bindString.
                stmt.bindLong(1, value.getId());
                if (value.getArName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getArName());
                }
                if (value.getEnName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEnName());
                }
                if (value.getImage() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getImage());
                }
                // countryId and isInterest come from primitive getters and are always bound as
                // integers, so this adapter never writes NULL into them.
                stmt.bindLong(5, value.getCountryId());
                stmt.bindLong(6, value.getIsInterest());
            }
        };
        // Same pattern for NewsData, driven by insertNews.
        this.__insertionAdapterOfNewsData = new EntityInsertionAdapter<NewsData>(__db) {
            @Override
            public String createQuery() {
                // Column 9 stores the Java timeinmin as it is. Both news queries below also select
                // a computed column with that same name, derived from createdAt.
                return "INSERT OR REPLACE INTO `NewsData`(`id`,`siteTitle`,`siteLink`,`newTitle`,`newLink`,`newImage`,`newDescription`,`newDate`,`timeinmin`,`categoryId`,`link_id`,`share`,`createdAt`,`views`,`countryId`,`likes`,`dislikes`,`isLiked`,`isDisliked`,`important`,`veryImportant`,`comments`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NewsData value) {
                stmt.bindLong(1, value.getId());
                if (value.getSiteTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSiteTitle());
                }
                if (value.getSiteLink() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSiteLink());
                }
                if (value.getNewTitle() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getNewTitle());
                }
                if (value.getNewLink() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getNewLink());
                }
                if (value.getNewImage() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getNewImage());
                }
                if (value.getNewDescription() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getNewDescription());
                }
                if (value.getNewDate() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getNewDate());
                }
                stmt.bindDouble(9, value.getTimeinmin());
                if (value.getCategoryId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getCategoryId());
                }
                if (value.getLinkId() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getLinkId());
                }
                // share, views, likes, dislikes and the four flag columns come from primitive
                // getters and are always bound as integers. Only the String columns can become
                // NULL.
                stmt.bindLong(12, value.getShare());
                if (value.getCreatedAt() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getCreatedAt());
                }
                stmt.bindLong(14, value.getViews());
                if (value.getCountryId() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getCountryId());
                }
                stmt.bindLong(16, value.getLikes());
                stmt.bindLong(17, value.getDislikes());
                stmt.bindLong(18, value.getIsLiked());
                stmt.bindLong(19, value.getIsDisliked());
                stmt.bindLong(20, value.getImportant());
                stmt.bindLong(21, value.getVeryImportant());
                stmt.bindLong(22, value.getComments());
            }
        };
        this.__preparedStmtOfDeleteCategories = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every category. Both news queries inner-join on Category, so after this
                // call getNews and getTop return empty lists until categories are inserted again,
                // even though the NewsData rows remain.
                final String _query = "DELETE FROM Category";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteVeryImportantNews = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Any non-zero veryImportant counts as set, and a row holding 0 is kept. Example:
                // with rows whose veryImportant is 1, 2 and 0, only the third survives.
                final String _query = "DELETE FROM NewsData WHERE veryImportant != 0";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteNews = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Clears the whole NewsData table regardless of category.
                final String _query = "DELETE FROM NewsData";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteNews_1 = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The placeholder is bound on each call in deleteNews(String). A NULL argument
                // matches no row, because categoryId=NULL is never true in SQL.
                final String _query = "DELETE FROM NewsData WHERE categoryId=?";
                return _query;
            }
        };
    }

    /**
     * Inserts the whole list in one transaction. If any row fails, setTransactionSuccessful is
     * skipped and endTransaction rolls back the earlier rows, leaving the table as it was. An
     * empty list commits a transaction that changes nothing.
     */
    @Override
    public void insertCategories(final List<Category> categories) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfCategory.insert(categories);
            // Success is marked only after every row went in. endTransaction in finally commits
            // when this flag is set and rolls back otherwise.
            __db.setTransactionSuccessful();
        } finally {
            // Runs even when the insert throws, so the transaction is always closed before the
            // method leaves.
            __db.endTransaction();
        }
    }

    /**
     * Same all-or-nothing batch as insertCategories, for news rows. A row with an existing key
     * replaces the stored one.
     */
    @Override
    public void insertNews(final List<NewsData> news) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfNewsData.insert(news);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes all categories in one transaction. The query's comment explains how this hides
     * stored news from the readers.
     */
    @Override
    public void deleteCategories() {
        // The statement is acquired before the transaction starts. It is released in finally,
        // after endTransaction, so it returns to its holder even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCategories.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteCategories.release(_stmt);
        }
    }

    /**
     * Runs the veryImportant delete in a transaction, with the same acquire and release pattern as
     * deleteCategories.
     */
    @Override
    public void deleteVeryImportantNews() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteVeryImportantNews.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteVeryImportantNews.release(_stmt);
        }
    }

    /**
     * Empties NewsData. Unlike deleteVeryImportantNews, no row is kept.
     */
    @Override
    public void deleteNews() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNews.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteNews.release(_stmt);
        }
    }

    /**
     * Deletes only the news whose categoryId equals the argument. Other categories' rows remain.
     */
    @Override
    public void deleteNews(final String categoryId) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNews_1.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // The shared statement is reused between calls, so the parameter is bound again on
            // each call before executing. A null argument goes through bindNull and then deletes
            // nothing.
            if (categoryId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, categoryId);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteNews_1.release(_stmt);
        }
    }

    /**
     * Returns the category with the given id, or null when no row matches. If several rows
     * matched, only the first cursor row would be used.
     */
    @Override
    public Category getCategory(final int id) {
        final String _sql = "SELECT * FROM Category where id = ?";
        // Acquires a pooled query object sized for one argument. It is released in finally, after
        // the cursor closes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once, before any row is read.
            // getColumnIndexOrThrow throws if the result lacks a column, so a schema that drifts
            // from these names fails here instead of returning wrong data.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfArName = _cursor.getColumnIndexOrThrow("arName");
            final int _cursorIndexOfEnName = _cursor.getColumnIndexOrThrow("enName");
            final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
            final int _cursorIndexOfCountryId = _cursor.getColumnIndexOrThrow("countryId");
            final int _cursorIndexOfIsInterest = _cursor.getColumnIndexOrThrow("isInterest");
            final Category _result;
            // moveToFirst is false for an empty result, which is how a missing id turns into a
            // null return.
            if(_cursor.moveToFirst()) {
                _result = new Category();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpArName;
                _tmpArName = _cursor.getString(_cursorIndexOfArName);
                _result.setArName(_tmpArName);
                final String _tmpEnName;
                _tmpEnName = _cursor.getString(_cursorIndexOfEnName);
                _result.setEnName(_tmpEnName);
                final String _tmpImage;
                _tmpImage = _cursor.getString(_cursorIndexOfImage);
                _result.setImage(_tmpImage);
                final int _tmpCountryId;
                _tmpCountryId = _cursor.getInt(_cursorIndexOfCountryId);
                _result.setCountryId(_tmpCountryId);
                final int _tmpIsInterest;
                _tmpIsInterest = _cursor.getInt(_cursorIndexOfIsInterest);
                _result.setIsInterest(_tmpIsInterest);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query happen on every exit path, including an
            // exception while a row is being read.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reads every category. There is no ORDER BY, so callers should not rely on any order. An
     * empty table yields an empty list, never null.
     */
    @Override
    public List<Category> getCategories() {
        final String _sql = "SELECT * FROM Category ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfArName = _cursor.getColumnIndexOrThrow("arName");
            final int _cursorIndexOfEnName = _cursor.getColumnIndexOrThrow("enName");
            final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
            final int _cursorIndexOfCountryId = _cursor.getColumnIndexOrThrow("countryId");
            final int _cursorIndexOfIsInterest = _cursor.getColumnIndexOrThrow("isInterest");
            // The list is pre-sized to the row count, so adding each row does not grow the backing
            // array.
            final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
            // The cursor starts before the first row, so this loop visits each row once and stops
            // after the last.
            while(_cursor.moveToNext()) {
                final Category _item;
                _item = new Category();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpArName;
                _tmpArName = _cursor.getString(_cursorIndexOfArName);
                _item.setArName(_tmpArName);
                final String _tmpEnName;
                _tmpEnName = _cursor.getString(_cursorIndexOfEnName);
                _item.setEnName(_tmpEnName);
                final String _tmpImage;
                _tmpImage = _cursor.getString(_cursorIndexOfImage);
                _item.setImage(_tmpImage);
                final int _tmpCountryId;
                _tmpCountryId = _cursor.getInt(_cursorIndexOfCountryId);
                _item.setCountryId(_tmpCountryId);
                final int _tmpIsInterest;
                _tmpIsInterest = _cursor.getInt(_cursorIndexOfIsInterest);
                _item.setIsInterest(_tmpIsInterest);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns at most 20 news items for one category, newest createdAt first, each with timeinmin
     * read from the computed age column. News whose categoryId has no matching Category.id is
     * dropped by the inner join.
     */
    @Override
    public List<NewsData> getNews(final String categoryId) {
        // julianday gives a date as a fractional day count, so multiplying the difference by 1440
        // (minutes per day) gives minutes. An item created 90 minutes ago differs by 0.0625 days,
        // and 0.0625 * 1440 = 90.0. CURRENT_TIMESTAMP is UTC, so createdAt must be UTC text that
        // julianday can parse. ORDER BY createdAt compares text, which sorts in time order only
        // for a fixed-width format such as YYYY-MM-DD HH:MM:SS.
        final String _sql = "SELECT NewsData.*, (julianday(CURRENT_TIMESTAMP) - julianday(createdAt)) * 1440.0 AS timeinmin FROM NewsData INNER JOIN Category ON NewsData.categoryId=Category.id WHERE categoryId = ? ORDER BY createdAt DESC LIMIT 20";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null categoryId is bound as NULL. categoryId = NULL is never true, so the result is
        // then an empty list.
        if (categoryId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, categoryId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Only NewsData.* and the computed column are selected. Names such as id and countryId
            // therefore resolve to the NewsData columns, even though Category has columns with the
            // same names.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfSiteTitle = _cursor.getColumnIndexOrThrow("siteTitle");
            final int _cursorIndexOfSiteLink = _cursor.getColumnIndexOrThrow("siteLink");
            final int _cursorIndexOfNewTitle = _cursor.getColumnIndexOrThrow("newTitle");
            final int _cursorIndexOfNewLink = _cursor.getColumnIndexOrThrow("newLink");
            final int _cursorIndexOfNewImage = _cursor.getColumnIndexOrThrow("newImage");
            final int _cursorIndexOfNewDescription = _cursor.getColumnIndexOrThrow("newDescription");
            final int _cursorIndexOfNewDate = _cursor.getColumnIndexOrThrow("newDate");
            // The result holds two columns named timeinmin: the stored one from NewsData.* and the
            // computed alias. This lookup and the one for _cursorIndexOfTimeinmin1 use the same
            // name, so both get the same index.
            final int _cursorIndexOfTimeinmin = _cursor.getColumnIndexOrThrow("timeinmin");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfLinkId = _cursor.getColumnIndexOrThrow("link_id");
            final int _cursorIndexOfShare = _cursor.getColumnIndexOrThrow("share");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfViews = _cursor.getColumnIndexOrThrow("views");
            final int _cursorIndexOfCountryId = _cursor.getColumnIndexOrThrow("countryId");
            final int _cursorIndexOfLikes = _cursor.getColumnIndexOrThrow("likes");
            final int _cursorIndexOfDislikes = _cursor.getColumnIndexOrThrow("dislikes");
            final int _cursorIndexOfIsLiked = _cursor.getColumnIndexOrThrow("isLiked");
            final int _cursorIndexOfIsDisliked = _cursor.getColumnIndexOrThrow("isDisliked");
            final int _cursorIndexOfImportant = _cursor.getColumnIndexOrThrow("important");
            final int _cursorIndexOfVeryImportant = _cursor.getColumnIndexOrThrow("veryImportant");
            final int _cursorIndexOfComments = _cursor.getColumnIndexOrThrow("comments");
            final int _cursorIndexOfTimeinmin1 = _cursor.getColumnIndexOrThrow("timeinmin");
            final List<NewsData> _result = new ArrayList<NewsData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final NewsData _item;
                _item = new NewsData();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpSiteTitle;
                _tmpSiteTitle = _cursor.getString(_cursorIndexOfSiteTitle);
                _item.setSiteTitle(_tmpSiteTitle);
                final String _tmpSiteLink;
                _tmpSiteLink = _cursor.getString(_cursorIndexOfSiteLink);
                _item.setSiteLink(_tmpSiteLink);
                final String _tmpNewTitle;
                _tmpNewTitle = _cursor.getString(_cursorIndexOfNewTitle);
                _item.setNewTitle(_tmpNewTitle);
                final String _tmpNewLink;
                _tmpNewLink = _cursor.getString(_cursorIndexOfNewLink);
                _item.setNewLink(_tmpNewLink);
                final String _tmpNewImage;
                _tmpNewImage = _cursor.getString(_cursorIndexOfNewImage);
                _item.setNewImage(_tmpNewImage);
                final String _tmpNewDescription;
                _tmpNewDescription = _cursor.getString(_cursorIndexOfNewDescription);
                _item.setNewDescription(_tmpNewDescription);
                final String _tmpNewDate;
                _tmpNewDate = _cursor.getString(_cursorIndexOfNewDate);
                _item.setNewDate(_tmpNewDate);
                final double _tmpTimeinmin;
                _tmpTimeinmin = _cursor.getDouble(_cursorIndexOfTimeinmin);
                _item.setTimeinmin(_tmpTimeinmin);
                final String _tmpCategoryId;
                _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                _item.setCategoryId(_tmpCategoryId);
                final String _tmpLinkId;
                _tmpLinkId = _cursor.getString(_cursorIndexOfLinkId);
                _item.setLinkId(_tmpLinkId);
                final int _tmpShare;
                _tmpShare = _cursor.getInt(_cursorIndexOfShare);
                _item.setShare(_tmpShare);
                final String _tmpCreatedAt;
                _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
                _item.setCreatedAt(_tmpCreatedAt);
                final int _tmpViews;
                _tmpViews = _cursor.getInt(_cursorIndexOfViews);
                _item.setViews(_tmpViews);
                final String _tmpCountryId;
                _tmpCountryId = _cursor.getString(_cursorIndexOfCountryId);
                _item.setCountryId(_tmpCountryId);
                final int _tmpLikes;
                _tmpLikes = _cursor.getInt(_cursorIndexOfLikes);
                _item.setLikes(_tmpLikes);
                final int _tmpDislikes;
                _tmpDislikes = _cursor.getInt(_cursorIndexOfDislikes);
                _item.setDislikes(_tmpDislikes);
                final int _tmpIsLiked;
                _tmpIsLiked = _cursor.getInt(_cursorIndexOfIsLiked);
                _item.setIsLiked(_tmpIsLiked);
                final int _tmpIsDisliked;
                _tmpIsDisliked = _cursor.getInt(_cursorIndexOfIsDisliked);
                _item.setIsDisliked(_tmpIsDisliked);
                final int _tmpImportant;
                _tmpImportant = _cursor.getInt(_cursorIndexOfImportant);
                _item.setImportant(_tmpImportant);
                final int _tmpVeryImportant;
                _tmpVeryImportant = _cursor.getInt(_cursorIndexOfVeryImportant);
                _item.setVeryImportant(_tmpVeryImportant);
                final int _tmpComments;
                _tmpComments = _cursor.getInt(_cursorIndexOfComments);
                _item.setComments(_tmpComments);
                // setTimeinmin runs a second time with a value read through that same index, so
                // the item ends up with the value from this read.
                final double _tmpTimeinmin1;
                _tmpTimeinmin1 = _cursor.getDouble(_cursorIndexOfTimeinmin1);
                _item.setTimeinmin(_tmpTimeinmin1);
                _result.add(_item);
            }
            // Fewer than 20 matches give a shorter list, and no matches give an empty list.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one page of up to 20 highlighted news items across all categories, starting offset
     * rows into the ordered result. timeinmin is computed as in getNews.
     */
    @Override
    public List<NewsData> getTop(final int offset) {
        // Only rows with a non-zero veryImportant, important or views value are eligible. The
        // ordering first puts very important items created within the last hour (the comparison
        // yields 1) ahead of all others (0), then sorts by newest createdAt, then by most views.
        // DATETIME('now', '-1 hours') yields UTC text such as YYYY-MM-DD HH:MM:SS, so the one-hour
        // test holds only if createdAt uses that same UTC format.
        final String _sql = "SELECT NewsData.*, (julianday(CURRENT_TIMESTAMP) - julianday(createdAt)) * 1440.0 AS timeinmin FROM NewsData INNER JOIN Category ON NewsData.categoryId=Category.id WHERE veryImportant != 0 OR important != 0 OR views != 0 ORDER BY (veryImportant != 0 AND createdAt >= DATETIME('now', '-1 hours')) DESC, createdAt DESC, views DESC LIMIt ?, 20";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // LIMIT ?, 20 takes the bound value as the offset and 20 as the count. Offset 0 returns
        // rows 1 to 20, and offset 20 returns rows 21 to 40, so a pager must advance by 20 to
        // avoid repeats or gaps.
        _statement.bindLong(_argIndex, offset);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Reading the columns mirrors getNews, including the duplicate timeinmin name and the
            // NewsData-only columns.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfSiteTitle = _cursor.getColumnIndexOrThrow("siteTitle");
            final int _cursorIndexOfSiteLink = _cursor.getColumnIndexOrThrow("siteLink");
            final int _cursorIndexOfNewTitle = _cursor.getColumnIndexOrThrow("newTitle");
            final int _cursorIndexOfNewLink = _cursor.getColumnIndexOrThrow("newLink");
            final int _cursorIndexOfNewImage = _cursor.getColumnIndexOrThrow("newImage");
            final int _cursorIndexOfNewDescription = _cursor.getColumnIndexOrThrow("newDescription");
            final int _cursorIndexOfNewDate = _cursor.getColumnIndexOrThrow("newDate");
            final int _cursorIndexOfTimeinmin = _cursor.getColumnIndexOrThrow("timeinmin");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfLinkId = _cursor.getColumnIndexOrThrow("link_id");
            final int _cursorIndexOfShare = _cursor.getColumnIndexOrThrow("share");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfViews = _cursor.getColumnIndexOrThrow("views");
            final int _cursorIndexOfCountryId = _cursor.getColumnIndexOrThrow("countryId");
            final int _cursorIndexOfLikes = _cursor.getColumnIndexOrThrow("likes");
            final int _cursorIndexOfDislikes = _cursor.getColumnIndexOrThrow("dislikes");
            final int _cursorIndexOfIsLiked = _cursor.getColumnIndexOrThrow("isLiked");
            final int _cursorIndexOfIsDisliked = _cursor.getColumnIndexOrThrow("isDisliked");
            final int _cursorIndexOfImportant = _cursor.getColumnIndexOrThrow("important");
            final int _cursorIndexOfVeryImportant = _cursor.getColumnIndexOrThrow("veryImportant");
            final int _cursorIndexOfComments = _cursor.getColumnIndexOrThrow("comments");
            // This is the same name as _cursorIndexOfTimeinmin, so the later setTimeinmin writes
            // the value read through that index again.
            final int _cursorIndexOfTimeinmin1 = _cursor.getColumnIndexOrThrow("timeinmin");
            final List<NewsData> _result = new ArrayList<NewsData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final NewsData _item;
                _item = new NewsData();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpSiteTitle;
                _tmpSiteTitle = _cursor.getString(_cursorIndexOfSiteTitle);
                _item.setSiteTitle(_tmpSiteTitle);
                final String _tmpSiteLink;
                _tmpSiteLink = _cursor.getString(_cursorIndexOfSiteLink);
                _item.setSiteLink(_tmpSiteLink);
                final String _tmpNewTitle;
                _tmpNewTitle = _cursor.getString(_cursorIndexOfNewTitle);
                _item.setNewTitle(_tmpNewTitle);
                final String _tmpNewLink;
                _tmpNewLink = _cursor.getString(_cursorIndexOfNewLink);
                _item.setNewLink(_tmpNewLink);
                final String _tmpNewImage;
                _tmpNewImage = _cursor.getString(_cursorIndexOfNewImage);
                _item.setNewImage(_tmpNewImage);
                final String _tmpNewDescription;
                _tmpNewDescription = _cursor.getString(_cursorIndexOfNewDescription);
                _item.setNewDescription(_tmpNewDescription);
                final String _tmpNewDate;
                _tmpNewDate = _cursor.getString(_cursorIndexOfNewDate);
                _item.setNewDate(_tmpNewDate);
                final double _tmpTimeinmin;
                _tmpTimeinmin = _cursor.getDouble(_cursorIndexOfTimeinmin);
                _item.setTimeinmin(_tmpTimeinmin);
                final String _tmpCategoryId;
                _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                _item.setCategoryId(_tmpCategoryId);
                final String _tmpLinkId;
                _tmpLinkId = _cursor.getString(_cursorIndexOfLinkId);
                _item.setLinkId(_tmpLinkId);
                final int _tmpShare;
                _tmpShare = _cursor.getInt(_cursorIndexOfShare);
                _item.setShare(_tmpShare);
                final String _tmpCreatedAt;
                _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
                _item.setCreatedAt(_tmpCreatedAt);
                final int _tmpViews;
                _tmpViews = _cursor.getInt(_cursorIndexOfViews);
                _item.setViews(_tmpViews);
                final String _tmpCountryId;
                _tmpCountryId = _cursor.getString(_cursorIndexOfCountryId);
                _item.setCountryId(_tmpCountryId);
                final int _tmpLikes;
                _tmpLikes = _cursor.getInt(_cursorIndexOfLikes);
                _item.setLikes(_tmpLikes);
                final int _tmpDislikes;
                _tmpDislikes = _cursor.getInt(_cursorIndexOfDislikes);
                _item.setDislikes(_tmpDislikes);
                final int _tmpIsLiked;
                _tmpIsLiked = _cursor.getInt(_cursorIndexOfIsLiked);
                _item.setIsLiked(_tmpIsLiked);
                final int _tmpIsDisliked;
                _tmpIsDisliked = _cursor.getInt(_cursorIndexOfIsDisliked);
                _item.setIsDisliked(_tmpIsDisliked);
                final int _tmpImportant;
                _tmpImportant = _cursor.getInt(_cursorIndexOfImportant);
                _item.setImportant(_tmpImportant);
                final int _tmpVeryImportant;
                _tmpVeryImportant = _cursor.getInt(_cursorIndexOfVeryImportant);
                _item.setVeryImportant(_tmpVeryImportant);
                final int _tmpComments;
                _tmpComments = _cursor.getInt(_cursorIndexOfComments);
                _item.setComments(_tmpComments);
                final double _tmpTimeinmin1;
                _tmpTimeinmin1 = _cursor.getDouble(_cursorIndexOfTimeinmin1);
                _item.setTimeinmin(_tmpTimeinmin1);
                _result.add(_item);
            }
            // An offset at or past the number of eligible rows returns an empty list, which a
            // pager can treat as the end.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
