// Stand-in for the speech SDK's InitListener: engine initialisation callback.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
