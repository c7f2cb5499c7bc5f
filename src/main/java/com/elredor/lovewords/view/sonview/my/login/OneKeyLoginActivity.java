package com.elredor.lovewords.view.sonview.my.login;

import com.elredor.lovewords.view.main.activity.MainActivity;

/**
 * 一键登录：MainActivity.onCreate 对本页只运行 init() 的一键登录流程，
 * 成功后保存 userID 并关闭，失败或点"短信登录"时转到 LoginActivity。
 */
public class OneKeyLoginActivity extends MainActivity {
}
