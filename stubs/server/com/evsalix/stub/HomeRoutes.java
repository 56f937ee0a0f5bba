package com.evsalix.stub;

/** The stand-in server's endpoints of one area. */
final class HomeRoutes {
    private HomeRoutes() {
    }

    static void install(StandInServer s) {
    }
}
