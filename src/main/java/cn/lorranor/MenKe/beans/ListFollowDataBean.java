/*
 * Empty class with no fields or methods, so an instance carries no data.
 */
package cn.lorranor.MenKe.beans;

public class ListFollowDataBean {
}
