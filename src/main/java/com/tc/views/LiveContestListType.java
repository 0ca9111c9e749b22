/*
 * Gson type token that keeps ArrayList<ContestResponseObject>, which erasure drops, for parsing
 * live lists.
 */
package com.tc.views;

import com.google.gson.reflect.TypeToken;
import com.tc.beans.ContestResponseObject;

import java.util.ArrayList;

class LiveContestListType extends TypeToken<ArrayList<ContestResponseObject>> {
}
