package com.pelrofen.snslogin;

public final class R {
}
