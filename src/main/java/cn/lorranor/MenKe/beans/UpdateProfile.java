package cn.lorranor.MenKe.beans;

/**
 * /user/updateProfile 的 data
 */
public class UpdateProfile {
}
