package com.tc.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.tc.beans.EndUserProfileResponseObject;
import com.tc.storage.SharedData;
import com.tc.views.DocumentActivity;
import com.tc.views.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens: messages and dialogs, images and files, input checks and
 * the stored login.
 */
public class Utils {

    /**
     * Longest side, in pixels, of an image after compressImage.
     */
    private static final int MAX_IMAGE_SIDE = 1280;

    /**
     * youtube.com/watch?v=ID, youtube.com/embed/ID, youtube.com/v/ID, youtube.com/shorts/ID and
     * youtu.be/ID links; group 1 is the 11-character video id.
     */
    private static final Pattern YOUTUBE_LINK = Pattern.compile(
            "^(?:https?://)?(?:www\\.|m\\.)?(?:youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/|shorts/)|youtu\\.be/)([A-Za-z0-9_-]{11})");

    public static void showSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void showSnackBar(View view, int messageId) {
        Snackbar.make(view, messageId, Snackbar.LENGTH_LONG).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the dialog unless the activity is finishing. A failure to show is ignored.
     */
    public static void showWithExceptionHandling(Activity activity, Dialog dialog) {
        try {
            if (!activity.isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog if it is showing. A failure, e.g. after its window is gone, is ignored.
     */
    public static void dismissWithExceptionHandling(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the user that the verification waits for approval, with the server's message.
     */
    public static void showInvalidUserDialog(String message, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.ut_approval_required_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.OK, null);
        if (!activity.isFinishing()) {
            builder.show();
        }
    }

    /**
     * A message whose action opens this app's page in the system settings, where denied
     * permissions can be granted.
     */
    public static void showSettingPermissionSnackBar(final Activity activity, View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG)
                .setAction(R.string.ut_settings_txt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                }).show();
    }

    /**
     * A KYC status message that stays until dismissed. Its action opens the company's KYC screen.
     */
    public static void showKYCSnackBar(final Activity activity, View view, String message, final String companyUid, final String companyName) {
        Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.ut_kyc_action_txt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, DocumentActivity.class);
                        intent.putExtra("KYC_STATUS_ITEM", companyUid);
                        intent.putExtra("KYC_COMP_NAME", companyName);
                        activity.startActivity(intent);
                    }
                }).show();
    }

    /**
     * Content type guessed from the file name, e.g. "image/jpeg" for a .jpg path.
     */
    public static String getMimeType(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null ? mimeType : "application/octet-stream";
    }

    /**
     * Writes a JPEG copy of the image, at most MAX_IMAGE_SIDE pixels on its longest side and
     * turned upright, to a new file in the temporary (cache) folder and returns its path. If the
     * image cannot be read or written, the original path is returned.
     */
    public static String compressImage(String imagePath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int sampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_IMAGE_SIDE) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            if (bitmap == null) {
                return imagePath;
            }

            int orientation = new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            File compressed = File.createTempFile("IMG_", ".jpg");
            OutputStream out = new FileOutputStream(compressed);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
            return compressed.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return imagePath;
        }
    }

    /**
     * Copies the picked content into a new file in the app's Pictures folder. Returns null if the
     * content cannot be read or copied.
     */
    public static File getImageUriFile(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            File file;
            OutputStream out;
            try {
                file = File.createTempFile("PICK_", ".jpg", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                out = new FileOutputStream(file);
            } catch (Exception e) {
                in.close();
                throw e;
            }
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                out.close();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Time from date1 to date2 in the given unit. Both are Unix times in seconds, like the stored
     * location time.
     */
    public static long getDateDiff(long date1, long date2, TimeUnit timeUnit) {
        return timeUnit.convert(date2 - date1, TimeUnit.SECONDS);
    }

    /**
     * The stored first and last name; without a first name the email, else the phone number.
     */
    public static String getDisplayName() {
        String firstName = SharedData.getFirstName();
        if (firstName != null && !firstName.isEmpty()) {
            String lastName = SharedData.getLastName();
            return (lastName != null && !lastName.isEmpty()) ? firstName + " " + lastName : firstName;
        }
        String email = SharedData.getUserEmail();
        if (email != null && !email.isEmpty()) {
            return email;
        }
        return SharedData.getUserPhoneNo();
    }

    /**
     * Opens this app's page in the Play Store app, or on the Play Store web site when that app is
     * missing.
     */
    public static void openAppRating(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Stores the signed-in user's profile and marks the user as logged in. Returns whether the
     * login is now stored, which is false when SharedData has not been started.
     */
    public static boolean saveUserLoginDetails(EndUserProfileResponseObject profile) {
        SharedData.storeUserPhoneNo(profile.getPhone());
        SharedData.storeUserEmail(profile.getEmail());
        SharedData.storeFirstName(profile.getFirst_name());
        SharedData.storeLastName(profile.getLast_name());
        // Sent back as end_user_uid when the profile is updated.
        SharedData.storeUserID(profile.getEnd_user_uid());
        SharedData.storeUserGender(profile.getGender());
        SharedData.storeUserAgeGroup(profile.getAge_group());
        SharedData.storeUserDOB(profile.getDate_of_birth());
        SharedData.storeUserAddr(profile.getAddress());
        SharedData.storeUserState(profile.getState());
        SharedData.storeUserReferralCode(profile.getReferral_code());
        SharedData.hasUserPwd(Boolean.TRUE.equals(profile.getHas_pwd()));
        if (profile.getCountry_details() != null) {
            // The calling code, e.g. "+91", which recharge numbers must contain.
            SharedData.storeISOCode(profile.getCountry_details().getCountryCallingCode());
            SharedData.storeCurrencyCode(profile.getCountry_details().getCountryCurrencyCode());
        }
        SharedData.storeIsLoggedIn(true);
        return SharedData.getIsLoggedIn();
    }

    public static boolean isValidEmailAddress(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A number in international form: "+" and 7 to 15 digits, e.g. "+919876543210".
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("\\+[0-9]{7,15}");
    }

    /**
     * The video id of a YouTube link, or "" when the text is not one.
     */
    public static String verifyLinkAndGetYoutubeVideoId(String link) {
        if (link == null) {
            return "";
        }
        Matcher matcher = YOUTUBE_LINK.matcher(link.trim());
        return matcher.find() ? matcher.group(1) : "";
    }

    public static void loadImage(String url, ImageView imageView) {
        Picasso.get().load(url).into(imageView);
    }

    /**
     * The English ordinal suffix of a day number: "1" gives "st", "12" gives "th", "23" gives "rd".
     */
    public static String ordinalNo(String number) {
        int n = Integer.parseInt(number.trim());
        if (n % 100 >= 11 && n % 100 <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /**
     * Makes a list inside a scroll view tall enough to show all its rows.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(unspecified, unspecified);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
