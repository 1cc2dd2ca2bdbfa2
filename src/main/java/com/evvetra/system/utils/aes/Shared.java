package com.evvetra.system.utils.aes;

class Shared {
    // chars for base64 representation
    static String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    // used for padding
    static char pad = '=';
}
