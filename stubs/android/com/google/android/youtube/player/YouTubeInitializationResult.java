/*
 * Stand-in for the YouTube Android Player API's initialization result, which no registry here
 * serves (see README.md).
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult { SUCCESS, SERVICE_MISSING }
