package com.tc.net;

/**
 * Values shared by the network code and the screens. The non-final fields are changed at run time.
 */
public class NetworkConstants {

    /**
     * Token refreshes left for the current request. GlobalAsyncTask sets it back to 3 before every
     * request and CheckTokenExpiry counts it down on each HTTP 403.
     */
    public static int REFRESH_COUNT = 3;

    /**
     * How many days a stored location fix may still be sent when no fresh fix is available.
     */
    public static final int LOCATION_DAYS_DIFFERENCE = 1;

    /**
     * Photo paths for the next report. An empty string marks an unset photo.
     */
    public static String UPLOAD_CAPTURE_PHOTO = "";
    public static String UPLOAD_QR_PHOTO = "";
    public static String UPLOAD_FRONT_PHOTO = "";
    public static String UPLOAD_BACK_PHOTO = "";

    /**
     * Query parameter of a label-host link that holds the label's unique id, e.g.
     * "https://labels-one.example/?uid=...".
     */
    public static final String GENERIC_QR_PARAMETER = "uid";

    /**
     * Query parameter of a wa.me link that holds the message text, e.g. "https://wa.me/...?text=...".
     */
    public static final String WHATSAPP_TEXT_PARAMETER = "text";
}
