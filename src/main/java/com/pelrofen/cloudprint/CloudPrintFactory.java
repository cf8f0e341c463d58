/*
 * createClient takes the default CloudPrintApi from ApiFactory, sets the given token on it and
 * returns it. The no-argument form passes a null token, which must be set before use.
 */
package com.pelrofen.cloudprint;

/**
 * 对外接口工厂类,获取接口的唯一入口.
 */
public class CloudPrintFactory {

	/**
	 * 构建CloudPrintApi实现类的入口.并传入认证的AuthenicationToken.
	 * @param authToken String
	 * @return CloudPrintApi,具体实现的接口类实例.
	 */
	public static CloudPrintApi createClient(String authToken) {
		CloudPrintApi defaultApi = ApiFactory.getInstance().getDefaultApi();
		defaultApi.setAuthToken(authToken);
		return defaultApi;
	}
	
	/**
	 * 构建CloudPrintApi实现类的入口.要求在后续使用中传入AuthenicationToken.
	 * @return CloudPrintApi,具体实现的接口类实例.
	 */
	public static CloudPrintApi createClient() {
		return createClient(null);
	}
}
