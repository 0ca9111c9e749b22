/*
 * Captures the ArrayList-of-MobileOperatorResponseObject type so Gson can deserialize JSON arrays
 * into it.
 */
package com.tc.views;

import com.google.gson.reflect.TypeToken;
import com.tc.beans.MobileOperatorResponseObject;

import java.util.ArrayList;

class PitaaraDetailsMobileOperatorListType extends TypeToken<ArrayList<MobileOperatorResponseObject>> {
}
