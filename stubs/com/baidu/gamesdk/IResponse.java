// Stand-in for Baidu's game SDK (not served by any registry): only the members the plugins call.
package com.baidu.gamesdk;

public interface IResponse<T> {
    void onResponse(int resultCode, String resultDesc, T extraData);
}
