package com.evsalix.stub;

/** The stand-in server's endpoints of one area. */
final class RunRoutes {
    private RunRoutes() {
    }

    static void install(StandInServer s) {
    }
}
