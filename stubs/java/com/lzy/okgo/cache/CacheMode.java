// Stand-in for OkGo 3 (com.lzy.okgo, not served): NO_CACHE always asks the network; DEFAULT
// follows HTTP caching as the OkHttp client does.
package com.lzy.okgo.cache;

public enum CacheMode {
    DEFAULT, NO_CACHE
}
