/*
 * Part of the API server stand-in (ApiServer): what the sign-up screens read besides sign-in itself. The stars
 * offered on sign-up are the server's catalogue, which the stand-in has not, so the list is empty.
 */
package com.veltenor.note.server;

import com.google.gson.JsonArray;

import static com.veltenor.note.server.ApiServer.obj;

public class LoginRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        server.open("GET", "api/complex/search/register", call -> obj("list", new JsonArray()));
    }
}
