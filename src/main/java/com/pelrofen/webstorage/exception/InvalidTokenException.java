package com.pelrofen.webstorage.exception;

/**
 * The token server turned the token down.
 */
public class InvalidTokenException extends Exception {
	public InvalidTokenException() {
		super("invalid token");
	}
}
