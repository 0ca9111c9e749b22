package com.tc.views;

import com.google.gson.reflect.TypeToken;
import com.tc.beans.EligibleContestListResponse;

import java.util.ArrayList;

/**
 * An instance's getType() yields ArrayList<EligibleContestListResponse>, which Gson needs to
 * deserialize the list.
 */
class NewDisplayContestListTypeToken extends TypeToken<ArrayList<EligibleContestListResponse>> {

    //Captures the generic list type for Gson
    NewDisplayContestListTypeToken() {
    }
}
