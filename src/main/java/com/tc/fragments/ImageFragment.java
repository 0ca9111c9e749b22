/*
 * Shows an image fetched from a URL and enlarges it in a dialog on tap. newInstance puts the URL
 * into the arguments bundle, and onCreate copies it into mParam1. onCreateView then inflates the
 * layout, shows the progress bar and starts the load, so the load depends on onCreate having run
 * first. Tapping the image inflates a second copy of the same layout inside an AlertDialog and
 * loads the same URL again into it.
 */
package com.tc.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.tc.views.R;

public class ImageFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private ImageView imageView;
    private ProgressBar progressBar;

    /**
     * The framework re-creates fragments through this public no-argument constructor, which is why
     * the URL travels in the arguments rather than through a constructor.
     */
    public ImageFragment() {
    }

    /**
     * Picasso loads asynchronously, and either callback hides the given bar. The image is
     * requested at 1024 by 800 pixels, but onlyScaleDown leaves an image that already fits within
     * both, for example 800 by 600, at its own size. If building the request throws, the callback
     * is never registered and the bar stays visible.
     */
    private void loadImage(final ImageView imageToLoad, final ProgressBar bar) {
        try {
            Picasso.get().load(mParam1).resize(1024, 800).onlyScaleDown().into(imageToLoad, new Callback() {
                @Override
                public void onError(Exception e) {
                    bar.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess() {
                    bar.setVisibility(View.GONE);
                }
            });
        } catch (RuntimeException re) {
            re.printStackTrace();
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Image URL.
     * @param contextNew Not used: the popup dialog is built on the activity this fragment is in.
     * @return A new instance of fragment ImageFragment.
     */
    public static ImageFragment newInstance(String param1, Context contextNew) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        imageView = (ImageView) view.findViewById(R.id.image);
        progressBar = (ProgressBar) view.findViewById(R.id.homeprogress);
        progressBar.setVisibility(View.VISIBLE);
        loadImage(imageView, progressBar);

        imageView.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             openPdtImagePopUp();
                                         }
                                     }
        );
        return view;
    }

    /**
     * Uses getActivity() for both the dialog and the inflater. If the fragment is detached,
     * getActivity() returns null; the resulting exception is caught and printed, and no dialog
     * appears.
     */
    public void openPdtImagePopUp() {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popview = inflater.inflate(R.layout.fragment_image, null);
            ImageView imageViewNew = (ImageView) popview.findViewById(R.id.image);
            ProgressBar progressBarNew = (ProgressBar) popview.findViewById(R.id.homeprogress);
            progressBarNew.setVisibility(View.VISIBLE);
            loadImage(imageViewNew, progressBarNew);

            popview.setAlpha(1);
            dialogBuilder.setView(popview);
            dialogBuilder.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
