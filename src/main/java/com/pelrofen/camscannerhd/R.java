package com.pelrofen.camscannerhd;

public final class R
{
    public R()
    {
    }

}
