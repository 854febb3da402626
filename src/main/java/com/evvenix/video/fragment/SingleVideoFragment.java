package com.evvenix.video.fragment;

/**
 * The page of a tag whose children are videos.
 */
public class SingleVideoFragment extends VideoListFragment {
}
