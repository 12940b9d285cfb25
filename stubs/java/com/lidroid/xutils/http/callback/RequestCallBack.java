// Stand-in for xUtils 2 (not served), only the type that api.download.API_DownloadMgr names so that
// the splash library compiles on this branch; the dl branch's fuller xUtils stand-in takes this
// file's place when both are merged.
package com.lidroid.xutils.http.callback;

public abstract class RequestCallBack<T> {
}
