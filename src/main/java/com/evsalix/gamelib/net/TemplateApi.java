package com.evsalix.gamelib.net;

/**
 * Other name of gamelib.api.TemplateApi.
 */
public class TemplateApi extends com.evsalix.gamelib.api.TemplateApi {
}
