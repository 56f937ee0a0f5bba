package com.evsalix.stub;

/** The stand-in server's endpoints of one area. */
final class PlayRoutes {
    private PlayRoutes() {
    }

    static void install(StandInServer s) {
    }
}
