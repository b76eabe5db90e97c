// Stand-in for the Facebook login SDK (sign-in service, not rebuilt): the response of a GraphRequest.
package com.facebook;

public class GraphResponse {
}
