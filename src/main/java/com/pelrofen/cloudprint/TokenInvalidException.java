/*
 * Checked exception that the client methods throw when the server answers HTTP 403.
 */
package com.pelrofen.cloudprint;

/**
 * Token校验失败异常类.
 */
public class TokenInvalidException extends Exception {

	public TokenInvalidException() {
		super("TokenInvliadException. Please relogin or refresh token!");
	}
}
