package com.facebook;

/**
 * Stand-in for the Facebook SDK's Graph API request (a sign-in service that is not rebuilt). The
 * app only holds one in a field; no request is ever made.
 */
public class GraphRequest {
}
