/*
 * Plain holder for four request strings (app id, image, pdf, org) with a toString for logging. The
 * fields are public and mutable, and the constructor stores them as given; null values print as
 * "null" in toString.
 */
package com.pelrofen.camscanner.openapi;

public class RequestParam {
    public String appId;
    public String image;
    public String pdf;
    public String org;
    
    public RequestParam(String appId, String image, String pdf, String org) {
        super();
        this.appId = appId;
        this.image = image;
        this.pdf = pdf;
        this.org = org;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RequestParam{").append("app_id:").append(appId).append(", image:").append(image)
            .append(", pdf:").append(pdf).append(", org:").append(org).append("}");
        return sb.toString();
    }
}
