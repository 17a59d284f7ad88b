/*
 * Callback that receives a request code and its result object.
 */
package cn.lorranor.MenKe.net;

public interface UIHandler {
    void onResponse(int requestCode, Object object);
}
