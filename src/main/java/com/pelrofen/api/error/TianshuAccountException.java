package com.pelrofen.api.error;

import com.pelrofen.tianshu.error.TianshuException;

/**
 * Error 202: the account is already registered, for the products the server names; bound state 1
 * comes with the account it is bound to.
 */
public class TianshuAccountException extends TianshuException {
    private final int boundState;
    private final String products;
    private final String boundAccount;

    public TianshuAccountException(int boundState, String detail, String products, String boundAccount) {
        super(202, detail);
        this.boundState = boundState;
        this.products = products;
        this.boundAccount = boundAccount;
    }

    public int getBoundState() {
        return boundState;
    }

    public String getRegisteredProducts() {
        return products;
    }

    public String getErrorMsg() {
        return getDetail();
    }

    public String getBoundAccount() {
        return boundAccount;
    }
}
