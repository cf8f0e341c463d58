package com.pelrofen.app;

public final class R {
}
