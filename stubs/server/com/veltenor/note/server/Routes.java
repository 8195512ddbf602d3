/*
 * Part of the API server stand-in (ApiServer): one area's endpoints. A class of these registers its handlers with
 * ApiServer.route (needs a signed-in user) or ApiServer.open, and is listed in ApiServer.start().
 */
package com.veltenor.note.server;

public interface Routes {
    void register(ApiServer server);
}
