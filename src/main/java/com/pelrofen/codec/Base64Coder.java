package com.pelrofen.codec;

abstract class Base64Coder {
    public byte[] buffer;
    public int position;

    Base64Coder() {
    }
}
