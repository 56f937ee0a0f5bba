package com.evsalix.stub;

/** The stand-in server's endpoints of one area. */
final class OtherVersionRoutes {
    private OtherVersionRoutes() {
    }

    static void install(StandInServer s) {
    }
}
