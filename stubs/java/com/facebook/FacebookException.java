// Stand-in for the Facebook login SDK (sign-in service, not rebuilt): its error type.
package com.facebook;

public class FacebookException extends RuntimeException {
}
