package com.evsalix.stub;

/** The stand-in server's endpoints of one area. */
final class PayRoutes {
    private PayRoutes() {
    }

    static void install(StandInServer s) {
    }
}
