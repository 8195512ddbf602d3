/*
 * Part of the API server stand-in (ApiServer): what the sign-up screens read besides sign-in itself: the stars
 * offered on sign-up, from the catalogue (ConfigRoutes.CATALOGUE).
 */
package com.veltenor.note.server;

import static com.veltenor.note.server.ApiServer.obj;

public class LoginRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        server.open("GET", "api/complex/search/register", call -> obj("list", ConfigRoutes.CATALOGUE.get("register_stars")));
    }
}
