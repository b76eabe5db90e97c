// Stand-in for Play Core in-app review (not served here): a review request.
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
