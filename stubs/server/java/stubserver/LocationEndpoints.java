/*
 * Stub school server (see SchoolServer): the endpoints of the location screens.
 */
package stubserver;

import java.util.Map;

final class LocationEndpoints {

    static void register(Map<String, SchoolServer.Endpoint> endpoints) {
    }
}
