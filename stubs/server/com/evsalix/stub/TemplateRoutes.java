package com.evsalix.stub;

/** The stand-in server's endpoints of one area. */
final class TemplateRoutes {
    private TemplateRoutes() {
    }

    static void install(StandInServer s) {
    }
}
