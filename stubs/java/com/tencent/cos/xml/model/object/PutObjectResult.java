// Stand-in for the COS SDK's PutObjectResult: status, headers and URL of a stored object.
package com.tencent.cos.xml.model.object;

import java.util.List;
import java.util.Map;

public class PutObjectResult {
    public int httpCode;
    public String httpMessage;
    public Map<String, List<String>> headers;
    public String accessUrl;
}
