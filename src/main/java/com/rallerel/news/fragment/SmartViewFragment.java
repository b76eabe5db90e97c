/*
 * Shows one news item as a page inside a ViewPager. The page holds the title, source, category
 * label, image, an HTML body in a WebView, like and dislike counters, a comment thread, a
 * suggestions list, a native ad, and share and follow controls. The item and its category id come
 * from the constructor or, after recreation, from the fragment arguments. onViewCreated binds the
 * views and starts the network calls. Like, dislike and follow taps change the in-memory item and
 * set changeDone, and onDestroy broadcasts the final counts so other screens can sync. Comments
 * are fetched again on onStart and after each successful comment or like request.
 */
package com.rallerel.news.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.rallerel.news.CommentReaction;
import com.rallerel.news.R;
import com.rallerel.news.ShareUtils;
import com.rallerel.news.SharedPrefUtils;
import com.rallerel.news.adapter.AdapterComments;
import com.rallerel.news.adapter.AdapterSuggsRecyclerview;
import com.rallerel.news.model.CategoryNewsModel;
import com.rallerel.news.model.CommentsResponse;
import com.rallerel.news.model.MessageResponse;
import com.rallerel.news.model.NewsData;
import com.rallerel.news.remote.RetrofitClient;
import com.rallerel.news.remote.RetrofitServices;
import com.rallerel.news.room.DatabaseClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passes itself to the comment adapter as the CommentReaction, so taps on a comment row come back
 * here as network requests.
 */
public class SmartViewFragment extends Fragment implements CommentReaction {
    private AdapterComments commentsAdapter;
    /**
     * Assigned in createAd and filled later by the ad loader callback.
     */
    UnifiedNativeAdView adView;
    private TextView tvDislikes;
    private TextView tvLikes;
    private TextView tvFollow;
    /**
     * Starts empty and is replaced by the server list on each successful getComments.
     */
    private List<CommentsResponse.Result> comments = new ArrayList<>();
    private TextView tvNumberComments;
    private RecyclerView suggestionsRV;
    private static final String TAG = "SmartViewFragment";
    private Context context;
    private SharedPrefUtils utils;
    private ViewPager viewPager;
    /**
     * Set when a like, dislike or follow reply changes the item, and checked by sendBroadcast so
     * an unchanged page broadcasts nothing.
     */
    private boolean changeDone = false;

    /**
     * Leaves result null, and onCreateView uses that to decide whether to read the arguments.
     */
    public SmartViewFragment() {
    }

    private NewsData result;
    /**
     * A value of -1 selects the "top" mode: a fixed category label, and suggestions built from the
     * very-important and latest feeds.
     */
    private int catID;

    /**
     * Keeps the item and category both in fields and in the arguments, so a recreated instance can
     * restore them. The pager is kept only in a field.
     */
    public SmartViewFragment(NewsData result, int catID, ViewPager viewPager) {
        this.result = result;
        this.catID = catID;
        this.viewPager = viewPager;
        Bundle args = new Bundle();
        args.putSerializable("result", result);
        args.putInt("catID", catID);
        setArguments(args);
        Log.d(TAG, "SmartViewFragment: " + result.getId());

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.context = getContext();
        if (result == null) {
            // Recreated by the system through the empty constructor: the item and the category
            // come from the arguments, and the pager is the container.
            result = (NewsData) requireArguments().getSerializable("result");
            catID = requireArguments().getInt("catID");
            // The hosting container must itself be a ViewPager, or this cast throws
            // ClassCastException.
            viewPager = (ViewPager) container;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_webview_smart, container, false);
    }

    /**
     * Sends only the url as plain text to the Twitter package. If that app cannot take the intent,
     * ActivityNotFoundException is caught and a toast is shown.
     */
    private void shareAppLinkViaTwitter(String title, String url) {
        try {
            Intent intent = new Intent(
                    Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, url);
            intent.setPackage("com.twitter.android");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "twitter not installed", Toast.LENGTH_SHORT).show();
            Log.i("Twitter intent", "no twitter native", e);
        }
    }

    /**
     * Catches any Exception, not just a missing activity, so every launch failure opens the
     * browser sharer instead.
     */
    private void shareAppLinkViaFacebook(String title, String url) {
        Log.d(TAG, "shareAppLinkViaFacebook: ");
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, url);
            intent.setPackage("com.facebook.katana");
            startActivity(intent);
        } catch (Exception e) {
            // Facebook app missing: fall back to the web sharer
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + url;
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
            startActivity(in);
        }
    }

    /**
     * The headline and call-to-action are always bound. The icon and advertiser are made INVISIBLE
     * rather than GONE when absent, so the layout keeps their space. setNativeAd comes last, after
     * every asset view has its content.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        Button cta = (Button) adView.getCallToActionView();
        cta.setText(nativeAd.getCallToAction());
        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);

    }

    /**
     * Registers each asset view with the UnifiedNativeAdView. It must run before
     * populateNativeAdView, which reads those views back through the getters.
     */
    void createAd(View view) {
        adView = view.findViewById(R.id.ad_view);
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        // When the SDK inserts an ImageView into the media view for an image ad, that image is
        // scaled to fit inside the view without cropping.
        adView.getMediaView().setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageChild = (ImageView) child;
                    imageChild.setAdjustViewBounds(true);
                    imageChild.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    /**
     * Wires every control, then fills the static content, then starts the comment and suggestion
     * requests and sets the follow label.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        utils = new SharedPrefUtils();
        // Error drawables chosen by the index stored under "PhotoID", read further below.
        int[] placeholders = new int[]{R.drawable.a, R.drawable.c, R.drawable.b, R.drawable.d};

        ImageView ivFacebook = view.findViewById(R.id.iv_face_share);
        ImageView ivTwitter = view.findViewById(R.id.iv_twitter_share);
        tvFollow = view.findViewById(R.id.tv_follow);
        TextView tvViews = view.findViewById(R.id.tv_views);
        TextView tvRead = view.findViewById(R.id.tv_continue_reading);
        CircleImageView ivProfile = view.findViewById(R.id.iv_profile);
        tvNumberComments = view.findViewById(R.id.tv_number_comments);
        ivFacebook.setOnClickListener(v -> {
            ShareUtils.updateClicks(getContext());
            shareAppLinkViaFacebook(result.getNewTitle(), result.getNewLink());
        });
        ivTwitter.setOnClickListener(v -> {
            ShareUtils.updateClicks(getContext());
            shareAppLinkViaTwitter(result.getNewTitle(), result.getNewLink());
        });
        tvFollow.setOnClickListener(v -> {
            ShareUtils.updateClicks(getContext());
            addToFav();
        });


        // Any failure while loading the profile picture is swallowed, and the view keeps its
        // layout default.
        try {
            Glide.with(context).load(new SharedPrefUtils().getImage(getContext())).fitCenter().placeholder(R.drawable.ic_my_profile).into(ivProfile);


        } catch (Exception ignore) {
        }

        suggestionsRV = view.findViewById(R.id.recycerview_sug);
        suggestionsRV.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        // getView() returns the same root as view here, because the fragment stores it before
        // onViewCreated runs.
        TextView titleText = getView().findViewById(R.id.tv__new_title);
        TextView descText = getView().findViewById(R.id.tv_site_title);
        TextView tvCategory = getView().findViewById(R.id.tv_rss);
        ImageView newsImage = getView().findViewById(R.id.iv);
        RecyclerView recyclerView = view.findViewById(R.id.recycerview_comments);
        ImageView ivLike = view.findViewById(R.id.iv_like);
        ImageView ivDisLike = view.findViewById(R.id.iv_dis_like);
        tvLikes = view.findViewById(R.id.tv_likes);
        tvDislikes = view.findViewById(R.id.tv_dislikes);
        ImageView tvShare = view.findViewById(R.id.tv_share);
        tvRead.setOnClickListener(v -> {
            ShareUtils.updateClicks(getContext());
            // Page index 1 is the second page of the pager.
            viewPager.setCurrentItem(1);
        });
        EditText edtComment = view.findViewById(R.id.edt_comment);
        createAd(view);
        //Ads
        AdLoader adLoader = new AdLoader.Builder(context, context.getResources().getString(R.string.ad_native_id))
                .forUnifiedNativeAd(
                        unifiedNativeAd -> {
                            populateNativeAdView(unifiedNativeAd, adView);
                        })
                .withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Log.e("MainActivity", "The previous native ad failed to load. Attempting"
                                        + " to load another.");
                            }
                        })
                .build();

        Thread background = new Thread() {
            public void run() {
                adLoader.loadAd(new AdRequest.Builder().build());

            }
        };

// Start thread
        background.start();
        //Ads End
        edtComment.setOnEditorActionListener((v, actionId, event) -> {
            // Reacts only to the IME send action. Blank text sends nothing, but the field is
            // cleared either way. The empty parent id marks a top-level comment. Returning false
            // lets default editor handling continue.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                ShareUtils.updateClicks(getContext());
                if (!edtComment.getText().toString().trim().isEmpty())
                    addComment(edtComment.getText().toString(), String.valueOf(result.getId()), "");
                edtComment.setText("");
            }
            return false;
        });
        String content = result.getNewDescription();
        // Label rule: catID -1 uses the "top" string. Otherwise the item's Arabic category name is
        // used when it is non-blank. Failing that, the local database is queried on this thread
        // for catID, using the English name when the default locale's display language is
        // "English".
        if (catID == -1)
            tvCategory.setText(getResources().getString(R.string.top));
        else {
            if (result.getCategory().getArName() != null && !result.getCategory().getArName().trim().isEmpty()) {
                tvCategory.setText(result.getCategory().getArName());
            } else {
                if (Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("English")) {
                    tvCategory.setText(DatabaseClient.getInstance(context).getAppDatabase().Dao().getCategory(catID).getEnName());
                } else {
                    tvCategory.setText(DatabaseClient.getInstance(context).getAppDatabase().Dao().getCategory(catID).getArName());

                }
            }
        }

        // Dark style gives white text on #212121. Light style swaps the two colours.
        boolean style = new SharedPrefUtils().getStyleDark(context);
        String textcolor = "#ffffff";
        String backgroundColor = "#212121";
        if (!style) {
            textcolor = "#212121";
            backgroundColor = "#ffffff";
        }

        WebView desc = getView().findViewById(R.id.tv_desc);//Find in your fragment layout
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to
        // another app. Media may also start without a user gesture.
        desc.setWebViewClient(new WebViewClient());
        desc.getSettings().setJavaScriptEnabled(true);
        desc.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        desc.getSettings().setPluginState(WebSettings.PluginState.ON);
        desc.getSettings().setMediaPlaybackRequiresUserGesture(false);
        desc.setWebChromeClient(new WebChromeClient());

        // Wraps the description in a right-to-left page that uses the bundled sky.ttf font,
        // justified text and the theme colours. The description is inserted between the body tags
        // exactly as received.
        String htmldata = "<!DOCTYPE html PUBLIC \"-//WAPFORUM//DTD XHTML Mobile 1.0//EN\" \"http://www.wapforum.org/DTD/xhtml-mobile10.dtd\">\n" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\" dir=\"rtl\" lang=\"\">\n" +
                "<head>\n" +
                "<meta forua=\"true\" http-equiv=\"Cache-Control\" content=\"max-age=0\"/>\n" +
                "<style type=\"text/css\">\n" +
                "@font-face{\n" +
                "font-family: 'Font';\n" +
                "src:url(\"file:///android_asset/sky.ttf\")\n" +
                "}\n" +
                "body{\n" +
                "font-family: 'Font', serif;\n" +
                "font-size: medium;\n" +
                "text-align: justify;\n" +
                "color:" + textcolor + "\n" +
                "}\n" +
                "</style>\n" +
                "</head>\n" +
                "<body style=\"background-color:" + backgroundColor + "\">";
        String tail = "</body></html>";
        String customHtml = htmldata +
                content + tail;
        desc.loadDataWithBaseURL(null, customHtml, "text/html", "UTF-8", null);
        try {
            // Any exception here, for example a missing feed, is printed, and the source text
            // keeps its layout value.
            descText.setText(result.getRssFeed().getDescription());
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        titleText.setText(result.getNewTitle());
        try {
            SharedPreferences sharedPref = requireActivity().getSharedPreferences("PhotoID", Context.MODE_PRIVATE);
            // Defaults to 0 when nothing is stored. Values 0–3 pick an error drawable, and any
            // other value throws inside the try below, so no image is loaded.
            int indexPhoto = sharedPref.getInt("index", 0);
            Log.d("TAG", "onViewCreated: " + result.getNewImage());

            Log.e("mah", "IndexPhoto: " + indexPhoto);
            Glide.with(this.context).load(result.getNewImage()).fitCenter().error(placeholders[indexPhoto]).into(newsImage);
        } catch (Exception e) {
            e.printStackTrace();

        }

        // Trace: likes 10, dislikes 3, isDisliked 1. One tap gives dislikes 2 and isDisliked 0,
        // then likes 11 and isLiked 1, and one "like" request is sent. A second tap while liked
        // does nothing, so there is no unlike here.
        ivLike.setOnClickListener(v -> {
            ShareUtils.updateClicks(getContext());
            if (result.getIsDisliked() == 1) {
                result.setDislikes(result.getDislikes() - 1);
                result.setIsDisliked(0);
                tvDislikes.setText(String.valueOf(result.getDislikes()));
            }
            if (result.getIsLiked() != 1) {
                addLike(String.valueOf(result.getId()), null, "like", "new");
                result.setIsLiked(1);
                result.setLikes(result.getLikes() + 1);
                tvLikes.setText(String.valueOf(result.getLikes()));
                changeDone = true;
            }
        });

        // Mirror of the like handler. A current like is withdrawn locally, then one "dislike"
        // request is sent and the dislike counter rises by one, but only if the item was not
        // already disliked.
        ivDisLike.setOnClickListener(v -> {
            ShareUtils.updateClicks(getContext());
            if (result.getIsLiked() == 1) {
                result.setIsLiked(0);
                result.setLikes(result.getLikes() - 1);
                tvLikes.setText(String.valueOf(result.getLikes()));
            }
            if (result.getIsDisliked() != 1) {
                addLike(String.valueOf(result.getId()), null, "dislike", "new");
                result.setDislikes(result.getDislikes() + 1);
                tvDislikes.setText(String.valueOf(result.getDislikes()));
                changeDone = true;
                result.setIsDisliked(1);
            }
        });

        tvShare.setOnClickListener(v -> {
            ShareUtils.updateClicks(getContext());
            ShareUtils.share(getContext(), result);
        });
        // Initial counters come from the item as passed in, before any tap.
        tvLikes.setText(String.valueOf(result.getLikes()));
        tvDislikes.setText(String.valueOf(result.getDislikes()));
        // The adapter receives the shared comments list, this fragment as its reaction callback,
        // and the news id.
        commentsAdapter = new AdapterComments(getActivity(), comments, this, result.getId());
        recyclerView.setAdapter(commentsAdapter);
        // On first display onStart runs after this method, so comments are requested twice at that
        // point.
        getComments();
        loadNews();
        // The follow label starts from the category's isInterest flag, and addToFav replaces it
        // with the server's answer.
        if (result.getCategory().getIsInterest() == 1) {
            tvFollow.setText(getResources().getString(R.string.following));
        } else {
            tvFollow.setText(getResources().getString(R.string.follow));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sent on destroy so the final counters are reported once, after all taps on this page.
        sendBroadcast();
    }

    /**
     * Carries the item id, both counters, both flags and the very-important flag. addToFav updates
     * that flag from the follow status.
     */
    private void sendBroadcast() {
        if (changeDone) {
            Intent intent = new Intent("com.rallerel.news.ACTION_UPDATE_LIKES");
            intent.putExtra("id", result.getId());
            intent.putExtra("likes", result.getLikes());
            intent.putExtra("dislikes", result.getDislikes());
            intent.putExtra("is_liked", result.getIsLiked());
            intent.putExtra("is_disliked", result.getIsDisliked());
            intent.putExtra("important", result.getVeryImportant());
            // Uses the context captured in onCreateView, so it does not depend on getContext()
            // being non-null at destroy time.
            context.sendBroadcast(intent);
        }
    }

    /**
     * Requires a non-blank registration token, or it shows the login toast and sends nothing.
     * parentId is "" for a top-level comment and a comment id for a reply. Success reloads the
     * whole thread, and failures are only logged.
     */
    private void addComment(String comment, String newId, String parentId) {
        if (utils.getRegToken(context).trim().isEmpty()) {
            Toast.makeText(context, context.getResources().getString(R.string.need_login), Toast.LENGTH_SHORT).show();
            return;
        }
        RetrofitClient.getApi(RetrofitServices.class).addComment(comment, newId, utils.getRegToken(context), parentId).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                if (response.isSuccessful()) {
                    getComments();
                } else
                    Log.d(TAG, "onResponse: " + response.code());


            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();

        // Refreshes the thread each time the page becomes visible again, picking up comments made
        // elsewhere.
        getComments();
    }

    //Load comments
    private void getComments() {
        // Sends the news id, token and user id. On a true status the list reference is replaced,
        // the adapter is updated, and the count label shows the adapter's item count. A false
        // status leaves the list as it was. Any exception, such as a null body, is printed and
        // ignored.
        RetrofitClient.getApi(RetrofitServices.class).getComments(String.valueOf(result.getId()), utils.getRegToken(context), utils.getId(context)).enqueue(new Callback<CommentsResponse>() {
            @Override
            public void onResponse(Call<CommentsResponse> call, Response<CommentsResponse> response) {
                if (response.isSuccessful()) {
                    try {
                        if (response.body().getStatus()) {
                            comments = response.body().getResult();
                            commentsAdapter.update(comments);
                            tvNumberComments.setText(String.valueOf(commentsAdapter.getItemCount()));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    Log.d(TAG, "onResponse: " + response.message());

            }

            @Override
            public void onFailure(Call<CommentsResponse> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
            }
        });

    }

    /**
     * Covers both news and comment reactions. type is "new" or "comment", and like is "like",
     * "dislike" or "" when removing. Unlike addComment it does not check the token first. Every
     * success reloads comments, including for reactions on the news item.
     */
    private void addLike(String newsId, String commentId, String like, String type) {

        RetrofitClient.getApi(RetrofitServices.class).addLike(newsId, commentId, utils.getRegToken(context), like, type).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                if (response.isSuccessful()) {
                    getComments();
                } else
                    Log.d(TAG, "onResponse: " + response.code());


            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    @Override
    public void addLikeToNews(int id) {
        // Receives a comment id and sends a comment-type like carrying both the news id and the
        // comment id.
        addLike(String.valueOf(result.getId()), String.valueOf(id), "like", "comment");
    }

    @Override
    public void addDisLikeToNews(int id) {
        // Same as above, but with the "dislike" reaction.
        addLike(String.valueOf(result.getId()), String.valueOf(id), "dislike", "comment");
    }

    @Override
    public void addCommentToComment(int id, String comment) {
        // Posts a reply, using the tapped comment's id as the parent.
        addComment(comment, String.valueOf(result.getId()), String.valueOf(id));
    }

    @Override
    public void removeLike(int id) {
        // Sends an empty reaction for the comment, with no news id.
        addLike(null, String.valueOf(id), "", "comment");
    }


    /**
     * Filled by loadVeryImportant and extended by loadTop, so very-important items come first in
     * the top-mode suggestions.
     */
    List<NewsData> improtantResult;

    /**
     * In top mode the suggestions come from the chained very-important and latest requests.
     * Otherwise one category request fills the list.
     */
    private void loadNews() {
        Log.d(TAG, "loadNews: " + catID);
        if (catID == -1) {
            loadVeryImportant();

        } else {
            HashMap<String, Object> data = new HashMap<>();
            data.put("category_id", catID);
            data.put("country_id", SharedPrefUtils.getCountryID(requireContext()));
            // user_id is sent only when a stored id exists, so guests get the feed without it.
            if (!utils.getId(context).isEmpty())
                data.put("user_id", utils.getId(context));

            Log.d(TAG, "loadNews: " + data.toString());
            RetrofitClient.getApi(RetrofitServices.class).getNews(data).enqueue(new Callback<CategoryNewsModel>() {
                @Override
                public void onResponse(Call<CategoryNewsModel> call, Response<CategoryNewsModel> response) {
                    // Only status 200 is accepted, and the body is then assumed to be non-null.
                    if (response.code() == 200) {
                        suggestionsRV.setAdapter(new AdapterSuggsRecyclerview(getActivity(), response.body().getResult().getData(), catID));
                    }

                }

                @Override
                public void onFailure(Call<CategoryNewsModel> call, Throwable t) {
                    Log.d(TAG, "onFailure: " + t.getMessage());
                }
            });
        }
    }

    /**
     * loadTop runs after both success and failure, so the latest news still appears when this
     * request fails. Example: 5 important items and 20 latest give 25 rows, with the important
     * ones first.
     */
    private void loadVeryImportant() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("country_id", SharedPrefUtils.getCountryID(requireContext()));
        if (!utils.getId(context).isEmpty())
            data.put("user_id", utils.getId(context));
        RetrofitClient.getApi(RetrofitServices.class).veryImportant(data).enqueue(new Callback<CategoryNewsModel>() {
            @Override
            public void onResponse(Call<CategoryNewsModel> call, Response<CategoryNewsModel> response) {
                if (response.code() == 200) {
                    improtantResult = response.body().getResult().getData();
                }
                loadTop();
            }

            @Override
            public void onFailure(Call<CategoryNewsModel> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
                loadTop();
            }
        });
    }

    private void loadTop() {
        // Both callbacks above can arrive after the fragment is detached, and requireContext would
        // then throw.
        if (!isAdded())
            return;
        HashMap<String, Object> data = new HashMap<>();
        data.put("category_id", catID);
        data.put("country_id", SharedPrefUtils.getCountryID(requireContext()));
        if (!utils.getId(context).isEmpty())
            data.put("user_id", utils.getId(context));
        RetrofitClient.getApi(RetrofitServices.class).latestNews(data).enqueue(new Callback<CategoryNewsModel>() {
            @Override
            public void onResponse(Call<CategoryNewsModel> call, Response<CategoryNewsModel> response) {
                if (response.code() == 200) {
                    // When the important list is missing because of a failure or a non-200 reply,
                    // the latest items are used alone. Otherwise they are appended to it.
                    if (improtantResult == null)
                        improtantResult = response.body().getResult().getData();
                    else
                        improtantResult.addAll(response.body().getResult().getData());
                    suggestionsRV.setAdapter(new AdapterSuggsRecyclerview(getActivity(), improtantResult, catID));


                }


            }

            @Override
            public void onFailure(Call<CategoryNewsModel> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());

            }
        });
    }

    /**
     * Toggles the user's interest in category catID, and needs a login token first. A true status
     * means the category is now followed. That same status also sets the item's very-important
     * flag and marks the page changed, so the broadcast carries it.
     */
    private void addToFav() {
        if (utils.getRegToken(context).trim().isEmpty()) {
            Toast.makeText(context, context.getResources().getString(R.string.need_login), Toast.LENGTH_SHORT).show();
            return;
        }
        RetrofitClient.getApi(RetrofitServices.class).interest(utils.getRegToken(getContext()), catID).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        if (response.body().getStatus())
                            tvFollow.setText(context.getResources().getString(R.string.following));
                        else
                            tvFollow.setText(context.getResources().getString(R.string.follow));
                        result.setVeryImportant(response.body().getStatus() ? 1 : 0);
                        changeDone = true;
                        Log.d(TAG, "onResponse: " + response.body().getStatus());
                    }
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
            }
        });
    }
}
