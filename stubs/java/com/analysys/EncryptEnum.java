// Stand-in for Analysys' EncryptEnum: how uploads are to be encrypted.
package com.analysys;

public enum EncryptEnum {
    AES_CBC
}
