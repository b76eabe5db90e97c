// Stand-in for the app's backend (BuildConfig.BASE_URL), compiled with the tests only: an in-memory HTTP
// server on 127.0.0.1, seeded from seed.json, that answers the RetrofitServices calls the app makes.
package com.rallerel.news.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallerel.news.model.AddPostResponse;
import com.rallerel.news.model.CategoriesModel;
import com.rallerel.news.model.Category;
import com.rallerel.news.model.CategoryNewsModel;
import com.rallerel.news.model.ChatResponse;
import com.rallerel.news.model.CommentsFgResponse;
import com.rallerel.news.model.CommentsResponse;
import com.rallerel.news.model.ConversationResponse;
import com.rallerel.news.model.CountryModel;
import com.rallerel.news.model.FAQModel;
import com.rallerel.news.model.FriendsResponse;
import com.rallerel.news.model.InboxResponse;
import com.rallerel.news.model.Message2Response;
import com.rallerel.news.model.MessageResponse;
import com.rallerel.news.model.NewsData;
import com.rallerel.news.model.NotificationResponse;
import com.rallerel.news.model.PostResponse;
import com.rallerel.news.model.PrivacyModel;
import com.rallerel.news.model.Profile2Response;
import com.rallerel.news.model.RegisterationResponse;
import com.rallerel.news.model.SearchResponse;
import com.rallerel.news.model.SidebarFollowResponse;
import com.rallerel.news.model.UserAccountResponse;
import com.rallerel.news.model.UserProfile;
import com.rallerel.news.model.UserProfileDataResponse;
import com.rallerel.news.model.UserProfileResponse;
import com.rallerel.news.model.WorkerNewsModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

public class StubServer {
    private static final Gson GSON = new Gson();
    private static final int PAGE_SIZE = 20;

    public static class User {
        public int id, countryId;
        public String apiToken, socialId, type, name = "", image = "", address, deviceToken;
        public String email = "", phone = "", gender = "", birthday = "", bio = "", country = "", city = "",
                education = "", work = "", hobbies = "", releationshipStatus = "";
    }

    /** A news item (in a category, userId 0) or a wall post (by userId); both share one id space. */
    public static class Item {
        public int id, categoryId, countryId, userId, views;
        public String title, description, link, siteTitle, siteLink, image = "", location = "";
        public boolean important, veryImportant;
        public long time;
    }

    public static class Comment {
        public final int id, itemId, userId, parentId;
        public final String text;
        public long time = System.currentTimeMillis();

        public Comment(int id, int itemId, int userId, int parentId, String text) {
            this.id = id;
            this.itemId = itemId;
            this.userId = userId;
            this.parentId = parentId;
            this.text = text;
        }
    }

    /** type "new" (a news item or post) or "comment". */
    public static class Vote {
        public final int userId, targetId;
        public final String type;
        public boolean like;
        public long time = System.currentTimeMillis();

        public Vote(int userId, String type, int targetId, boolean like) {
            this.userId = userId;
            this.type = type;
            this.targetId = targetId;
            this.like = like;
        }
    }

    public static class Share {
        public final int userId, itemId;
        public long time = System.currentTimeMillis();

        public Share(int userId, int itemId) {
            this.userId = userId;
            this.itemId = itemId;
        }
    }

    /** kind "friend" (from asked to), "follow", "block" (from blocked to) or "interest" (to is a category). */
    public static class Relation {
        public final String kind;
        public final int from, to;
        public boolean accepted;
        public long time = System.currentTimeMillis();

        public Relation(String kind, int from, int to) {
            this.kind = kind;
            this.from = from;
            this.to = to;
        }
    }

    /** kind "comment", "post", "user" or "support"; userId 0 when unknown. */
    public static class Report {
        public final String kind, text, email;
        public final int userId, targetId;

        public Report(String kind, int userId, int targetId, String text, String email) {
            this.kind = kind;
            this.userId = userId;
            this.targetId = targetId;
            this.text = text;
            this.email = email;
        }
    }

    public static class Device {
        public final String token, type, address;

        public Device(String token, String type, String address) {
            this.token = token;
            this.type = type;
            this.address = address;
        }
    }

    public static class Conversation {
        public final int id, a, b;

        public Conversation(int id, int a, int b) {
            this.id = id;
            this.a = a;
            this.b = b;
        }
    }

    public static class Message {
        public final int conversationId, from;
        public final String text;
        public long time = System.currentTimeMillis();

        public Message(int conversationId, int from, String text) {
            this.conversationId = conversationId;
            this.from = from;
            this.text = text;
        }
    }

    public final List<CountryModel.Result> countries = new ArrayList<>();
    public final List<Category> categories = new ArrayList<>();
    public final List<User> users = new ArrayList<>();
    public final List<Item> items = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Vote> votes = new ArrayList<>();
    public final List<Share> shares = new ArrayList<>();
    public final List<Relation> relations = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    public final List<Device> devices = new ArrayList<>();
    public final List<Conversation> conversations = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final Map<String, byte[]> uploads = new HashMap<>();
    public String privacy, faq;
    public int lastUserId, lastItemId, lastCommentId, lastConversationId;

    private final NanoHTTPD http = new NanoHTTPD("127.0.0.1", 0) {
        @Override
        public Response serve(IHTTPSession session) {
            return handle(session);
        }
    };

    public static StubServer start() {
        StubServer server = new StubServer();
        server.seed();
        try {
            server.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getListeningPort() + "/";
    }

    public void stop() {
        http.stop();
    }

    private static class Seed {
        List<CountryModel.Result> countries;
        List<Category> categories;
        List<User> users;
        List<SeedItem> news, posts;
        String privacy, faq;
    }

    /** count > 1 makes count items titled "title k", the k-th one age * k minutes old. */
    private static class SeedItem extends Item {
        int age, count = 1;
    }

    private void seed() {
        Seed seed = GSON.fromJson(new InputStreamReader(StubServer.class.getResourceAsStream("/seed.json"),
                StandardCharsets.UTF_8), Seed.class);
        countries.addAll(seed.countries);
        categories.addAll(seed.categories);
        users.addAll(seed.users);
        for (User u : users)
            lastUserId = Math.max(lastUserId, u.id);
        privacy = seed.privacy;
        faq = seed.faq;
        List<SeedItem> all = new ArrayList<>(seed.news);
        all.addAll(seed.posts);
        long now = System.currentTimeMillis();
        for (SeedItem s : all)
            for (int k = 1; k <= s.count; k++) {
                Item it = GSON.fromJson(GSON.toJson(s), Item.class);
                it.id = ++lastItemId;
                it.time = now - s.age * k * 60000L;
                if (s.count > 1)
                    it.title += " " + k;
                if (it.categoryId != 0)
                    it.countryId = category(it.categoryId).getCountryId();
                items.add(it);
            }
    }

    private synchronized Response handle(IHTTPSession session) {
        String path = session.getUri().substring(1);
        try {
            if (path.startsWith("uploads/")) {
                byte[] bytes = uploads.get(path.substring("uploads/".length()));
                if (bytes == null)
                    throw new Err(Status.NOT_FOUND, "no such upload");
                return NanoHTTPD.newFixedLengthResponse(Status.OK, "image/jpeg", new ByteArrayInputStream(bytes), bytes.length);
            }
            Map<String, byte[]> files = new HashMap<>();
            Map<String, String> p = params(session, files);
            return json(Status.OK, answer(path, p, files));
        } catch (Err e) {
            return json(e.status, message(false, e.getMessage()));
        } catch (RuntimeException e) {
            return json(Status.INTERNAL_ERROR, message(false, String.valueOf(e)));
        }
    }

    /** Form fields, JSON body fields and multipart parts (whose bytes also go to files) by name. */
    private static Map<String, String> params(IHTTPSession session, Map<String, byte[]> files) {
        Map<String, String> body = new HashMap<>(), p = new HashMap<>();
        try {
            session.parseBody(body);
            session.getParameters().forEach((k, v) -> {
                if (!v.isEmpty() && v.get(0) != null)
                    p.put(k, v.get(0));
            });
            for (Map.Entry<String, String> e : body.entrySet())
                if (e.getKey().equals("postData")) {
                    for (Map.Entry<String, JsonElement> f : GSON.fromJson(e.getValue(), JsonObject.class).entrySet())
                        if (f.getValue().isJsonPrimitive())
                            p.put(f.getKey(), f.getValue().getAsString());
                } else {
                    byte[] bytes = Files.readAllBytes(Paths.get(e.getValue()));
                    files.put(e.getKey(), bytes);
                    p.put(e.getKey(), new String(bytes, StandardCharsets.UTF_8));
                }
        } catch (Exception e) {
            throw bad("unreadable request: " + e.getMessage());
        }
        return p;
    }

    private Object answer(String path, Map<String, String> p, Map<String, byte[]> files) {
        return switch (path) {
            case "countries" -> obj(CountryModel.class, "result", countries);
            case "country_categories" -> obj(CategoriesModel.class, "result",
                    filter(categories, c -> String.valueOf(c.getCountryId()).equals(p.get("country_id"))));
            case "new_category_news" -> {
                int category = num(p, "category_id");
                yield newsPage(p, it -> it.categoryId == category);
            }
            case "very-important" -> newsPage(p, it -> it.veryImportant);
            case "top" -> {
                int category = p.containsKey("category_id") ? num(p, "category_id") : -1;
                yield newsPage(p, it -> (category <= 0 || it.categoryId == category)
                        && (it.important || it.veryImportant || it.views > 0));
            }
            case "latest-news" -> obj(WorkerNewsModel.class, "status", true, "result", news(p, it -> true, 1));
            case "register_social" -> registerSocial(p);
            case "add-country" -> addCountry(auth(p), num(p, "country_id"));
            case "storedevicetoken" -> storeDeviceToken(p);
            case "userAccount" -> userAccount(auth(p));
            case "updateProfile" -> updateProfile(auth(p), p);
            case "changePhoto" -> changePhoto(auth(p), files);
            case "view" -> {
                item(num(p, "new_id")).views++;
                yield message(true, "viewed");
            }
            case "share" -> {
                User u = auth(p);
                shares.add(new Share(u.id, item(num(p, "new_id")).id));
                yield message(true, "shared");
            }
            case "like" -> like(auth(p), p);
            case "comment" -> comment(auth(p), p);
            case "comments" -> comments(p);
            case "report-comment" -> report("comment", userById(p.get("user_id")), comment(num(p, "comment_id")).id, null, null);
            case "reportPost" -> report("post", auth(p), item(num(p, "id")).id, p.get("text"), null);
            case "report" -> report("user", auth(p), user(num(p, "id")).id, p.get("text"), null);
            case "support" -> report("support", userByToken(p), 0, str(p, "text"), p.get("email"));
            case "interestCategory" -> interest(auth(p), category(num(p, "category_id")));
            case "sidebar-follow" -> sidebarFollow(auth(p));
            case "wall" -> wall(p);
            case "addPost" -> addPost(auth(p), p, files);
            case "profile" -> profile(user(num(p, "profile_id")), userById(p.get("user_id")));
            case "userProfile" -> userProfile(auth(p));
            case "my_profile" -> obj(Profile2Response.class, "status", true, "result", posts(user(num(p, "profile_id"))));
            case "addFriend" -> addFriend(auth(p), user(num(p, "friend_id")));
            case "removeFriend" -> {
                User u = auth(p);
                relations.remove(friendship(u.id, num(p, "friend_id")));
                yield message(true, "friend removed");
            }
            case "acceptFriend" -> acceptFriend(auth(p), num(p, "friend_id"), p.getOrDefault("status", ""));
            case "addToFollowers" -> relate("follow", auth(p), user(num(p, "follower_id")), true);
            case "removeFromFollowers" -> relate("follow", auth(p), user(num(p, "follower_id")), false);
            case "addToBlocked" -> relate("block", auth(p), user(num(p, "id")), true);
            case "removeBlocked" -> relate("block", auth(p), user(num(p, "id")), false);
            case "sidebar-friends" -> sidebarFriends(auth(p));
            case "sidebar-conversations" -> inbox(auth(p));
            case "conversation-messages" -> conversationMessages(auth(p), num(p, "conversation_id"));
            case "message" -> message(auth(p), p);
            case "sidebar-comments" -> sidebarComments(auth(p));
            case "notifications" -> obj(NotificationResponse.class, "status", true, "result", notifications(auth(p)));
            case "search" -> search(p.getOrDefault("text", "").toLowerCase(), p.get("country_id"));
            case "privacy" -> obj(PrivacyModel.class, "status", true, "result", privacy);
            case "faq" -> obj(FAQModel.class, "status", true, "result", faq);
            default -> throw new Err(Status.NOT_FOUND, "no such endpoint: " + path);
        };
    }

    private CategoryNewsModel newsPage(Map<String, String> p, Predicate<Item> filter) {
        int page = page(p);
        return obj(CategoryNewsModel.class, "result",
                obj(CategoryNewsModel.Result.class, "currentPage", page, "data", news(p, filter, page)));
    }

    /** The country's news, newest first, one page of them, seen by user_id. */
    private List<NewsData> news(Map<String, String> p, Predicate<Item> filter, int page) {
        User viewer = userById(p.get("user_id"));
        return slice(newest(it -> it.userId == 0 && String.valueOf(it.countryId).equals(p.get("country_id"))
                && filter.test(it)), page).stream().map(it -> news(it, viewer)).collect(Collectors.toList());
    }

    private NewsData news(Item it, User viewer) {
        NewsData n = new NewsData();
        n.setId(it.id);
        n.setNewTitle(it.title);
        n.setNewDescription(it.description);
        n.setNewLink(it.link);
        n.setNewImage(it.image);
        n.setSiteTitle(it.siteTitle);
        n.setSiteLink(it.siteLink);
        n.setNewDate(time(it.time, TimeZone.getDefault()));
        n.setCreatedAt(time(it.time, TimeZone.getTimeZone("UTC")));
        n.setTimeinmin((System.currentTimeMillis() - it.time) / 60000.0);
        n.setCountryId(String.valueOf(it.countryId));
        n.setViews(it.views);
        n.setShare((int) shares.stream().filter(s -> s.itemId == it.id).count());
        n.setComments((int) comments.stream().filter(c -> c.itemId == it.id).count());
        n.setLikes(count("new", it.id, true));
        n.setDislikes(count("new", it.id, false));
        n.setIsLiked(mine(viewer, "new", it.id, true));
        n.setIsDisliked(mine(viewer, "new", it.id, false));
        n.setImportant(it.important ? 1 : 0);
        n.setVeryImportant(it.veryImportant ? 1 : 0);
        if (it.categoryId != 0) {
            n.setCategoryId(String.valueOf(it.categoryId));
            n.setCategory(as(category(it.categoryId), Category.class, "isInterest",
                    viewer != null && relation("interest", viewer.id, it.categoryId) != null ? 1 : 0));
            n.setRssFeed(obj(CategoryNewsModel.RssFeed.class, "description", it.siteTitle));
        }
        return n;
    }

    private List<NewsData> posts(User u) {
        return newest(it -> it.userId == u.id).stream().map(it -> news(it, u)).collect(Collectors.toList());
    }

    private RegisterationResponse registerSocial(Map<String, String> p) {
        String socialId = str(p, "social_id"), type = p.getOrDefault("type", "");
        User u = null;
        for (User x : users)
            if (socialId.equals(x.socialId) && type.equals(x.type))
                u = x;
        if (u == null) {
            u = new User();
            u.id = ++lastUserId;
            u.apiToken = UUID.randomUUID().toString();
            u.socialId = socialId;
            u.type = type;
            u.name = p.getOrDefault("name", "");
            u.image = p.getOrDefault("image", "");
            users.add(u);
        }
        u.address = p.get("address");
        return obj(RegisterationResponse.class, "data", obj(RegisterationResponse.Data.class, "apiToken", u.apiToken,
                "client", obj(RegisterationResponse.Client.class, "id", u.id, "name", u.name, "image", u.image,
                        "countryId", u.countryId)));
    }

    private MessageResponse addCountry(User u, int countryId) {
        find(countries, c -> c.getId() == countryId, "country");
        u.countryId = countryId;
        return message(true, "country saved");
    }

    private MessageResponse storeDeviceToken(Map<String, String> p) {
        Device d = new Device(str(p, "device_token"), p.get("type"), p.get("address"));
        devices.add(d);
        for (User u : users)
            if (d.address != null && d.address.equals(u.address))
                u.deviceToken = d.token;
        return message(true, "device token saved");
    }

    private UserAccountResponse userAccount(User u) {
        return obj(UserAccountResponse.class, "result", obj(UserAccountResponse.Result.class, "name", u.name,
                "email", u.email, "image", u.image, "phone", u.phone, "gender", u.gender, "birthday", u.birthday,
                "bio", u.bio, "country", u.country, "city", u.city, "education", u.education, "work", u.work,
                "hobbies", u.hobbies, "releationshipStatus", u.releationshipStatus));
    }

    private Message2Response updateProfile(User u, Map<String, String> p) {
        u.name = p.getOrDefault("name", u.name);
        u.email = p.getOrDefault("email", u.email);
        u.phone = p.getOrDefault("phone", u.phone);
        u.gender = p.getOrDefault("gender", u.gender);
        u.birthday = p.getOrDefault("birthday", u.birthday);
        u.bio = p.getOrDefault("bio", u.bio);
        u.country = p.getOrDefault("country", u.country);
        u.city = p.getOrDefault("city", u.city);
        u.education = p.getOrDefault("education", u.education);
        u.work = p.getOrDefault("work", u.work);
        u.hobbies = p.getOrDefault("hobbies", u.hobbies);
        u.releationshipStatus = p.getOrDefault("releationship_status", u.releationshipStatus);
        return obj(Message2Response.class, "status", 1, "message", "profile updated");
    }

    private Message2Response changePhoto(User u, Map<String, byte[]> files) {
        if (!files.containsKey("image"))
            throw bad("image is required");
        u.image = upload("user-" + u.id + "-" + uploads.size(), files.get("image"));
        return obj(Message2Response.class, "status", 1, "message", "photo changed", "data", u.image);
    }

    private String upload(String name, byte[] bytes) {
        uploads.put(name + ".jpg", bytes);
        return url() + "uploads/" + name + ".jpg";
    }

    /** One vote per user and target: a new vote replaces the old one, "" removes it, repeating a comment vote undoes it. */
    private MessageResponse like(User u, Map<String, String> p) {
        String type = p.getOrDefault("type", ""), like = p.getOrDefault("like", "");
        if (!type.equals("new") && !type.equals("comment"))
            throw bad("type must be new or comment");
        if (!like.isEmpty() && !like.equals("like") && !like.equals("dislike"))
            throw bad("like must be like, dislike or empty");
        int target = type.equals("comment") ? comment(num(p, "comment_id")).id : item(num(p, "new_id")).id;
        Vote old = vote(u.id, type, target);
        boolean up = like.equals("like");
        if (like.isEmpty() || (old != null && old.like == up && type.equals("comment"))) {
            votes.remove(old);
            return message(true, "vote removed");
        }
        if (old == null)
            votes.add(new Vote(u.id, type, target, up));
        else if (old.like != up) {
            old.like = up;
            old.time = System.currentTimeMillis();
        }
        return message(true, like + "d");
    }

    private MessageResponse comment(User u, Map<String, String> p) {
        String text = str(p, "comment");
        Item it = item(num(p, "new_id"));
        int parentId = 0;
        if (!p.getOrDefault("comment_id", "").trim().isEmpty()) {
            Comment parent = comment(num(p, "comment_id"));
            if (parent.itemId != it.id)
                throw bad("comment_id is not on new_id");
            parentId = parent.parentId != 0 ? parent.parentId : parent.id;
        }
        comments.add(new Comment(++lastCommentId, it.id, u.id, parentId, text));
        return message(true, "comment added");
    }

    private CommentsResponse comments(Map<String, String> p) {
        Item it = item(num(p, "new_id"));
        User viewer = userByToken(p);
        if (viewer == null)
            viewer = userById(p.get("user_id"));
        List<CommentsResponse.Result> result = new ArrayList<>();
        for (Comment c : comments)
            if (c.itemId == it.id && c.parentId == 0) {
                List<CommentsResponse.Comment> replies = new ArrayList<>();
                for (Comment r : comments)
                    if (r.parentId == c.id)
                        replies.add(commentRow(CommentsResponse.Comment.class, r, viewer));
                result.add(fill(commentRow(CommentsResponse.Result.class, c, viewer), "newsId", it.id, "comments", replies,
                        "counts", obj(CommentsResponse.UserCounts.class, "likesCount", count("comment", c.id, true),
                                "dislikesCount", count("comment", c.id, false), "commentsCount", replies.size())));
            }
        return obj(CommentsResponse.class, "status", true, "result", result);
    }

    private <T> T commentRow(Class<T> type, Comment c, User viewer) {
        return obj(type, "id", c.id, "user", person(CommentsResponse.User.class, user(c.userId)), "comment", c.text,
                "likes", count("comment", c.id, true), "dislikes", count("comment", c.id, false),
                "isLiked", mine(viewer, "comment", c.id, true), "isDisliked", mine(viewer, "comment", c.id, false));
    }

    private MessageResponse report(String kind, User u, int targetId, String text, String email) {
        reports.add(new Report(kind, u == null ? 0 : u.id, targetId, text, email));
        return message(true, "received");
    }

    /** Toggles the follow; status tells whether the category is followed now. */
    private MessageResponse interest(User u, Category c) {
        Relation r = relation("interest", u.id, c.getId());
        if (r == null)
            relations.add(new Relation("interest", u.id, c.getId()));
        else
            relations.remove(r);
        return message(r == null, r == null ? "category followed" : "category unfollowed");
    }

    private SidebarFollowResponse sidebarFollow(User u) {
        return obj(SidebarFollowResponse.class, "result", filter(categories, c -> c.getCountryId() == u.countryId
                && relation("interest", u.id, c.getId()) == null).stream()
                .map(c -> as(c, SidebarFollowResponse.Result.class)).collect(Collectors.toList()));
    }

    private PostResponse wall(Map<String, String> p) {
        User viewer = userById(p.get("user_id"));
        int page = page(p);
        List<PostResponse.Datum> data = new ArrayList<>();
        for (Item it : slice(newest(it -> it.userId != 0 && String.valueOf(it.countryId).equals(p.get("country_id"))), page)) {
            User author = user(it.userId);
            data.add(as(news(it, viewer), PostResponse.Datum.class, "userId", author.id, "location", it.location,
                    "user", person(PostResponse.User.class, author, "isFollowered", following(viewer, author))));
        }
        return obj(PostResponse.class, "result", obj(PostResponse.Result.class, "currentPage", page, "data", data));
    }

    private AddPostResponse addPost(User u, Map<String, String> p, Map<String, byte[]> files) {
        Item it = new Item();
        it.description = str(p, "new_description");
        it.countryId = p.getOrDefault("country_id", "").isEmpty() ? u.countryId : num(p, "country_id");
        it.location = p.getOrDefault("location", "");
        it.userId = u.id;
        it.time = System.currentTimeMillis();
        it.id = ++lastItemId;
        if (files.containsKey("image"))
            it.image = upload("post-" + it.id, files.get("image"));
        items.add(it);
        return obj(AddPostResponse.class, "status", true, "message", "post added");
    }

    private UserProfileDataResponse profile(User pu, User viewer) {
        Relation fr = viewer == null ? null : friendship(viewer.id, pu.id);
        Conversation chat = viewer == null ? null : conversation(viewer.id, pu.id);
        List<UserProfileDataResponse.Comment> commented = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--)
            if (comments.get(i).userId == pu.id)
                commented.add(fill(newsRow(UserProfileDataResponse.Comment.class, item(comments.get(i).itemId)),
                        "comment", comments.get(i).text, "commentedAt", time(comments.get(i).time, TimeZone.getDefault())));
        List<UserProfileDataResponse.SharedPost> shared = new ArrayList<>();
        for (Share s : shared(pu))
            shared.add(fill(newsRow(UserProfileDataResponse.SharedPost.class, item(s.itemId)),
                    "sharedAt", time(s.time, TimeZone.getDefault())));
        int followers = followers(pu), friends = friendsOf(pu).size();
        String isFriend = viewer != null && relation("block", viewer.id, pu.id) != null ? "block"
                : fr == null ? "not" : fr.accepted ? "friend" : "waiting";
        Object profile = obj(UserProfileDataResponse.Profile.class, "id", pu.id, "name", pu.name, "image", pu.image,
                "socialId", pu.socialId, "type", pu.type, "countryId", pu.countryId, "email", pu.email, "phone", pu.phone,
                "gender", pu.gender, "birthday", pu.birthday, "country", pu.country, "chatId", chat == null ? 0 : chat.id,
                "comments", commented, "sharedPosts", shared, "countFolloweres", followers, "countFriends", friends,
                "isFriend", isFriend, "requestFriend", fr != null && !fr.accepted && fr.from == pu.id ? "yes" : "no",
                "isFollowered", following(viewer, pu));
        return obj(UserProfileDataResponse.class, "status", true, "msg", "profile", "result",
                obj(UserProfileDataResponse.Result.class, "followers", followers, "friends", friends, "profile", profile));
    }

    private <T> T newsRow(Class<T> type, Item it) {
        NewsData n = news(it, null);
        return obj(type, "newsId", it.id, "newTitle", it.title != null ? it.title : it.description,
                "newImage", it.image, "newLink", it.link, "newsCreatedAt", n.getCreatedAt(), "likes", n.getLikes(),
                "dislikes", n.getDislikes(), "commentsCount", n.getComments(), "sharesCount", n.getShare());
    }

    private UserProfileResponse userProfile(User u) {
        List<PostResponse.SharePost> shared = new ArrayList<>();
        for (Share s : shared(u))
            shared.add(as(news(item(s.itemId), u), PostResponse.SharePost.class));
        Object profile = obj(UserProfileResponse.Profile.class, "countFolloweres", String.valueOf(followers(u)),
                "countFriends", String.valueOf(friendsOf(u).size()), "posts", posts(u), "sharePosts", shared);
        return obj(UserProfileResponse.class, "result", obj(UserProfileResponse.Result.class, "profile", List.of(profile)));
    }

    /** The user's shares, latest first, one per item. */
    private List<Share> shared(User u) {
        List<Share> list = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        for (int i = shares.size() - 1; i >= 0; i--)
            if (shares.get(i).userId == u.id && seen.add(shares.get(i).itemId))
                list.add(shares.get(i));
        return list;
    }

    private MessageResponse addFriend(User u, User other) {
        if (other.id == u.id)
            throw bad("cannot befriend yourself");
        if (friendship(u.id, other.id) == null)
            relations.add(new Relation("friend", u.id, other.id));
        return message(true, "friend request sent");
    }

    private MessageResponse acceptFriend(User u, int from, String status) {
        if (!status.equals("accept") && !status.equals("refused"))
            throw bad("status must be accept or refused");
        Relation r = relation("friend", from, u.id);
        if (r == null || r.accepted)
            throw new Err(Status.NOT_FOUND, "no friend request");
        if (status.equals("accept")) {
            r.accepted = true;
            r.time = System.currentTimeMillis();
        } else
            relations.remove(r);
        return message(true, "friend request " + (r.accepted ? "accepted" : "refused"));
    }

    private MessageResponse relate(String kind, User u, User other, boolean add) {
        if (other.id == u.id)
            throw bad("not with yourself");
        Relation r = relation(kind, u.id, other.id);
        if (add && r == null)
            relations.add(new Relation(kind, u.id, other.id));
        if (!add)
            relations.remove(r);
        return message(true, (add ? "" : "un") + kind + "ed");
    }

    private FriendsResponse sidebarFriends(User u) {
        List<UserProfile> result = new ArrayList<>();
        for (User f : friendsOf(u))
            result.add(person(UserProfile.class, f, "lastMessage", lastMessage(conversation(u.id, f.id))));
        return obj(FriendsResponse.class, "status", true, "result", result);
    }

    private InboxResponse inbox(User u) {
        Set<Integer> latestFirst = new LinkedHashSet<>();
        for (int i = messages.size() - 1; i >= 0; i--)
            latestFirst.add(messages.get(i).conversationId);
        List<InboxResponse.Result> result = new ArrayList<>();
        for (int id : latestFirst) {
            Conversation c = find(conversations, x -> x.id == id, "conversation");
            if (c.a == u.id || c.b == u.id)
                result.add(obj(InboxResponse.Result.class, "user", person(CommentsResponse.User.class, user(c.a == u.id ? c.b : c.a)),
                        "lastMessage", lastMessage(c)));
        }
        return obj(InboxResponse.class, "result", result);
    }

    private InboxResponse.LastMessage lastMessage(Conversation c) {
        Message last = null;
        for (Message m : messages)
            if (c != null && m.conversationId == c.id)
                last = m;
        return obj(InboxResponse.LastMessage.class, "message", last == null ? null : last.text,
                "conversation_id", c == null ? 0 : c.id);
    }

    private ConversationResponse conversationMessages(User u, int id) {
        Conversation c = find(conversations, x -> x.id == id && (x.a == u.id || x.b == u.id), "conversation");
        List<ConversationResponse.Message> list = new ArrayList<>();
        for (Message m : messages)
            if (m.conversationId == c.id)
                list.add(new ConversationResponse.Message(m.text, String.valueOf(m.from)));
        return obj(ConversationResponse.class, "result", obj(ConversationResponse.Result.class,
                "user", person(CommentsResponse.User.class, user(c.a == u.id ? c.b : c.a)),
                "messages", obj(ConversationResponse.Messages.class, "messages", list)));
    }

    private ChatResponse message(User u, Map<String, String> p) {
        User to = user(num(p, "to"));
        String text = str(p, "message");
        if (to.id == u.id)
            throw bad("cannot message yourself");
        Conversation c = conversation(u.id, to.id);
        if (c == null)
            conversations.add(c = new Conversation(++lastConversationId, u.id, to.id));
        messages.add(new Message(c.id, u.id, text));
        return obj(ChatResponse.class, "status", true, "result", List.of(obj(ChatResponse.Result.class, "conversationId", c.id)));
    }

    private CommentsFgResponse sidebarComments(User u) {
        List<CommentsFgResponse.Result> result = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            if (c.userId == u.id)
                result.add(obj(CommentsFgResponse.Result.class, "comment", c.text,
                        "likes", String.valueOf(count("comment", c.id, true)),
                        "dislikes", String.valueOf(count("comment", c.id, false)), "news", news(item(c.itemId), u)));
        }
        return obj(CommentsFgResponse.class, "result", result);
    }

    private record Notice(long time, NotificationResponse.Result result) {
    }

    /** What others did to the user's posts, comments, shared news or person, latest first. */
    private List<NotificationResponse.Result> notifications(User u) {
        List<Notice> found = new ArrayList<>();
        for (Vote v : votes)
            if (v.like && v.userId != u.id) {
                boolean onPost = v.type.equals("new");
                Item it = onPost ? item(v.targetId) : item(comment(v.targetId).itemId);
                if ((onPost ? it.userId : comment(v.targetId).userId) == u.id)
                    found.add(notice(v.time, v.userId, onPost ? "post" : "comment", "like", it, u));
                else if (onPost && sharedNews(it, u))
                    found.add(notice(v.time, v.userId, "new", "like", it, u));
            }
        for (Comment c : comments)
            if (c.userId != u.id) {
                Item it = item(c.itemId);
                if (c.parentId != 0 && comment(c.parentId).userId == u.id)
                    found.add(notice(c.time, c.userId, "comment", "comment", it, u));
                else if (it.userId == u.id)
                    found.add(notice(c.time, c.userId, "post", "comment", it, u));
                else if (sharedNews(it, u))
                    found.add(notice(c.time, c.userId, "new", "comment", it, u));
            }
        for (Relation r : relations)
            if (r.to == u.id && (r.kind.equals("follow") || r.kind.equals("friend") && !r.accepted))
                found.add(notice(r.time, r.from, "not", r.kind, null, u));
        found.sort(Comparator.comparingLong(n -> -n.time()));
        return found.stream().map(Notice::result).collect(Collectors.toList());
    }

    /** A news item (one with no owner) that the user has shared. */
    private boolean sharedNews(Item it, User u) {
        return it.userId == 0 && shares.stream().anyMatch(s -> s.userId == u.id && s.itemId == it.id);
    }

    private Notice notice(long time, int from, String type, String action, Item it, User u) {
        return new Notice(time, obj(NotificationResponse.Result.class, "user", person(CommentsResponse.User.class, user(from)),
                "type", type, "action", action, "created_at", time(time, TimeZone.getDefault()),
                "newData", it == null ? null : news(it, u)));
    }

    private SearchResponse search(String text, String countryId) {
        List<SearchResponse.Datum> data = new ArrayList<>();
        for (Item it : newest(it -> it.userId == 0 && String.valueOf(it.countryId).equals(countryId)
                && it.title.toLowerCase().contains(text))) {
            NewsData n = news(it, null);
            data.add(as(n, SearchResponse.Datum.class, "rss", n.getRssFeed()));
        }
        for (User u : users)
            if (u.name.toLowerCase().contains(text))
                data.add(obj(SearchResponse.Datum.class, "id", u.id, "socialId", u.socialId, "name", u.name, "image", u.image));
        return obj(SearchResponse.class, "result", obj(SearchResponse.Result.class, "data", data));
    }

    private Vote vote(int userId, String type, int targetId) {
        for (Vote v : votes)
            if (v.userId == userId && v.type.equals(type) && v.targetId == targetId)
                return v;
        return null;
    }

    private int count(String type, int targetId, boolean like) {
        return (int) votes.stream().filter(v -> v.type.equals(type) && v.targetId == targetId && v.like == like).count();
    }

    private int mine(User viewer, String type, int targetId, boolean like) {
        Vote v = viewer == null ? null : vote(viewer.id, type, targetId);
        return v != null && v.like == like ? 1 : 0;
    }

    private Relation relation(String kind, int from, int to) {
        for (Relation r : relations)
            if (r.kind.equals(kind) && r.from == from && r.to == to)
                return r;
        return null;
    }

    private Relation friendship(int a, int b) {
        return relation("friend", a, b) != null ? relation("friend", a, b) : relation("friend", b, a);
    }

    private List<User> friendsOf(User u) {
        return filter(users, f -> friendship(u.id, f.id) != null && friendship(u.id, f.id).accepted);
    }

    private int followers(User u) {
        return (int) relations.stream().filter(r -> r.kind.equals("follow") && r.to == u.id).count();
    }

    private String following(User viewer, User u) {
        return viewer != null && relation("follow", viewer.id, u.id) != null ? "follow" : "not";
    }

    private Conversation conversation(int a, int b) {
        for (Conversation c : conversations)
            if (c.a == a && c.b == b || c.a == b && c.b == a)
                return c;
        return null;
    }

    private List<Item> newest(Predicate<Item> filter) {
        List<Item> list = filter(items, filter);
        list.sort(Comparator.comparingLong(it -> -it.time));
        return list;
    }

    private static int page(Map<String, String> p) {
        return p.containsKey("page") ? Math.max(1, num(p, "page")) : 1;
    }

    private static <T> List<T> slice(List<T> list, int page) {
        return list.subList(Math.min(list.size(), (page - 1) * PAGE_SIZE), Math.min(list.size(), page * PAGE_SIZE));
    }

    private static <T> List<T> filter(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).collect(Collectors.toList());
    }

    private static <T> T find(List<T> list, Predicate<T> test, String what) {
        for (T t : list)
            if (test.test(t))
                return t;
        throw new Err(Status.NOT_FOUND, "no such " + what);
    }

    private Category category(int id) {
        return find(categories, c -> c.getId() == id, "category");
    }

    private Item item(int id) {
        return find(items, it -> it.id == id, "item");
    }

    private User user(int id) {
        return find(users, u -> u.id == id, "user");
    }

    private Comment comment(int id) {
        return find(comments, c -> c.id == id, "comment");
    }

    private User userById(String id) {
        for (User u : users)
            if (String.valueOf(u.id).equals(id))
                return u;
        return null;
    }

    private User userByToken(Map<String, String> p) {
        for (User u : users)
            if (u.apiToken != null && u.apiToken.equals(p.get("api_token")))
                return u;
        return null;
    }

    private User auth(Map<String, String> p) {
        User u = userByToken(p);
        if (u == null)
            throw new Err(Status.UNAUTHORIZED, "invalid api_token");
        return u;
    }

    private static String str(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.trim().isEmpty())
            throw bad(key + " is required");
        return value;
    }

    private static int num(Map<String, String> p, String key) {
        try {
            return (int) Double.parseDouble(str(p, key).trim());
        } catch (NumberFormatException e) {
            throw bad(key + " must be a number");
        }
    }

    private static String time(long millis, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(zone);
        return format.format(new Date(millis));
    }

    private static <T> T person(Class<T> type, User u, Object... more) {
        return fill(obj(type, "id", u.id, "name", u.name, "image", u.image), more);
    }

    private static MessageResponse message(boolean status, String text) {
        return obj(MessageResponse.class, "status", status, "message", text);
    }

    private static <T> T obj(Class<T> type, Object... fieldsAndValues) {
        return fill(GSON.fromJson("{}", type), fieldsAndValues);
    }

    /** A copy of from as type (through their JSON keys), then the given fields set. */
    private static <T> T as(Object from, Class<T> type, Object... fieldsAndValues) {
        return fill(GSON.fromJson(GSON.toJsonTree(from), type), fieldsAndValues);
    }

    /** Sets private fields by Java name, the class's own or inherited; a wrong name fails loudly. */
    private static <T> T fill(T target, Object... fieldsAndValues) {
        for (int i = 0; i < fieldsAndValues.length; i += 2)
            for (Class<?> c = target.getClass(); ; c = c.getSuperclass())
                try {
                    Field field = c.getDeclaredField((String) fieldsAndValues[i]);
                    field.setAccessible(true);
                    field.set(target, fieldsAndValues[i + 1]);
                    break;
                } catch (NoSuchFieldException e) {
                    if (c.getSuperclass() == Object.class)
                        throw new IllegalStateException("cannot set " + target.getClass().getName() + "." + fieldsAndValues[i], e);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
        return target;
    }

    private static Response json(Status status, Object body) {
        return NanoHTTPD.newFixedLengthResponse(status, "application/json; charset=utf-8", GSON.toJson(body));
    }

    private static Err bad(String message) {
        return new Err(Status.BAD_REQUEST, message);
    }

    private static class Err extends RuntimeException {
        final Status status;

        Err(Status status, String message) {
            super(message);
            this.status = status;
        }
    }
}
