// Stand-in for the COS SDK's CosXmlServiceException: the storage refused or failed a request.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
