/*
 * Stub school server (see SchoolServer): the endpoints of the bus and trip screens (bus staff, trips, student list, change bus).
 */
package stubserver;

import java.util.Map;

final class BusEndpoints {

    static void register(Map<String, SchoolServer.Endpoint> endpoints) {
    }
}
