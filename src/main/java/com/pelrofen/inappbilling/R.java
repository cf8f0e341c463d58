package com.pelrofen.inappbilling;

public final class R {
}
