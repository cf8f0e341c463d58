// Stands in for the WeChat SDK's event handler interface (obfuscated as c). The share screen's
// handler implements it with no methods of its own, so it declares none.
package com.tencent.mm.sdk.openapi;

public interface c {
}
