/*
 * Groups one warranty entry: the company, the product and the WarrantyDetailObject, plus two
 * verification strings, each held as given and exposed through plain accessors.
 */
package com.tc.beans;

import java.io.Serializable;

public class WarrantyListResponse implements Serializable {
    private static final long serialVersionUID = 5105151987166069183L;
    /**
     * These are references, not copies: a setter stores the given object and a getter returns that
     * same object, so changes made through either side are shared. Java serialization of this
     * object also writes the three nested objects, and succeeds only if their types are
     * Serializable.
     */
    private CompanyResponseObject company;
    private ProductResponseObject product;
    private String verified_on_timespan;
    private String verified_on_timestamp;
    private WarrantyDetailObject warranty;

    public WarrantyListResponse() {
    }

    public CompanyResponseObject getCompany() {
        return company;
    }

    public ProductResponseObject getProduct() {
        return product;
    }

    public String getVerified_on_timespan() {
        return verified_on_timespan;
    }

    public String getVerified_on_timestamp() {
        return verified_on_timestamp;
    }

    public WarrantyDetailObject getWarranty() {
        return warranty;
    }

    public void setCompany(CompanyResponseObject company) {
        this.company = company;
    }

    public void setProduct(ProductResponseObject product) {
        this.product = product;
    }

    public void setVerified_on_timespan(String verified_on_timespan) {
        this.verified_on_timespan = verified_on_timespan;
    }

    public void setVerified_on_timestamp(String verified_on_timestamp) {
        this.verified_on_timestamp = verified_on_timestamp;
    }

    public void setWarranty(WarrantyDetailObject warranty) {
        this.warranty = warranty;
    }
}
