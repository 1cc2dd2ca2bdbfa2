// Part of the backend replacement for the maker's server (stubs/server): one API endpoint.
package com.evvetra.server;

import com.google.gson.JsonObject;

/** Answers one API path; the reply carries return_code / return_msg and the fields the app reads. */
public interface Endpoint {
    JsonObject handle(ApiRequest request);
}
