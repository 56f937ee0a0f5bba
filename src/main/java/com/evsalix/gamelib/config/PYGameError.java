/*
 * Error codes passed to GameStatusCallBack.onError; PYGAME_NOERROR marks no error.
 */
package com.evsalix.gamelib.config;

/**
 * PYGameSDK 错误码
 */
public enum PYGameError {
    PYGAME_NOERROR,
    PYGAME_PARAMETER_ERROR,
    PYGAME_INITSDK_ERROR,
    PYGAME_NOSERVER_ERROR,
    PYGAME_NORUNNINGGAME_ERROR,
    PYGAME_OTHER_ERROR
}
