// Stand-in for the response an AppLovin ad was built from; a() gives its document.
package com.applovin.impl.sdk;

class AdResponse {
    private final String document;

    AdResponse(String document) {
        this.document = document;
    }

    private String a() {
        return document;
    }
}
