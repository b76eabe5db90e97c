// Stand-in for the Facebook login SDK (sign-in service, not rebuilt): request method of a GraphRequest.
package com.facebook;

public enum HttpMethod {
    GET
}
