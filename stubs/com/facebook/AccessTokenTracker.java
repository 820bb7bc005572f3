package com.facebook;

/** Stand-in for the Facebook SDK's access-token tracker, only ever a field type here. */
public abstract class AccessTokenTracker {
}
