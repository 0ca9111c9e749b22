/*
 * Callback that receives a finished request's NetResponse through processFinish.
 */
package com.tc.net;

public interface GlobalAsyncResponse {

    void processFinish(NetResponse netResponse);
}
