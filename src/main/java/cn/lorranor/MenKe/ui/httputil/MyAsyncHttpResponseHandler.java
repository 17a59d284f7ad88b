package cn.lorranor.MenKe.ui.httputil;

/**
 * 网络连接 
 */
public interface MyAsyncHttpResponseHandler {

	/**
	 * 接受成功的信息
	 * @param jsonString 
	 * 
	 * */
	public void onSuccess(String jsonString);
	/**
	 * 请求失败的信息
	 * @param faileInfo
	 * 
	 * */
	public void onFailure(String faileInfo);

}
