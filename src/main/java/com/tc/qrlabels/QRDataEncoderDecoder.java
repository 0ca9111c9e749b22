package com.tc.qrlabels;

import java.util.regex.Pattern;

/**
 * Checks the text of a scanned QR code before it is looked up as a label.
 */
public class QRDataEncoderDecoder {

    /**
     * A label's unique id: 8 to 64 letters, digits, "-" or "_", with at least one letter. Links,
     * text with spaces and all-digit retail barcodes do not match.
     */
    private static final Pattern QR_LABEL = Pattern.compile("^(?=.*[A-Za-z])[A-Za-z0-9_-]{8,64}$");

    /**
     * The two typed forms, which are sent as alphanumeric_code and label_code, not as a QR label:
     * exactly 8 letters or digits, and the batch form such as "AB12-XY123".
     */
    private static final Pattern ALPHANUMERIC_CODE = Pattern.compile("^[a-zA-Z0-9]{8}$");
    private static final Pattern BATCH_CODE = Pattern.compile("^[A-Za-z0-9]{2,7}-[A-Za-z]{2,4}[0-9]{1,6}$");

    /**
     * Whether the text is a QR label id. Null gives false.
     */
    public static boolean isValidQRLabel(String qrData) {
        if (qrData == null) {
            return false;
        }
        if (ALPHANUMERIC_CODE.matcher(qrData).matches() || BATCH_CODE.matcher(qrData).matches()) {
            return false;
        }
        return QR_LABEL.matcher(qrData).matches();
    }
}
