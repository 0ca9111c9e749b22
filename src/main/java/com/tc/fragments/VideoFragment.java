/*
 * Shows a tappable preview of a video link. onCreate reads the link and a width from the
 * arguments. onCreateView inflates the layout, finds the RelativeLayout overlay and then calls
 * createPromotionalVideoLayout, which needs that overlay to be set first. The link is turned into
 * a video id by Utils.verifyLinkAndGetYoutubeVideoId. With a non-empty id, a thumbnail and a
 * centered play icon are added to the overlay, and tapping either starts YoutubePopupActivity with
 * the id in the VIDEO_ID extra.
 */
package com.tc.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tc.utils.Utils;
import com.tc.views.R;
import com.tc.views.YoutubePopupActivity;

public class VideoFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private RelativeLayout videoOverlay;
    private int width;

    private void createPromotionalVideoLayout(String link) {
        try {
            //Video Promotion Layout
            final String videoId = Utils.verifyLinkAndGetYoutubeVideoId(link);
            // A null or empty id adds nothing, leaving the overlay empty and not tappable.
            if (videoId != null && !videoId.isEmpty() && videoId != "") {
                // Both click listeners share this one intent. Each tap's putExtra overwrites the
                // same key with the same id, so repeated taps still send a single value.
                final Intent intent = new Intent(getActivity(), YoutubePopupActivity.class);
                final ImageView backImage = new ImageView(getActivity());
                RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                backParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                backImage.setLayoutParams(backParams);

                // The id is placed between fixed path parts, so an id of abc gives an address
                // ending in vi/abc/0.jpg.
                String url = "https://img.youtube.com/vi/" + videoId + "/0.jpg";
                Utils.loadImage(url, backImage);
                final ImageView playButton = new ImageView(getActivity());
                playButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.ic_video));
                RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                playParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                playButton.setLayoutParams(playParams);
                // RelativeLayout draws children in the order they are added, so the play icon,
                // added second, sits on top of the thumbnail; CENTER_IN_PARENT centers both.
                videoOverlay.addView(backImage);
                videoOverlay.addView(playButton);
                backImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent.putExtra("VIDEO_ID", videoId);
                        startActivity(intent);
                    }
                });
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent.putExtra("VIDEO_ID", videoId);
                        startActivity(intent);
                    }
                });
            }
        } catch (Exception e) {
            // Any failure is caught and printed here, including a detached fragment where
            // getActivity() returns null; views added before the failure stay in the overlay.
            e.printStackTrace();
        }
    }

    /**
     * Stores the link and the screen width in the arguments. The context is not used: the views
     * and the intent are built on the activity this fragment is in.
     */
    public static VideoFragment newInstance(String param1, Context contextNew, int widthScreen) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, widthScreen);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            width = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        videoOverlay = (RelativeLayout) view.findViewById(R.id.youTubeRelativeLayout);
        createPromotionalVideoLayout(mParam1);
        return view;
    }
}
