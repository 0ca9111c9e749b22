/*
 * Shows one stored document inside a fragment: either a link for a PDF file or the image itself.
 * getInstance stores the URL and date in the arguments bundle, and onCreate reads them back. The
 * view is inflated in onCreateView, and onViewCreated chooses between the link and an image loaded
 * with Picasso.
 */
package com.tc.views;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class KYCDocumentsFragment extends Fragment {

    /**
     * Both values start empty and keep that value if the fragment is created without arguments.
     */
    private String imageResource = "";
    private String imageResourceTime = "";
    public KYCDocumentsFragment() {
        // Required empty public constructor
    }

    /**
     * Keeping the values in arguments lets them survive fragment recreation, which fields set
     * directly would not.
     */
    public static KYCDocumentsFragment getInstance(String imageResource, String date) {

        KYCDocumentsFragment f = new KYCDocumentsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("image_source", imageResource);
        bundle.putString("image_source_time", date);
        f.setArguments(bundle);
        return f;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            imageResource = getArguments().getString("image_source");
            imageResourceTime = getArguments().getString("image_source_time");
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        final ImageView image = (ImageView) v.findViewById(R.id.image);
        final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.homeprogress);
        TextView imageTime = (TextView) v.findViewById(R.id.imageTime);
        final TextView textView = (TextView) v.findViewById(R.id.fileLink);
        // The label and the date are shown on separate lines.
        imageTime.setText(getString(R.string.view_document_text_2)+ "\n" +imageResourceTime);
        // Compares the text from the last dot onward, ignoring case. For example "scan.PDF" gives
        // ".PDF" and shows the link, while "photo.jpg" shows the image.
        if(imageResource.substring(imageResource.lastIndexOf(".")).equalsIgnoreCase(".pdf")){
           // The URL is placed inside a web viewer link, and LinkMovementMethod makes the link
           // open when tapped.
           textView.setText(Html.fromHtml("<a href='https://docs.google.com/viewerng/viewer?url=" + imageResource + "'> Open File </a>"));
           textView.setMovementMethod(LinkMovementMethod.getInstance());
           textView.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // The spinner shows until Picasso reports a result. On error, the link text view is
            // reused to show a message instead of the image.
            Picasso.get().load(imageResource).into(image, new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    progressBar.setVisibility(View.GONE);
                    textView.setText(R.string.view_document_text_1);
                    textView.setVisibility(View.VISIBLE);

                }
            });
            image.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_kyc_docs, container, false);

        return view;
    }

}
