/*
 * Stub school server (see SchoolServer): the endpoints of the alert screens.
 */
package stubserver;

import java.util.Map;

final class AlertEndpoints {

    static void register(Map<String, SchoolServer.Endpoint> endpoints) {
    }
}
