package com.pelrofen.cloudprint;

/**
 * Makes the CloudPrintApi implementation, a new client each time.
 */
class ApiFactory {
	private static final ApiFactory instance = new ApiFactory();

	static ApiFactory getInstance() {
		return instance;
	}

	CloudPrintApi getDefaultApi() {
		return new CloudPrintClient();
	}
}
