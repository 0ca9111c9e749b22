package com.tc.views;

import com.google.gson.reflect.TypeToken;
import com.tc.beans.ProductResponseObject;

import java.util.ArrayList;

/**
 * An instance's getType() yields ArrayList<ProductResponseObject>, which Gson needs to deserialize
 * the list.
 */
class NewDisplayProductListTypeToken extends TypeToken<ArrayList<ProductResponseObject>> {

    //Captures the generic list type for Gson
    NewDisplayProductListTypeToken() {
    }
}
