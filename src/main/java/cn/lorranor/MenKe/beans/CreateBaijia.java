/*
 * Only declares CreateBean, a static nested class with no fields or methods.
 */
package cn.lorranor.MenKe.beans;

/**
 * 创建百家
 */
public class CreateBaijia {

	public static class CreateBean {
	}
}
