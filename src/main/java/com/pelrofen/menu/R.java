package com.pelrofen.menu;

public final class R {}
